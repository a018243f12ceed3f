/*
 * Browser tests for the CO edit page and its popups (pool banks, contacts, addresses, PIC users,
 * SMS credentials, loyalty), and for the CO view page. Each test registers its own CO with a
 * distinct code and opens it from the CO account list. It then acts through the UI and checks both
 * the page and the stored state, through service beans or a Hibernate session. The pool bank,
 * contact, address, PIC and SMS popups are checked in the database as soon as they save. Main form
 * fields and loyalty settings are checked only after Update. open picks how to reach the row
 * depending on who logs in.
 */
package draritor.va;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import draritor.va.core.entity.Organization;
import draritor.va.core.entity.OrganizationBank;
import draritor.va.core.entity.OrganizationAddress;
import draritor.va.core.entity.OrganizationContact;
import draritor.va.core.entity.SmsCredential;
import draritor.va.core.entity.User;
import draritor.va.core.service.OrganizationAddressService;
import draritor.va.core.service.OrganizationBankService;
import draritor.va.core.service.OrganizationContactService;
import draritor.va.core.service.OrganizationService;
import draritor.va.core.service.SmsCredentialService;
import draritor.va.core.service.UserService;

import java.math.BigDecimal;
import java.util.List;
import java.util.stream.Collectors;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.junit.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;

/**
 * The jobs of the CO edit page and its popups, and the CO view page.
 */
public class CoEditJobTest extends WebAppJobSupport {

	/**
	 * Reads the CO back by code through the organization service, so assertions see what was
	 * persisted rather than what the page shows.
	 */
	private Organization stored(String code) throws Exception {
		return ((OrganizationService) bean("organizationService")).getOrganizationByCode(code);
	}

	/** Logs in as the administrator, finds the CO in the list and clicks its Edit or View. */
	private void open(String code, String action) {
		open(ADMIN, ADMIN_PASSWORD, code, action);
	}

	/**
	 * The administrator searches the list for the code. Any other user clicks the row button in
	 * the list grid directly, without searching.
	 */
	private void open(String user, String password, String code, String action) {
		login(user, password);
		click("menuCoAccount");
		if (ADMIN.equals(user)) {
			searchCoAndClick(code, action);
		} else {
			clickRowButton("gridSearchResult", code, action);
		}
	}

	/**
	 * The id names the ZK radio wrapper, and the selected state sits on the native input inside
	 * it.
	 */
	private boolean checked(String id) {
		return zk(id).findElement(By.tagName("input")).isSelected();
	}

	@Test
	public void editCoFieldsAndLogo() throws Exception {
		registerCo("500001");
		open("500001", "Edit");
		assertEquals("CO 500001", value("txtCommunityName"));
		// The balance label carries the currency, so a new CO shows "IDR 0.00".
		assertEquals("IDR 0.00", text("lblCoBalance"));
		assertEquals("Jakarta Pusat", selected("lbCity"));
		assertTrue(text("gridAddress").contains("Jalan 500001, Jakarta Pusat, 10110"));
		// The loyalty merchant fields stay hidden until loyalty is set to true.
		assertFalse(isShown("txtLoyaltyMerchantId"));

		type("txtCommunityName", "CO Edited 500001");
		type("txtApiKey", "api-500001");
		type("txtSiup", "SIUP-NEW");
		type("txtEmail", "new500001@example.com");
		select("lbStatus", "Inactive");
		// Date boxes take text such as "Jan 15, 2030", and the same text is read back after a
		// reload.
		type("dbEffectiveDateFrom", "Jan 15, 2030");
		type("dbEffectiveDateTo", "Dec 31, 2031");
		check("rdoCardableTrue");
		check("rdoAuthOTPTrue");
		check("rdoRegOTPTrue");
		check("loyaltyTrue");
		assertTrue(isShown("txtLoyaltyMerchantId"));
		type("txtLoyaltyMerchantId", "LM-1");
		type("txtLoyaltyMerchantCode", "LC-1");
		type("txtSmtp", "smtp.new.com");
		type("txtSmtpUser", "newuser");
		type("txtSmtpPass", "newpass");
		type("txtSmtpPort", "587");
		type("txtScpUid", "newuid");
		type("txtScpPwd", "newpwd");
		type("txtScpMid", "newmid");
		type("txtSourceId", "newsource");
		type("txtSourceUser", "newsourceuser");
		type("txtSourcePassword", "newsourcepass");
		type("txtBillerInq", "http://biller/inq");
		type("txtBillerPay", "http://biller/pay");
		type("txtMainAddress", "Jalan Baru 1");
		select("lbProvince", "Jawa Barat");
		select("lbCity", "Bandung");
		type("txtPostalCode", "40111");
		// After upload, View Logo shows the image. A naturalWidth of 1 means the browser decoded
		// it, since an image that fails to load reports 0.
		upload("btnBrowseLogo", PNG);
		click("btnViewLogo");
		WebElement image = driver.findElement(By.cssSelector(".z-window-modal img"));
		assertEquals(1L, driver.executeScript("return arguments[0].naturalWidth;", image));
		// The modal is closed first, since it would sit over the form's Update button.
		closeWindow(driver.findElement(By.cssSelector(".z-window-modal")));

		// Registration OTP is still on after authentication OTP is turned off, and the update is
		// still refused. This shows that either flag alone needs an SMS credential.
		click("btnUpdate");
		assertEquals("Please add an SMS credential. It is required when Authentication OTP or Registration OTP is enabled.", closeMessage());
		check("rdoAuthOTPFalse");
		click("btnUpdate");
		assertEquals("Please add an SMS credential. It is required when Authentication OTP or Registration OTP is enabled.", closeMessage());
		check("rdoAuthOTPTrue");
		// With a credential added, both OTP flags can stay on and Update succeeds.
		addSmsCredential("btnEditSmsCredential", "sms500001", "SENDER");
		click("btnUpdate");
		assertEquals("The community owner has been updated.", closeMessage());

		Organization organization = stored("500001");
		assertEquals("api-500001", organization.getApiKey());
		// The Inactive choice is stored as the status code INA.
		assertEquals("INA", organization.getStatus());
		assertTrue(organization.isRegisterNeedOTP() && organization.isAuthOTP() && organization.isCardable());
		assertEquals("LC-1", organization.getOrganizationLoyaltyCode());
		assertEquals("http://biller/pay", organization.getOrganizationCredential().getPaymentUrl());
		// The stored logo bytes equal the uploaded PNG bytes exactly.
		assertArrayEquals(PNG, organization.getOrgLogo());

		// This runs without navigating again, so after Update the list is still reachable from the
		// page.
		searchCoAndClick("500001", "View");
		assertEquals("CO Edited 500001", text("lblCommunityName"));
		assertEquals("SIUP-NEW", text("lblSiup"));
		assertEquals("new500001@example.com", text("lblEmail"));
		assertEquals("Inactive", text("lblStatus"));
		assertEquals("Jalan Baru 1", text("lblMainAddress"));
		assertEquals("Jawa Barat", text("lblProvince"));
		assertEquals("Bandung", text("lblCity"));
		assertEquals("40111", text("lblPostalCode"));
		assertEquals("Yes", text("lblCardable"));
		assertEquals("smtp.new.com", text("lblSmtp"));
		assertEquals("newmid", text("lblScpMid"));
		click("btnBack");

		// Reopening Edit checks that every changed field round-trips, including the dates in the
		// same text format they were typed in.
		searchCoAndClick("500001", "Edit");
		assertEquals("CO Edited 500001", value("txtCommunityName"));
		assertEquals("api-500001", value("txtApiKey"));
		assertEquals("Jan 15, 2030", value("dbEffectiveDateFrom"));
		assertEquals("Dec 31, 2031", value("dbEffectiveDateTo"));
		assertTrue(checked("rdoRegOTPTrue") && checked("loyaltyTrue"));
		assertEquals("LM-1", value("txtLoyaltyMerchantId"));
		assertEquals("newsourceuser", value("txtSourceUser"));
		assertEquals("http://biller/inq", value("txtBillerInq"));
		assertEquals("Bandung", selected("lbCity"));
		assertTrue(text("gridAddress").contains("Jalan Baru 1, Bandung, 40111"));
		click("btnViewLogo");
		image = driver.findElement(By.cssSelector(".z-window-modal img"));
		assertEquals(1L, driver.executeScript("return arguments[0].naturalWidth;", image));
	}

	@Test
	public void poolBanksAddEditDelete() throws Exception {
		// CO 500012 is registered first, so its BIN 9500012 already exists when the other CO's
		// pool bank is edited to it.
		registerCo("500012");
		Organization organization = registerCo("500002");
		OrganizationBankService banks = bean("organizationBankService");
		OrganizationBank rich = new OrganizationBank();
		// Reuses the Bank of the main account that registration created, found by its BIN 9500002.
		rich.setBank(banks.getOrganizationBankByBin("9500002").getBank());
		rich.setBankAccountNumber("88500002");
		rich.setAccountName("Rich 500002");
		rich.setBin("8500002");
		// This account has BIN 8500002 and a future BIN of 8500012. The edit popup shows the
		// future BIN, and saving a new BIN there changes the future BIN only.
		rich.setFutureBin("8500012");
		rich.setCurrency("IDR");
		rich.setFundType("SAVING_ACCOUNT");
		rich.setLengthVa("10");
		// The non-zero balance makes the CO balance 0 + 150 = "IDR 150.00" and later blocks
		// deleting this account.
		rich.setBalance(new BigDecimal("150"));
		rich.setOrganization(organization);
		banks.saveOrganizationBank(rich);

		open("500002", "Edit");
		assertEquals("IDR 150.00", text("lblCoBalance"));
		click("btnAddPoolBank");
		select("lbBankName", "Bank Negara Indonesia");
		type("txtAccountNumber", "66500002");
		type("txtAccountName", "Pool 500002");
		type("txtBin", "7500002");
		type("txtLengthVa", "12");
		select("lbCurrency", "IDR - Rupiah");
		select("lbFundType", "Saving Account");
		click("btnSave");
		assertEquals("The pool bank account has been saved.", closeMessage());
		assertNotNull(banks.getOrganizationBankByBin("7500002"));
		assertTrue(text("gridSearchResult").contains("Pool 500002"));

		clickRowButton("gridSearchResult", "66500002", "Edit");
		// 9500012 belongs to CO 500012, so the duplicate BIN check spans COs and is not limited to
		// this CO.
		type("txtBin", "9500012");
		click("btnSave");
		assertEquals("Bin already exist", closeMessage());
		type("txtBin", "7500003");
		// The new VA length is stored as the future length, read back through a lookup by the new
		// BIN.
		type("txtLengthVa", "14");
		click("btnSave");
		assertEquals("The pool bank account has been saved.", closeMessage());
		assertEquals("14", banks.getOrganizationBankByBin("7500003").getFutureLengthVa());
		assertTrue(text("gridSearchResult").contains("7500003"));

		clickRowButton("gridSearchResult", "88500002", "Edit");
		assertEquals("8500012", value("txtBin"));
		type("txtLengthVa", "20");
		click("btnSave");
		// 20 is over the 15-digit limit on VA length, so the save is refused.
		assertEquals("Please fill in the VA length as a number of at most 15 digits.", closeMessage());
		type("txtLengthVa", "10");
		type("txtBin", "8500013");
		click("btnSave");
		assertEquals("The pool bank account has been saved.", closeMessage());
		// A lookup by the old BIN still finds the account, and only its future BIN has moved to
		// 8500013.
		assertEquals("8500013", banks.getOrganizationBankByBin("8500002").getFutureBin());

		// Each Delete first shows a confirmation, which is closed before the result message is
		// read. The main account 77500002 cannot be removed.
		clickRowButton("gridSearchResult", "77500002", "Delete");
		closeMessage();
		assertEquals("Cannot remove Main Bank", closeMessage());
		clickRowButton("gridSearchResult", "88500002", "Delete");
		closeMessage();
		assertEquals("Bank still have balance", closeMessage());
		clickRowButton("gridSearchResult", "66500002", "Delete");
		closeMessage();
		// A pool account with no balance is removed both from the database and from the grid.
		assertNull(banks.getOrganizationBankByBin("7500003"));
		String grid = text("gridSearchResult");
		assertFalse(grid.contains("66500002"));
		assertTrue(grid.contains("77500002") && grid.contains("88500002"));
	}

	private String contacts(Organization organization) throws Exception {
		List<OrganizationContact> list = ((OrganizationContactService) bean("organizationContactService")).findContactByOrganizationId(organization.getOrganizationId());
		return list.stream().map(c -> c.getContactType() + ":" + c.getContact()).collect(Collectors.joining(","));
	}

	@Test
	public void contactsAddEditDelete() throws Exception {
		Organization organization = registerCo("500003");
		open("500003", "Edit");
		// The contact type chosen as Phone is stored as PHONE, next to the email contact created
		// at registration.
		addContact("Phone", null, "0812500003");
		assertEquals("EMAIL:contact500003@example.com,PHONE:0812500003", contacts(organization));
		assertTrue(text("gridContact").contains("Phone\n0812500003"));

		clickRowButton("gridContact", "0812500003", "Edit");
		type("txtContactNumber", "0813500003");
		click("btnSave");
		assertEquals("The contact has been updated.", closeMessage());
		assertEquals("EMAIL:contact500003@example.com,PHONE:0813500003", contacts(organization));
		String grid = text("gridContact");
		assertFalse(grid.contains("0812500003"));
		// The edited number appears exactly once, so Edit replaced the row instead of adding a
		// second one.
		assertEquals(grid.indexOf("0813500003"), grid.lastIndexOf("0813500003"));

		clickRowButton("gridContact", "0813500003", "Delete");
		closeMessage();
		assertEquals("EMAIL:contact500003@example.com", contacts(organization));
		assertFalse(text("gridContact").contains("0813500003"));
	}

	/**
	 * Lists stored addresses as type:address/city/postalCode. Cities are stored as codes, so
	 * Jakarta Pusat becomes JKT, Bekasi BKS and Bandung BDG.
	 */
	private String addresses(Organization organization) throws Exception {
		List<OrganizationAddress> list = ((OrganizationAddressService) bean("organizationAddressService")).findAddressByOrganizationId(organization.getOrganizationId());
		return list.stream().map(a -> a.getAddressType() + ":" + a.getAddress() + "/" + a.getCity() + "/" + a.getPostalCode()).collect(Collectors.joining(","));
	}

	@Test
	public void otherAddressesAddEditDelete() throws Exception {
		Organization organization = registerCo("500004");
		open("500004", "Edit");
		addAddress("Jalan Lain 500004", "Bekasi", "17111");
		assertEquals("Main:Jalan 500004/JKT/10110,Other:Jalan Lain 500004/BKS/17111", addresses(organization));
		assertTrue(text("gridAddress").contains("Jalan Lain 500004, Bekasi, 17111"));

		clickRowButton("gridAddress", "Jalan Lain 500004", "Edit");
		// The edit popup preselects the stored city.
		assertEquals("Bekasi", selected("lbCity"));
		type("txtFullAddress", "Jalan Ubah 500004");
		select("lbCity", "Bandung");
		click("btnSave");
		assertEquals("The address has been updated.", closeMessage());
		// Only the address and city were changed, so the postal code keeps its old value 17111.
		assertEquals("Main:Jalan 500004/JKT/10110,Other:Jalan Ubah 500004/BDG/17111", addresses(organization));
		String grid = text("gridAddress");
		assertTrue(grid.contains("Jalan Ubah 500004, Bandung, 17111"));
		assertFalse(grid.contains("Jalan Lain"));

		clickRowButton("gridAddress", "Jalan Ubah 500004", "Delete");
		closeMessage();
		assertEquals("Main:Jalan 500004/JKT/10110", addresses(organization));
		assertFalse(text("gridAddress").contains("Jalan Ubah"));
	}

	@Test
	public void picUsersAddEditDelete() throws Exception {
		registerCo("500005");
		UserService users = bean("userService");
		// Logs in as the CO's own user co500005, so the row is clicked in the list without
		// searching.
		open("co500005", CO_PASSWORD, "500005", "Edit");
		// The CO's own admin row has an Edit button but no sibling Delete button. The XPath counts
		// Delete buttons beside that Edit.
		assertEquals(0, rowButton("gridPic", "co500005", "Edit").findElements(By.xpath("../button[normalize-space()='Delete']")).size());
		click("btnAddPic");
		type("txtUsername", "pic500005");
		type("txtPassword", "Secret123");
		select("lbRole", "CO Operator");
		type("txtName", "Pic One");
		type("dbEffectiveDateFrom", "Jan 15, 2030");
		click("btnSave");
		// "pic500005" breaks the username rule. The community "CO 500005" without spaces is
		// CO500005, so "co50000501" passes, which shows the rule ignores case.
		assertEquals("The username must be the community name without spaces, followed by digits.", closeMessage());
		type("txtUsername", "co50000501");
		click("btnSave");
		assertEquals("The PIC has been saved.", closeMessage());
		User user = users.getUserByLoginId("co50000501");
		// The role label "CO Operator" is stored as the function group code CO_OPR.
		assertEquals("CO_OPR", user.getFunctionGroup().getFunctionGroupCode());
		// Each grid row reads: login ID, masked password, role and the dates as dd/MM/yyyy.
		assertTrue(text("gridPic").contains("co50000501\n********\nCO Operator\n15/01/2030"));

		clickRowButton("gridPic", "co50000501", "Edit");
		// The edit popup shows the password masked, never the stored value.
		assertEquals("********", value("txtPassword"));
		assertEquals("Pic One", value("txtName"));
		type("txtName", "Pic Two");
		select("lbRole", "CO Business Admin");
		type("dbEffectiveDateFrom", "Feb 1, 2030");
		type("dbEffectiveDateTo", "Mar 1, 2031");
		click("btnSave");
		assertEquals("The PIC has been updated.", closeMessage());
		user = users.getUserByLoginId("co50000501");
		assertEquals("Pic Two", user.getName());
		assertEquals("CO_BUS_ADM", user.getFunctionGroup().getFunctionGroupCode());
		// The effective-to date appears once it is set, after the from date.
		assertTrue(text("gridPic").contains("co50000501\n********\nCO Business Admin\n01/02/2030\n01/03/2031"));

		clickRowButton("gridPic", "co50000501", "Delete");
		closeMessage();
		// Delete removes the user row itself, so the lookup returns null.
		assertNull(users.getUserByLoginId("co50000501"));
		assertFalse(text("gridPic").contains("co50000501"));
	}

	@Test
	public void smsCredentialsAddDelete() throws Exception {
		Organization organization = registerCo("500006");
		SmsCredentialService service = bean("smsCredentialService");
		open("500006", "Edit");
		addSmsCredential("btnEditSmsCredential", "sms500006", "SENDER");
		List<SmsCredential> stored = service.getSmsCredentialByOrganizationId(organization.getOrganizationId());
		assertEquals("sms500006", stored.get(0).getUserId());
		// The division is stored as "default" when none is entered.
		assertEquals("default", stored.get(0).getDivision());
		assertTrue(text("gridSmsCrendential").contains("sms500006\nsmspass\nSENDER\ndefault\n2"));

		clickRowButton("gridSmsCrendential", "sms500006", "Delete");
		closeMessage();
		// Two messages follow a delete, the confirmation and then the result, and both are closed.
		closeMessage();
		assertTrue(service.getSmsCredentialByOrganizationId(organization.getOrganizationId()).isEmpty());
		assertFalse(text("gridSmsCrendential").contains("sms500006"));
	}

	@Test
	public void updateStoresMainAddressAndCredentialOfCoThatHasNone() throws Exception {
		Organization organization = registerCo("500009");
		// Removes the CO's credential and address rows in a separate committed session, so that
		// Update has to create them rather than change existing rows.
		try (Session session = ((SessionFactory) bean("sessionFactory")).openSession()) {
			session.beginTransaction();
			for (String type : new String[] { "OrganizationCredential", "OrganizationAddress" }) {
				session.createQuery("delete from " + type + " where organization.organizationId = :id")
						.setParameter("id", organization.getOrganizationId()).executeUpdate();
			}
			session.getTransaction().commit();
		}
		open("500009", "Edit");
		mainAddress("Jalan Baru 500009", "Jawa Barat", "Bandung", "40111");
		// Each credential field gets "v-" plus its id, so a stored value shows which field it came
		// from. For example, txtSmtp becomes "v-txtSmtp".
		for (String id : new String[] { "txtStrartTtls", "txtSmtp", "txtSmtpUser", "txtSmtpPass", "txtSmtpPort", "txtScpUid",
				"txtScpPwd", "txtScpMid" }) {
			type(id, "v-" + id);
		}
		click("btnUpdate");
		assertEquals("The community owner has been updated.", closeMessage());
		organization = stored("500009");
		assertEquals("v-txtSmtp", organization.getOrganizationCredential().getSmtp());
		// The new main address is stored with Bandung as the city code BDG.
		assertEquals("Main:Jalan Baru 500009/BDG/40111", addresses(organization));
	}

	@Test
	public void loyaltySetup() throws Exception {
		registerCo("500007");
		open("500007", "Edit");
		click("btnLoyalty");
		type("txtHost", "loyalty.example.com");
		type("txtPort", "8443");
		click("btnSave");
		// Host and port alone are refused, because the context is also required.
		assertEquals("Please fill in the loyalty context.", closeMessage());
		type("txtContext", "/points");
		click("btnSave");
		assertTrue(text("gridLoyalty").contains("loyalty.example.com\n8443\n/points"));

		clickRowButton("gridLoyalty", "loyalty.example.com", "Edit");
		assertEquals("loyalty.example.com", value("txtHost"));
		assertEquals("/points", value("txtContext"));
		type("txtPort", "9443");
		click("btnSave");
		// Editing replaces the loyalty row in the grid rather than adding one.
		assertTrue(text("gridLoyalty").contains("loyalty.example.com\n9443\n/points"));
		// Loyalty settings reach the database only through Update, as the host, port and context
		// fields of the CO.
		click("btnUpdate");
		assertEquals("The community owner has been updated.", closeMessage());
		Organization organization = stored("500007");
		assertEquals("loyalty.example.com", organization.getLoyaltyHost());
		assertEquals(9443, organization.getLoyaltyPort());
		assertEquals("/points", organization.getLoyaltyContext());

		searchCoAndClick("500007", "Edit");
		// Reopening Edit rebuilds the loyalty grid from the stored fields.
		assertTrue(text("gridLoyalty").contains("loyalty.example.com\n9443\n/points"));
	}

	@Test
	public void viewCoWithLedgerAndBack() throws Exception {
		registerCo("500008");
		open("500008", "View");
		assertEquals("500008", text("lblCoCode"));
		assertEquals("Active", text("lblStatus"));
		assertEquals("IDR 0.00", text("lblCoBalance"));
		assertEquals("CO 500008", text("lblCommunityName"));
		assertEquals("SIUP-500008", text("lblSiup"));
		assertEquals("co500008@example.com", text("lblEmail"));
		// The API key is shown as a Yes or No flag, not as its value.
		assertEquals("No", text("lblApiKey"));
		assertEquals("Jalan 500008", text("lblMainAddress"));
		assertEquals("Indonesia", text("lblCountry"));
		assertEquals("DKI Jakarta", text("lblProvince"));
		assertEquals("Jakarta Pusat", text("lblCity"));
		assertEquals("10110", text("lblPostalCode"));
		assertEquals("No", text("lblCardable"));
		assertEquals("smtp.example.com", text("lblSmtp"));
		assertEquals("mail500008", text("lblSmtpUser"));
		// Secret fields are shown only as asterisks.
		assertEquals("********", text("lblSmtpPass"));
		assertEquals("******", text("lblScpPwd"));
		assertEquals("sourceuser", text("lblSourceUser"));
		assertEquals("**********", text("lblSourcePassword"));
		// Each bank row reads: account number, name, balance, bank, BIN, currency label, fund type
		// label and VA length.
		assertTrue(text("gridSearchResult").contains("77500008\nAccount 500008\nIDR 0.00\nBank Central Asia\n9500008\nIDR - Rupiah\nCurrent Account\n10"));
		assertTrue(text("gridContact").contains("Email\ncontact500008@example.com"));
		assertTrue(text("gridAddress").contains("Jalan 500008, Jakarta Pusat, 10110"));
		assertTrue(text("gridPic").contains("co500008\n********\nCO Business Admin"));

		// The ledger section replaces the CO info. The first Back restores the CO info, and the
		// second Back leaves the view for the CO list.
		click("btnViewLedger");
		assertTrue(isShown("dateBoxFrom"));
		assertFalse(isShown("lblCoCodeInfo"));
		click("btnBack");
		assertEquals("500008", text("lblCoCodeInfo"));
		click("btnBack");
		assertTrue(isShown("btnRegisterNewCommunity"));
		assertFalse(isShown("lblCoCodeInfo"));
	}
}
