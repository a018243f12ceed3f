/*
 * Lists, saves, updates and removes an organization's OrganizationAddress rows. The save method
 * takes the owning Organization separately from the address. Only saveOrganizationAddress declares
 * no BusinessException; the other three methods all declare it.
 */
package draritor.va.core.service;

import draritor.va.core.entity.Organization;
import draritor.va.core.entity.OrganizationAddress;
import draritor.va.core.service.exception.BusinessException;
import java.util.List;

public interface OrganizationAddressService {

	List<OrganizationAddress> findAddressByOrganizationId(long organizationId) throws BusinessException;

	OrganizationAddress saveOrganizationAddress(Organization organization, OrganizationAddress organizationAddress);

	OrganizationAddress updateOrganizationAddress(OrganizationAddress organizationAddress) throws BusinessException;

	void removeOrganizationAddress(Long organizationAddressId) throws BusinessException;
}
