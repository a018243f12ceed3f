/*
 * Backs a ZK dialog for entering a new pooled bank account and handing it to the window that
 * opened it. doAfterCompose fetches services from Spring and fills the bank, currency and
 * fund-type list boxes. Each list is headed by a preselected placeholder whose value is null.
 * onClick$btnSave checks the form in a fixed order and stops at the first failure with a message.
 * It then builds an OrganizationBank, runs duplicate checks against the parent composer's pending
 * accounts and stored accounts, and passes the account on through addOrganizationBank; the
 * services are only read here.
 */
package draritor.va.coregistration.controller;

import draritor.va.core.controller.CommonComposer;
import draritor.va.core.entity.Bank;
import draritor.va.core.entity.Lookup;
import draritor.va.core.entity.OrganizationBank;
import draritor.va.core.service.ActivityService;
import draritor.va.core.service.BankService;
import draritor.va.core.service.LookupService;
import draritor.va.core.service.OrganizationBankService;
import draritor.va.core.service.exception.BusinessException;
import draritor.va.core.validator.ValidatorUtil;

import java.math.BigDecimal;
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
public class BankAccountAddComposer extends CommonComposer {
	private static final long serialVersionUID = -717658460674841939L;
	
	private static final Logger logger = Logger.getLogger(BankAccountAddComposer.class);
	
	/**
	 * Looked up from the Spring context by bean name in doAfterCompose; they are null until then.
	 */
	private LookupService lookupService;
	private BankService bankService;
	private OrganizationBankService organizationBankService;
	private ActivityService activityService;
	
	/**
	 * Not assigned in this class; the code relies on them holding the dialog's components by the
	 * time doAfterCompose and the save handler run.
	 */
	private Window winBankAccountAdd;
	private Listbox lbBankName;
	private Listbox lbCurrency ;
	private Listbox lbFundType ;
	private Textbox txtAccountName;
	private Textbox txtAccountNumber;
	private Textbox txtBin;
	private Textbox txtLengthVa;
	
	/**
	 * Calls super first so the inherited setup runs before the list boxes are used. Because each
	 * list gets a preselected placeholder with a null value, the save handler can detect "nothing
	 * chosen" by a null value, and getSelectedItem() is not null on a fresh form.
	 */
	public void doAfterCompose(Component comp) throws Exception {
		super.doAfterCompose(comp);
		
		lookupService = (LookupService) SpringUtil.getBean("lookupService");
		bankService = (BankService) SpringUtil.getBean("bankService");
		organizationBankService = (OrganizationBankService) SpringUtil.getBean("organizationBankService");
		activityService = (ActivityService) SpringUtil.getBean("activityService");
		
		List<Bank> banks = bankService.getAllBanks();
		
		Listitem pleaseSelect = new Listitem();
		pleaseSelect.setValue(null);
		pleaseSelect.setLabel(CommonFns.getLabel("va.common.pleaseselect"));
		pleaseSelect.setParent(lbBankName);
		pleaseSelect.setSelected(true);
		// Banks appear in the order getAllBanks returns them, labelled by bank name; the item
		// value is the Bank itself, which is read back on save.
		for (Bank bank : banks) {
			Listitem listitem = new Listitem();
			listitem.setValue(bank);
			listitem.setLabel(bank.getBankName());
			listitem.setParent(lbBankName);
		}
		
		// Items carry the whole Lookup: its display value is the label, while save stores its
		// lookup code.
		List<Lookup> currencies = lookupService.getLookupByLookupGroupCode("CURRENCY_ALPHABET", 0, -1);
		
		Listitem pleaseSelectCurrency = new Listitem();
		pleaseSelectCurrency.setValue(null);
		pleaseSelectCurrency.setLabel(CommonFns.getLabel("va.common.pleaseselect"));
		pleaseSelectCurrency.setParent(lbCurrency);
		pleaseSelectCurrency.setSelected(true);
		for (Lookup lookup : currencies) {
			Listitem listitem = new Listitem();
			listitem.setValue(lookup);
			listitem.setLabel(lookup.getLookupValue());
			listitem.setParent(lbCurrency);
		}
		
		List<Lookup> fundTypes = lookupService.getLookupByLookupGroupCode("FUND_TYPE", 0, -1);
		
		Listitem pleaseSelectFundType = new Listitem();
		pleaseSelectFundType.setValue(null);
		pleaseSelectFundType.setLabel(CommonFns.getLabel("va.common.pleaseselect"));
		pleaseSelectFundType.setParent(lbFundType);
		pleaseSelectFundType.setSelected(true);
		for (Lookup lookup : fundTypes) {
			Listitem listitem = new Listitem();
			listitem.setValue(lookup);
			listitem.setLabel(lookup.getLookupValue());
			listitem.setParent(lbFundType);
		}
	}
	
	/**
	 * Validation is one if-else chain, so only the first failing rule is reported. Order matters:
	 * the account-number lookup runs only once the number is non-empty and numeric, and
	 * Long.parseLong on the VA length runs only after isNumber has accepted it.
	 */
	public void onClick$btnSave() {
		try {
			
			// Fund-type code for which only one account per pending list is allowed; see the
			// isExistFundType checks.
			String fundCurrent = "CURRENT_ACCOUNT";
			
			if (lbBankName.getSelectedItem().getValue() == null) {
				Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.label.fill.bank.name"),
						CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);
			}else if (txtAccountNumber.getValue().isEmpty()) {
				Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.label.fill.account.number"),
						CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);
			}else if (!isNumber(txtAccountNumber.getValue())) {
				Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.label.fill.with.number"),
						CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);
			}else if (organizationBankService.getOrganizationBankByNumberAndBank(txtAccountNumber.getValue(),lbBankName.getSelectedItem().getValue()) != null) {
				Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.label.fill.bank.account.used"),
						CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);
			}else if (txtAccountName.getValue().isEmpty()) {
				Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.label.fill.account.name"),
						CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);
			}else if (txtBin.getValue().isEmpty()) {
				Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.label.fill.bin"),
						CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);
			} else if(!ValidatorUtil.checkIfNumber(txtBin.getValue())){
				Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.label.fill.bin.number"),
						CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);
			}else if (txtLengthVa.getValue().isEmpty()) {
				Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.label.fill.length.va"),
						CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);
			}else if (!isNumber(txtLengthVa.getValue())) {
				Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.label.fill.length.va"),
						CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);
			}else if (lbCurrency.getSelectedItem().getValue() == null) {
				Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.label.fill.currency"),
						CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);
			}else if (Long.parseLong(txtLengthVa.getValue())>=16) {
				Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.label.fill.length.va"),
						CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);
			}else if (lbFundType.getSelectedItem().getValue() == null) {
				Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.label.fill.fund.type"),
						CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);
			} else {
				// All checks passed. The new account starts with a zero balance, cleared removed
				// and updated flags, and a future VA length equal to its current one.
				OrganizationBank organizationBank = new OrganizationBank();
				Bank bank = lbBankName.getSelectedItem().getValue();
				
				organizationBank.setBankAccountNumber(txtAccountNumber.getValue());
				organizationBank.setBank(bank);
				organizationBank.setBalance(BigDecimal.ZERO);
				organizationBank.setAccountName(txtAccountName.getValue());
				organizationBank.setBin(txtBin.getValue());
				organizationBank.setLengthVa(txtLengthVa.getValue());
				organizationBank.setFutureLengthVa(txtLengthVa.getValue());
				organizationBank.setCurrency(((Lookup) lbCurrency.getSelectedItem().getValue()).getLookupCode());
				organizationBank.setFundType(((Lookup) lbFundType.getSelectedItem().getValue()).getLookupCode());
				organizationBank.setBankRemoved(false);
				organizationBank.setBankUpdated(false);
				
				// getClass().equals needs the exact class, so a subclass of either parent composer
				// matches neither branch. In that case nothing is handed over, but the window
				// still closes below.
				if (arg.get("comp").getClass().equals(CoAccountManagementRegistrationComposer.class)) {
					CoAccountManagementRegistrationComposer comp = (CoAccountManagementRegistrationComposer) arg.get("comp");
					// The registration parent gets accounts marked as VA-generated; the edit
					// branch below marks them false.
					organizationBank.setVaGenerated(true);
					
					boolean isExist = false;
					boolean isExistBin = false;
					boolean isExistFundType = false;
					boolean matchCurrency = true;
					boolean isExistAllBin = false;
					
					// A stored account with the same BIN marks a clash before the loop starts.
					if (organizationBankService.getOrganizationBankByBin(txtBin.getValue()) != null
							&& organizationBankService.getOrganizationBankByBin(organizationBank.getBin()) != null) {
						isExistBin = true;
					}
					
					// Compares against the accounts pending in the parent composer. Each flag only
					// moves away from its start value, so one match among many pending accounts is
					// enough. With an empty pending list, matchCurrency stays true and
					// isExistAllBin stays false, because its scan sits inside this loop.
					for (OrganizationBank orgBank : comp.getOrganizationBanks()) {
						if ((organizationBank.getBankAccountNumber().equals(orgBank.getBankAccountNumber())) && (organizationBank.getBank().getBankId().equals(orgBank.getBank().getBankId()))) {
							isExist = true;
						}
						// For another pending account, its BIN means its future BIN when one is
						// set, otherwise its current BIN.
						if ((organizationBank.getBin().equals(orgBank.getFutureBin() != null ? orgBank.getFutureBin() : orgBank.getBin()))) {
							isExistBin = true;
						}
						List<OrganizationBank> orgBankAll = organizationBankService.getAllOrganizationBank();
						for (OrganizationBank orgBankBin : orgBankAll) {
							if ((organizationBank.getBin().equals(orgBankBin.getBin()))) {
								isExistAllBin = true;
							}
						}
						// Only CURRENT_ACCOUNT is limited: two pending accounts of that type
						// clash, while other equal fund types do not.
						if ((organizationBank.getFundType().equals(orgBank.getFundType()) && organizationBank.getFundType().equals(fundCurrent))) {
							isExistFundType = true;
						}
						// All pending accounts must share one currency. One pending account in X
						// plus a new one in Y gives "Different Currency".
						if ((!organizationBank.getCurrency().equals(orgBank.getCurrency()))) {
							matchCurrency = false;
						}
					}
					
					// The flags are reported in this fixed priority. Only the first true one is
					// shown, and the account is then not passed on.
					if (isExist) {
						Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.label.fill.bank.account.used"),
								CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);
					}else if (isExistFundType) {
						Messagebox.show("Fund Type Already Exist",
								CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);
					}else if (isExistBin) {
						Messagebox.show("Bin Already Exist",
								CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);
					}else if (isExistAllBin) {
						Messagebox.show("Bin Already Exist",
								CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);
					}else if (!matchCurrency) {
						Messagebox.show("Different Currency",
								CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);
					}else {
						comp.addOrganizationBank(organizationBank);
						
						Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.message.save.pool.bank.account"),
								CommonFns.getLabel("va.common.success"), Messagebox.OK, Messagebox.INFORMATION);
					}
				}
				
				// Same checks as above, with three differences: VA generation is off, there is no
				// by-BIN service lookup, and the scan over all stored accounts runs once, before
				// the loop, using each record's future BIN when set.
				if (arg.get("comp").getClass().equals(CoAccountManagementEditComposer.class)) {
					CoAccountManagementEditComposer comp = (CoAccountManagementEditComposer) arg.get("comp");
					organizationBank.setVaGenerated(false);
					
					boolean isExist = false;
					boolean isExistBin = false;
					boolean isExistFundType = false;
					boolean isExistAllBin = false;
					boolean matchCurrency = true;
					
					List<OrganizationBank> orgBankAll = organizationBankService.getAllOrganizationBank();
					for (OrganizationBank orgBankBin : orgBankAll) {
						if ((organizationBank.getBin().equals(orgBankBin.getFutureBin() != null ? orgBankBin.getFutureBin() : orgBankBin.getBin()))) {
							isExistAllBin = true;
						}
					}
					
					for (OrganizationBank orgBank : comp.getOrganizationBanks()) {
						if ((organizationBank.getBankAccountNumber().equals(orgBank.getBankAccountNumber())) && (organizationBank.getBank().getBankId().equals(orgBank.getBank().getBankId()))) {
							isExist = true;
						}
						if (organizationBank.getBin().equals(orgBank.getFutureBin() != null ? orgBank.getFutureBin() : orgBank.getBin())) {
							isExistBin = true;
						}
						if ((organizationBank.getFundType().equals(orgBank.getFundType()) && organizationBank.getFundType().equals(fundCurrent))) {
							isExistFundType = true;
						}
						if ((!organizationBank.getCurrency().equals(orgBank.getCurrency()))) {
							matchCurrency = false;
						}
					}
					
					if (isExist) {
						Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.label.fill.bank.account.used"),
								CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);
					}else if (isExistFundType) {
						Messagebox.show("Fund Type Already Exist",
								CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);
					}else if (isExistBin) {
						Messagebox.show("Bin Already Exist",
								CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);
					}else if (isExistAllBin) {
						Messagebox.show("Bin Already Exist",
								CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);
					}else if (!matchCurrency) {
						Messagebox.show("Different Currency",
								CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);
					}else {
						comp.addOrganizationBank(organizationBank);
						
						Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.message.save.pool.bank.account"),
								CommonFns.getLabel("va.common.success"), Messagebox.OK, Messagebox.INFORMATION);
					}
					
				}
				
				// Reached after any outcome of the branches above, so the dialog closes after a
				// duplicate message as well as after success.
				winBankAccountAdd.detach();
			}
		} catch (BusinessException e) {
			logger.error(e);
			Messagebox.show(CommonFns.getLabel("va.common.failed"), CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.ERROR);
		} catch (Exception e) {
			e.printStackTrace();
			Messagebox.show(CommonFns.getLabel("va.common.failed"), CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.ERROR);
		}
	}
	
	/**
	 * True when Long.parseLong accepts the text: "123" and "-5" pass, while "12a", null and a
	 * 20-digit number beyond the long range fail.
	 */
	public boolean isNumber(String input) {
		try {
			Long.parseLong(input);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
