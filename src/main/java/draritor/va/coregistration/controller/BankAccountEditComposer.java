/*
 * Backs a ZK dialog that edits a pooled bank account, passed in arg as "organizationBank", and
 * returns it to the CoAccountManagementEditComposer passed as "comp". doAfterCompose fills the
 * form from the account and preselects the matching bank, currency and fund type, with no
 * placeholder item. onClick$btnSave validates in a fixed order and returns after the first failing
 * rule. It rejects a BIN used by any other stored or pending account; otherwise it writes the form
 * into the same account object and hands it back to the parent.
 */
package draritor.va.coregistration.controller;

import draritor.va.core.controller.CommonComposer;
import draritor.va.core.entity.Bank;
import draritor.va.core.entity.Lookup;
import draritor.va.core.entity.OrganizationBank;
import draritor.va.core.service.BankService;
import draritor.va.core.service.LookupService;
import draritor.va.core.service.OrganizationBankService;
import draritor.va.core.validator.ValidatorUtil;

import java.util.List;

import org.apache.log4j.Logger;
import org.zkoss.xel.fn.CommonFns;
import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.spring.SpringUtil;
import org.zkoss.zul.Listbox;
import org.zkoss.zul.Listitem;
import org.zkoss.zul.Messagebox;
import org.zkoss.zul.Textbox;
import org.zkoss.zul.Window;

@SuppressWarnings("serial")
public class BankAccountEditComposer extends CommonComposer {
	private static final long serialVersionUID = -9133410498263387353L;
	
	private static final Logger logger = Logger.getLogger(BankAccountAddComposer.class);
	
	private LookupService lookupService;
	private BankService bankService;
	private OrganizationBankService organizationBankService;
	
	private Window winBankAccountEdit;
	private Listbox lbBankName;
	private Listbox lbCurrency;
	private Listbox lbFundType;
	private Textbox txtAccountName;
	private Textbox txtAccountNumber;
	private Textbox txtBin;
	private Textbox txtLengthVa;
	
	/**
	 * The account being edited; save changes this instance in place.
	 */
	private OrganizationBank organizationBank;
	
	public static final String fundCurrent = "CURRENT_ACCOUNT";
	
	@Override
	public void doAfterCompose(Component comp) throws Exception {
		super.doAfterCompose(comp);
		
		lookupService = (LookupService) SpringUtil.getBean("lookupService");
		bankService = (BankService) SpringUtil.getBean("bankService");
		organizationBankService = (OrganizationBankService) SpringUtil.getBean("organizationBankService");
		
		// arg must hold "organizationBank" with a bank set, since the lookups below dereference it
		// directly.
		organizationBank = (OrganizationBank) arg.get("organizationBank");
		
		List<Bank> banks = bankService.getAllBanks();
		for (Bank bank : banks) {
			Listitem listitem = new Listitem();
			listitem.setValue(bank);
			listitem.setLabel(bank.getBankName());
			listitem.setParent(lbBankName);
			// The bank is matched by id, so a different Bank instance with the same id is still
			// selected.
			if (bank.getBankId().equals(organizationBank.getBank().getBankId())) {
				listitem.setSelected(true);
			}
		}
		
		txtAccountName.setValue(organizationBank.getAccountName());
		txtAccountNumber.setValue(organizationBank.getBankAccountNumber());
		// Shows the pending future BIN when there is one, since that is the value a save updates.
		txtBin.setValue(organizationBank.getFutureBin() != null ? organizationBank.getFutureBin() : organizationBank.getBin());
		// Shows the current VA length, although save writes only the future length.
		txtLengthVa.setValue(organizationBank.getLengthVa());
		
		List<Lookup> currencies = lookupService.getLookupByLookupGroupCode("CURRENCY_ALPHABET", 0, -1);
		for (Lookup lookup : currencies) {
			Listitem listitem = new Listitem();
			listitem.setValue(lookup);
			listitem.setLabel(lookup.getLookupValue());
			listitem.setParent(lbCurrency);
			// Codes are compared ignoring case. If none matches, nothing is selected and save
			// reports the missing choice.
			if (lookup.getLookupCode().equalsIgnoreCase(organizationBank.getCurrency())) {
				listitem.setSelected(true);
			}
		}
		
		List<Lookup> fundTypes = lookupService.getLookupByLookupGroupCode("FUND_TYPE", 0, -1);
		for (Lookup lookup : fundTypes) {
			Listitem listitem = new Listitem();
			listitem.setValue(lookup);
			listitem.setLabel(lookup.getLookupValue());
			listitem.setParent(lbFundType);
			if (lookup.getLookupCode().equalsIgnoreCase(organizationBank.getFundType())) {
				listitem.setSelected(true);
			}
		}
	}
	
	public void onClick$btnSave() {
		try {
			// Null selections are checked as well, because these list boxes have no placeholder
			// item.
			if (lbBankName.getSelectedItem() == null || lbBankName.getSelectedItem().getValue() == null) {
				Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.label.fill.bank.name"),
						CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);
				return;
			}else if (txtAccountNumber.getValue().isEmpty()) {
				Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.label.fill.account.number"),
						CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);
				return;
			}else if (!ValidatorUtil.checkIfNumber(txtAccountNumber.getValue())) {
				Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.label.fill.with.number"),
						CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);
				return;
			}else if (txtAccountName.getValue().isEmpty()) {
				Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.label.fill.account.name"),
						CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);
				return;
			}else if (txtBin.getValue().isEmpty()) {
				Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.label.fill.bin"),
						CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);
				return;
			}else if (txtLengthVa.getValue().isEmpty()) {
				Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.label.fill.length.va"),
						CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);
				return;
			}else if (lbCurrency.getSelectedItem() == null || lbCurrency.getSelectedItem().getValue() == null) {
				Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.label.fill.currency"),
						CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);
				return;
			}else if (!ValidatorUtil.checkIfNumber(txtLengthVa.getValue()) || Long.parseLong(txtLengthVa.getValue())>=16) {
				Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.label.fill.length.va"),
						CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);
				return;
			}else if (lbFundType.getSelectedItem() == null || lbFundType.getSelectedItem().getValue() == null) {
				Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.label.fill.fund.type"),
						CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);
				return;
			}
			else {
				Bank bank = lbBankName.getSelectedItem().getValue();
				
				CoAccountManagementEditComposer comp = (CoAccountManagementEditComposer) arg.get("comp");
				
				boolean isExistBin = false;
				boolean isExistFundType = false;
				
				// A stored account with this BIN blocks the save unless it is the account being
				// edited, compared by organization bank id.
				OrganizationBank checkOrgBank = organizationBankService.getOrganizationBankByBin(txtBin.getValue());
				if (checkOrgBank != null && !(checkOrgBank.getOrganizationBankId().equals(organizationBank.getOrganizationBankId()))) {
					isExistBin = true;
				}
				
				// Pending accounts are compared on their current BIN only, again skipping this
				// account by id.
				for (OrganizationBank orgBank : comp.getOrganizationBanks()) {
					if (txtBin.getValue().equals(orgBank.getBin()) && !(orgBank.getOrganizationBankId().equals(organizationBank.getOrganizationBankId()))) {
						isExistBin = true;
					}
				}
				
				if (!isExistBin ) {
					// The changes are written into the same object the caller passed in. Only the
					// future VA length is updated; the current length stays as it was. A pending
					// future BIN is replaced by the new BIN; without one the BIN changes at once.
					organizationBank.setBankAccountNumber(txtAccountNumber.getValue());
					organizationBank.setBank(bank);
					organizationBank.setAccountName(txtAccountName.getValue());
					if (organizationBank.getFutureBin() != null) {
						organizationBank.setFutureBin(txtBin.getValue());
					} else {
						organizationBank.setBin(txtBin.getValue());
					}
					organizationBank.setFutureLengthVa(txtLengthVa.getValue());
					organizationBank.setCurrency(((Lookup) lbCurrency.getSelectedItem().getValue()).getLookupCode());
					organizationBank.setFundType(((Lookup) lbFundType.getSelectedItem().getValue()).getLookupCode());
					// bankUpdated is set only for accounts whose VAs have already been generated.
					if (organizationBank.isVaGenerated() != true) {
						organizationBank.setBankUpdated(false);
					} else {
						organizationBank.setBankUpdated(true);
					}
					// If no stored account carries the current BIN, the typed BIN becomes current
					// too, even when a future BIN was set above. For example, with current BIN A
					// not stored, future BIN B and typed C, both become C.
					if (organizationBankService.getOrganizationBankByBin(organizationBank.getBin()) == null) {
						organizationBank.setBin(txtBin.getValue());
					}
					
					// Hands the edited object back to the parent composer.
					comp.addOrganizationBank(organizationBank);
					
					Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.message.save.pool.bank.account"),
							CommonFns.getLabel("va.common.success"), Messagebox.OK, Messagebox.INFORMATION);
					// The dialog closes only on success; on a BIN clash it stays open for
					// correction.
					winBankAccountEdit.detach();
					
				}else {
					Messagebox.show("Bin already exist", CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Messagebox.show(CommonFns.getLabel("va.common.failed"), CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.ERROR);
		}
	}
}
