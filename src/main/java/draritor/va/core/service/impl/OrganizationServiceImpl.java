/*
 * Manages organizations: listing them by name, lookup by code or by id, registration together with
 * a unit, writing back edits including newly added users, and a paged search on name, code, status
 * and effective date. All work goes through the transaction-bound session of the base service.
 */
package draritor.va.core.service.impl;

import draritor.va.core.entity.Organization;
import draritor.va.core.entity.Unit;
import draritor.va.core.entity.User;
import draritor.va.core.service.OrganizationService;

import java.util.Date;
import java.util.List;

import org.springframework.stereotype.Service;

@Service("organizationService")
public class OrganizationServiceImpl extends HibernateService implements OrganizationService {

	@Override
	public List<Organization> getAllOrganization() {
		return session().createQuery("from Organization order by name", Organization.class).list();
	}

	@Override
	public Organization getOrganizationByCode(String organizationCode) {
		return first(session().createQuery("from Organization where organizationCode = :code", Organization.class)
				.setParameter("code", organizationCode));
	}

	@Override
	public Organization getOrganizationById(long organizationId) {
		// get returns null when no organization has that id.
		return session().get(Organization.class, organizationId);
	}

	/**
	 * Stores the organization with everything the registration hangs on it, and its unit.
	 */
	@Override
	public void saveOrganization(Organization organization, Unit unit) {
		session().persist(organization);
		// The organization is persisted first, so the unit can reference an owner that is already
		// stored.
		unit.setOrganization(organization);
		session().persist(unit);
	}

	/**
	 * Writes the organization back; a user added to its users and not stored yet is stored too.
	 */
	@Override
	public void updateOrganization(Organization organization) {
		if (organization.getUsers() != null) {
			for (User user : organization.getUsers()) {
				// An id of 0 marks a user that is not stored yet. Persisting it before the merge
				// gives it an id.
				if (user.getUserId() == 0) {
					session().persist(user);
				}
			}
		}
		session().merge(organization);
	}

	@Override
	public List<Organization> searchOrganizations(String name, String organizationCode, String status, Date effectiveTo,
			Date effectiveFrom, int offset, int limit) {
		// Name and code match any part of the text, ignoring case. Both dates compare the stored
		// timestamp as is, so a to-date at midnight leaves out rows later that same day.
		return page(search(Organization.class, "organizationCode", "lower(name) like ?", like(name),
				"lower(organizationCode) like ?", like(organizationCode), "status = ?", status,
				"effectiveDateFrom >= ?", effectiveFrom, "effectiveDateFrom <= ?", effectiveTo), offset, limit);
	}
}
