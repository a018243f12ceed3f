/*
 * Declares reading, adding, updating and removing the contacts of one sub-organization. Adding
 * takes the owning sub-organization as a separate argument, while updating and removing work on
 * the contact, or its id, alone.
 */
package draritor.va.core.service;

import draritor.va.core.entity.SubOrganization;
import draritor.va.core.entity.SubOrganizationContact;
import draritor.va.core.service.exception.BusinessException;
import java.util.List;

public interface SubOrganizationContactService {

	List<SubOrganizationContact> findContactBySubOrganizationId(long subOrganizationId) throws BusinessException;

	SubOrganizationContact saveSubOrganizationContact(SubOrganization subOrganization, SubOrganizationContact subOrganizationContact);

	SubOrganizationContact updateSubOrganizationContact(SubOrganizationContact subOrganizationContact);

	void removeSubOrganizationContact(Long subOrganizationContactId) throws BusinessException;
}
