/*
 * Returns either every Country or a single one by its code, with failures reported as
 * BusinessException.
 */
package draritor.va.core.service;

import draritor.va.core.entity.Country;
import draritor.va.core.service.exception.BusinessException;
import java.util.List;

public interface CountryService {

	List<Country> getAllCountries() throws BusinessException;

	Country getCountryByCode(String countryCode) throws BusinessException;
}
