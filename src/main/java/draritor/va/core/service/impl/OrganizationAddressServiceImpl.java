/*
 * Manages the addresses of an organization in the transaction's Hibernate session. It can list
 * them in id order, add one tied to its organization, write back an edited one, or delete one by
 * id.
 */
package draritor.va.core.service.impl;

import draritor.va.core.entity.Organization;
import draritor.va.core.entity.OrganizationAddress;
import draritor.va.core.service.OrganizationAddressService;

import java.util.List;

import org.springframework.stereotype.Service;

@Service("organizationAddressService")
public class OrganizationAddressServiceImpl extends HibernateService implements OrganizationAddressService {

	@Override
	public List<OrganizationAddress> findAddressByOrganizationId(long organizationId) {
		return session().createQuery("from OrganizationAddress where organization.organizationId = :id order by organizationAddressId", OrganizationAddress.class)
				.setParameter("id", organizationId).list();
	}

	@Override
	public OrganizationAddress saveOrganizationAddress(Organization organization, OrganizationAddress organizationAddress) {
		// The owner link is set before persisting, so the stored row carries it.
		organizationAddress.setOrganization(organization);
		session().persist(organizationAddress);
		return organizationAddress;
	}

	@Override
	public OrganizationAddress updateOrganizationAddress(OrganizationAddress organizationAddress) {
		// Merge copies the given state onto the managed instance, so callers should keep working
		// with the returned object.
		return (OrganizationAddress) session().merge(organizationAddress);
	}

	@Override
	public void removeOrganizationAddress(Long organizationAddressId) {
		// The row is loaded by id first because delete needs the entity itself, and get returns
		// null for an id with no row.
		session().delete(session().get(OrganizationAddress.class, organizationAddressId));
	}
}
