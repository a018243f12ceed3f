/*
 * Manages the addresses of a sub-organization in the transaction's Hibernate session. It can list
 * them in id order, add one tied to its sub-organization, write back an edited one, or delete one
 * by id.
 */
package draritor.va.core.service.impl;

import draritor.va.core.entity.SubOrganization;
import draritor.va.core.entity.SubOrganizationAddress;
import draritor.va.core.service.SubOrganizationAddressService;

import java.util.List;

import org.springframework.stereotype.Service;

@Service("subOrganizationAddressService")
public class SubOrganizationAddressServiceImpl extends HibernateService implements SubOrganizationAddressService {

	@Override
	public List<SubOrganizationAddress> findAddressBySubOrganizationId(long subOrganizationId) {
		return session().createQuery("from SubOrganizationAddress where subOrganization.subOrganizationId = :id order by subOrganizationAddressId", SubOrganizationAddress.class)
				.setParameter("id", subOrganizationId).list();
	}

	@Override
	public SubOrganizationAddress saveSubOrganizationAddress(SubOrganization subOrganization, SubOrganizationAddress subOrganizationAddress) {
		// The owner link is set before persisting, so the stored row carries it.
		subOrganizationAddress.setSubOrganization(subOrganization);
		session().persist(subOrganizationAddress);
		return subOrganizationAddress;
	}

	@Override
	public SubOrganizationAddress updateSubOrganizationAddress(SubOrganizationAddress subOrganizationAddress) {
		// Merge copies the state onto the managed instance, so use the returned object afterwards.
		return (SubOrganizationAddress) session().merge(subOrganizationAddress);
	}

	@Override
	public void removeSubOrganizationAddress(Long subOrganizationAddressId) {
		// The row is loaded by id first because delete needs the entity itself, and get returns
		// null for an id with no row.
		session().delete(session().get(SubOrganizationAddress.class, subOrganizationAddressId));
	}
}
