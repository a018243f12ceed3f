/*
 * Declares a single read that returns every Bank, reporting failures as BusinessException.
 */
package draritor.va.core.service;

import draritor.va.core.entity.Bank;
import draritor.va.core.service.exception.BusinessException;
import java.util.List;

public interface BankService {

	List<Bank> getAllBanks() throws BusinessException;
}
