/*
 * Reads organizations (all of them, by code, by id, or through a paged search by name, code,
 * status and effective dates) and writes them. saveOrganization takes a Unit along with the
 * Organization, while updateOrganization takes the organization alone. searchOrganizations lists
 * effectiveTo before effectiveFrom, so callers must pass the dates in that order.
 */
package draritor.va.core.service;

import draritor.va.core.entity.Organization;
import draritor.va.core.entity.Unit;
import draritor.va.core.service.exception.BusinessException;
import java.util.Date;
import java.util.List;

public interface OrganizationService {

	List<Organization> getAllOrganization() throws BusinessException;

	Organization getOrganizationByCode(String organizationCode) throws BusinessException;

	Organization getOrganizationById(long organizationId) throws BusinessException;

	void saveOrganization(Organization organization, Unit unit) throws BusinessException;

	void updateOrganization(Organization organization) throws BusinessException;

	List<Organization> searchOrganizations(String name, String organizationCode, String status, Date effectiveTo, Date effectiveFrom, int offset, int limit) throws BusinessException;
}
