/*
 * Lists, saves, updates and removes an organization's OrganizationContact rows. The save method
 * takes the owning Organization separately. The find and remove methods declare BusinessException,
 * while save and update do not.
 */
package draritor.va.core.service;

import draritor.va.core.entity.Organization;
import draritor.va.core.entity.OrganizationContact;
import draritor.va.core.service.exception.BusinessException;
import java.util.List;

public interface OrganizationContactService {

	List<OrganizationContact> findContactByOrganizationId(long organizationId) throws BusinessException;

	OrganizationContact saveOrganizationContact(Organization organization, OrganizationContact organizationContact);

	OrganizationContact updateOrganizationContact(OrganizationContact organizationContact);

	void removeOrganizationContact(Long organizationContactId) throws BusinessException;
}
