/*
 * Reads countries: the full list sorted by value, or one country found by its code.
 */
package draritor.va.core.service.impl;

import draritor.va.core.entity.Country;
import draritor.va.core.service.CountryService;

import java.util.List;

import org.springframework.stereotype.Service;

@Service("countryService")
public class CountryServiceImpl extends HibernateService implements CountryService {

	@Override
	public List<Country> getAllCountries() {
		return session().createQuery("from Country order by countryValue", Country.class).list();
	}

	@Override
	public Country getCountryByCode(String countryCode) {
		// Fetches at most one row, and no match gives null.
		return first(session().createQuery("from Country where countryCode = :code", Country.class).setParameter("code", countryCode));
	}
}
