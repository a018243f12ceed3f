/*
 * Manages the contacts of an organization in the transaction's Hibernate session. It can list them
 * in id order, add one tied to its organization, write back an edited one, or delete one by id.
 */
package draritor.va.core.service.impl;

import draritor.va.core.entity.Organization;
import draritor.va.core.entity.OrganizationContact;
import draritor.va.core.service.OrganizationContactService;

import java.util.List;

import org.springframework.stereotype.Service;

@Service("organizationContactService")
public class OrganizationContactServiceImpl extends HibernateService implements OrganizationContactService {

	@Override
	public List<OrganizationContact> findContactByOrganizationId(long organizationId) {
		return session().createQuery("from OrganizationContact where organization.organizationId = :id order by organizationContactId", OrganizationContact.class)
				.setParameter("id", organizationId).list();
	}

	@Override
	public OrganizationContact saveOrganizationContact(Organization organization, OrganizationContact organizationContact) {
		// The owner link is set before persisting, so the stored row carries it.
		organizationContact.setOrganization(organization);
		session().persist(organizationContact);
		return organizationContact;
	}

	@Override
	public OrganizationContact updateOrganizationContact(OrganizationContact organizationContact) {
		// Merge copies the given state onto the managed instance, so callers should keep working
		// with the returned object.
		return (OrganizationContact) session().merge(organizationContact);
	}

	@Override
	public void removeOrganizationContact(Long organizationContactId) {
		// The row is loaded by id first because delete needs the entity itself, and get returns
		// null for an id with no row.
		session().delete(session().get(OrganizationContact.class, organizationContactId));
	}
}
