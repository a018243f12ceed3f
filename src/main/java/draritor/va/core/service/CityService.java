/*
 * Returns either all City entries for one province id or a single city by its code, with failures
 * reported as BusinessException.
 */
package draritor.va.core.service;

import draritor.va.core.entity.City;
import draritor.va.core.service.exception.BusinessException;
import java.util.List;

public interface CityService {

	List<City> getCitiesByProvinceId(Long provinceId) throws BusinessException;

	City getCityByCode(String cityCode) throws BusinessException;
}
