/*
 * Manages the pool bank accounts of organizations. It offers full and per-organization lists in id
 * order, a paged filter by organization and optional bank, lookups by bin or by account number
 * within a bank, and storing and deleting.
 */
package draritor.va.core.service.impl;

import draritor.va.core.entity.Bank;
import draritor.va.core.entity.Organization;
import draritor.va.core.entity.OrganizationBank;
import draritor.va.core.service.OrganizationBankService;

import java.util.List;

import org.springframework.stereotype.Service;

@Service("organizationBankService")
public class OrganizationBankServiceImpl extends HibernateService implements OrganizationBankService {

	@Override
	public List<OrganizationBank> getAllOrganizationBank() {
		return session().createQuery("from OrganizationBank order by organizationBankId", OrganizationBank.class).list();
	}

	@Override
	public List<OrganizationBank> getOrganizationBank(Organization organization, Bank bank, int offset, int limit) {
		// The organization must be given, since its id is read. A null bank leaves the bank
		// condition out, so every account of that organization is returned.
		return page(search(OrganizationBank.class, "organizationBankId", "organization.organizationId = ?",
				organization.getOrganizationId(), "bank.bankId = ?", bank == null ? null : bank.getBankId()), offset, limit);
	}

	@Override
	public List<OrganizationBank> getOrganizationBankByOrgId(long organizationId) {
		return session().createQuery("from OrganizationBank where organization.organizationId = :id order by organizationBankId",
				OrganizationBank.class).setParameter("id", organizationId).list();
	}

	@Override
	public OrganizationBank getOrganizationBankByBin(String bin) {
		// Returns the first account with this bin, or null when no account has it.
		return first(session().createQuery("from OrganizationBank where bin = :bin", OrganizationBank.class).setParameter("bin", bin));
	}

	@Override
	public OrganizationBank getOrganizationBankByNumberAndBank(String bankAccountNumber, Bank bank) {
		// The bank must not be null here, because the number is matched only together with that
		// bank's id.
		return first(session().createQuery("from OrganizationBank where bankAccountNumber = :number and bank.bankId = :bankId",
				OrganizationBank.class).setParameter("number", bankAccountNumber).setParameter("bankId", bank.getBankId()));
	}

	@Override
	public OrganizationBank saveOrganizationBank(OrganizationBank organizationBank) {
		// store persists when the id is null and merges otherwise, and it returns the managed
		// copy.
		return store(organizationBank, organizationBank.getOrganizationBankId());
	}

	@Override
	public void deleteOrganizationBank(Long organizationBankId) {
		// Loads the account by id so that delete receives the entity itself.
		session().delete(session().get(OrganizationBank.class, organizationBankId));
	}
}
