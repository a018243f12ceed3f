/*
 * Declares access to SMS credentials: listing those of one organization by its id, storing one,
 * and deleting one.
 */
package draritor.va.core.service;

import draritor.va.core.entity.SmsCredential;
import draritor.va.core.service.exception.BusinessException;
import java.util.List;

public interface SmsCredentialService {

	List<SmsCredential> getSmsCredentialByOrganizationId(long organizationId) throws BusinessException;

	void save(SmsCredential smsCredential);

	void delete(SmsCredential smsCredential);
}
