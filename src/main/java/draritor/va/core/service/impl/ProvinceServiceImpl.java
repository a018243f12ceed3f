/*
 * Reads provinces: those of one country sorted by value, or one province found by its code.
 */
package draritor.va.core.service.impl;

import draritor.va.core.entity.Province;
import draritor.va.core.service.ProvinceService;

import java.util.List;

import org.springframework.stereotype.Service;

@Service("provinceService")
public class ProvinceServiceImpl extends HibernateService implements ProvinceService {

	@Override
	public List<Province> getProvincesByCountryId(Long countryId) {
		return session().createQuery("from Province where country.countryId = :id order by provinceValue", Province.class)
				.setParameter("id", countryId).list();
	}

	@Override
	public Province getProvinceByCode(String provinceCode) {
		// Fetches at most one row and returns null when the code is unknown.
		return first(session().createQuery("from Province where provinceCode = :code", Province.class).setParameter("code", provinceCode));
	}
}
