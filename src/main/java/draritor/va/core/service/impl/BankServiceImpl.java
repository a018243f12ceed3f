/*
 * Lists every bank, ordered by bank name, through the transaction-bound Hibernate session of the
 * base service.
 */
package draritor.va.core.service.impl;

import draritor.va.core.entity.Bank;
import draritor.va.core.service.BankService;

import java.util.List;

import org.springframework.stereotype.Service;

@Service("bankService")
public class BankServiceImpl extends HibernateService implements BankService {

	@Override
	public List<Bank> getAllBanks() {
		return session().createQuery("from Bank order by bankName", Bank.class).list();
	}
}
