/*
 * Manages the contacts of a sub-organization in the transaction's Hibernate session. It can list
 * them in id order, add one tied to its sub-organization, write back an edited one, or delete one
 * by id.
 */
package draritor.va.core.service.impl;

import draritor.va.core.entity.SubOrganization;
import draritor.va.core.entity.SubOrganizationContact;
import draritor.va.core.service.SubOrganizationContactService;

import java.util.List;

import org.springframework.stereotype.Service;

@Service("subOrganizationContactService")
public class SubOrganizationContactServiceImpl extends HibernateService implements SubOrganizationContactService {

	@Override
	public List<SubOrganizationContact> findContactBySubOrganizationId(long subOrganizationId) {
		return session().createQuery("from SubOrganizationContact where subOrganization.subOrganizationId = :id order by subOrganizationContactId", SubOrganizationContact.class)
				.setParameter("id", subOrganizationId).list();
	}

	@Override
	public SubOrganizationContact saveSubOrganizationContact(SubOrganization subOrganization, SubOrganizationContact subOrganizationContact) {
		// The owner link is set before persisting, so the stored row carries it.
		subOrganizationContact.setSubOrganization(subOrganization);
		session().persist(subOrganizationContact);
		return subOrganizationContact;
	}

	@Override
	public SubOrganizationContact updateSubOrganizationContact(SubOrganizationContact subOrganizationContact) {
		// Merge copies the state onto the managed instance, so use the returned object afterwards.
		return (SubOrganizationContact) session().merge(subOrganizationContact);
	}

	@Override
	public void removeSubOrganizationContact(Long subOrganizationContactId) {
		// The row is loaded by id first because delete needs the entity itself, and get returns
		// null for an id with no row.
		session().delete(session().get(SubOrganizationContact.class, subOrganizationContactId));
	}
}
