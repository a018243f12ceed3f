/*
 * Reads and changes OrganizationBank rows: all rows; a page filtered by Organization and Bank; all
 * rows for one organization id; one row by bin; one row by account number within a Bank; plus
 * saving a row and deleting one by id. Every method declares BusinessException.
 */
package draritor.va.core.service;

import draritor.va.core.entity.Bank;
import draritor.va.core.entity.Organization;
import draritor.va.core.entity.OrganizationBank;
import draritor.va.core.service.exception.BusinessException;
import java.util.List;

public interface OrganizationBankService {

	List<OrganizationBank> getAllOrganizationBank() throws BusinessException;

	List<OrganizationBank> getOrganizationBank(Organization organization, Bank bank, int offset, int limit) throws BusinessException;

	List<OrganizationBank> getOrganizationBankByOrgId(long organizationId) throws BusinessException;

	OrganizationBank getOrganizationBankByBin(String bin) throws BusinessException;

	OrganizationBank getOrganizationBankByNumberAndBank(String bankAccountNumber, Bank bank) throws BusinessException;

	OrganizationBank saveOrganizationBank(OrganizationBank organizationBank) throws BusinessException;

	void deleteOrganizationBank(Long organizationBankId) throws BusinessException;
}
