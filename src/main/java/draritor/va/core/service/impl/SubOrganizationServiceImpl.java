/*
 * Manages sub-organizations: lookup by code, storing new or edited ones, and a paged search
 * ordered by code over name, code, status and effective date.
 */
package draritor.va.core.service.impl;

import draritor.va.core.entity.SubOrganization;
import draritor.va.core.service.SubOrganizationService;

import java.util.Date;
import java.util.List;

import org.springframework.stereotype.Service;

@Service("subOrganizationService")
public class SubOrganizationServiceImpl extends HibernateService implements SubOrganizationService {

	@Override
	public SubOrganization getSubOrganizationByCode(String subOrganizationCode) {
		return first(session().createQuery("from SubOrganization where subOrganizationCode = :code", SubOrganization.class)
				.setParameter("code", subOrganizationCode));
	}

	@Override
	public void saveSubOrganization(SubOrganization subOrganization) {
		// An id of 0 means the sub-organization is not stored yet, so it becomes null and store
		// persists it. An id of 5 is passed on, and the object is merged.
		store(subOrganization, subOrganization.getSubOrganizationId() == 0 ? null : subOrganization.getSubOrganizationId());
	}

	@Override
	public List<SubOrganization> searchSubOrganizations(String name, String subOrganizationCode, String status, Date effectiveTo,
			Date effectiveFrom, int offset, int limit) {
		// Name and code match any part of the text, ignoring case, and blank arguments drop their
		// condition.
		return page(search(SubOrganization.class, "subOrganizationCode", "lower(name) like ?", like(name),
				"lower(subOrganizationCode) like ?", like(subOrganizationCode), "status = ?", status,
				"effectiveDateFrom >= ?", effectiveFrom, "effectiveDateFrom <= ?", effectiveTo), offset, limit);
	}
}
