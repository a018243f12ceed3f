/*
 * Reads cities: all cities of one province sorted by their value, or one city found by its code.
 */
package draritor.va.core.service.impl;

import draritor.va.core.entity.City;
import draritor.va.core.service.CityService;

import java.util.List;

import org.springframework.stereotype.Service;

@Service("cityService")
public class CityServiceImpl extends HibernateService implements CityService {

	@Override
	public List<City> getCitiesByProvinceId(Long provinceId) {
		return session().createQuery("from City where province.provinceId = :id order by cityValue", City.class)
				.setParameter("id", provinceId).list();
	}

	@Override
	public City getCityByCode(String cityCode) {
		// Reads at most one row, and an unknown code returns null instead of throwing.
		return first(session().createQuery("from City where cityCode = :code", City.class).setParameter("code", cityCode));
	}
}
