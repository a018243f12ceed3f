/*
 * Declares reading, adding, updating and removing the addresses of one sub-organization. Adding
 * takes the owning sub-organization as a separate argument, while updating and removing work on
 * the address, or its id, alone.
 */
package draritor.va.core.service;

import draritor.va.core.entity.SubOrganization;
import draritor.va.core.entity.SubOrganizationAddress;
import draritor.va.core.service.exception.BusinessException;
import java.util.List;

public interface SubOrganizationAddressService {

	List<SubOrganizationAddress> findAddressBySubOrganizationId(long subOrganizationId) throws BusinessException;

	SubOrganizationAddress saveSubOrganizationAddress(SubOrganization subOrganization, SubOrganizationAddress subOrganizationAddress);

	SubOrganizationAddress updateSubOrganizationAddress(SubOrganizationAddress subOrganizationAddress);

	void removeSubOrganizationAddress(Long subOrganizationAddressId) throws BusinessException;
}
