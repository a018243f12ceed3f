/*
 * Declares lookup of a sub-organization by code, storing one, and a paged search by name, code,
 * status and effective dates.
 */
package draritor.va.core.service;

import draritor.va.core.entity.SubOrganization;
import draritor.va.core.service.exception.BusinessException;
import java.util.Date;
import java.util.List;

public interface SubOrganizationService {

	SubOrganization getSubOrganizationByCode(String subOrganizationCode) throws BusinessException;

	void saveSubOrganization(SubOrganization subOrganization) throws BusinessException;

	/**
	 * The date arguments come effectiveTo first, then effectiveFrom.
	 */
	List<SubOrganization> searchSubOrganizations(String name, String subOrganizationCode, String status, Date effectiveTo, Date effectiveFrom, int offset, int limit) throws BusinessException;
}
