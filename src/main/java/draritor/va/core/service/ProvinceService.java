/*
 * Returns either all Province entries for one country id or a single province by its code, with
 * failures reported as BusinessException.
 */
package draritor.va.core.service;

import draritor.va.core.entity.Province;
import draritor.va.core.service.exception.BusinessException;
import java.util.List;

public interface ProvinceService {

	List<Province> getProvincesByCountryId(Long countryId) throws BusinessException;

	Province getProvinceByCode(String provinceCode) throws BusinessException;
}
