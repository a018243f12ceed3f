/*
 * Manages SMS credentials. It lists an organization's credentials in id order, stores new or
 * edited ones, and deletes one by reloading it through its id.
 */
package draritor.va.core.service.impl;

import draritor.va.core.entity.SmsCredential;
import draritor.va.core.service.SmsCredentialService;

import java.util.List;

import org.springframework.stereotype.Service;

@Service("smsCredentialService")
public class SmsCredentialServiceImpl extends HibernateService implements SmsCredentialService {

	@Override
	public List<SmsCredential> getSmsCredentialByOrganizationId(long organizationId) {
		return session().createQuery("from SmsCredential where organization.organizationId = :id order by smsCredentialId",
				SmsCredential.class).setParameter("id", organizationId).list();
	}

	@Override
	public void save(SmsCredential smsCredential) {
		// A null id persists a new credential, and any other id has the credential merged back.
		store(smsCredential, smsCredential.getSmsCredentialId());
	}

	@Override
	public void delete(SmsCredential smsCredential) {
		// Only the id of the argument is used: the stored row is reloaded, and that row is
		// deleted.
		session().delete(session().get(SmsCredential.class, smsCredential.getSmsCredentialId()));
	}
}
