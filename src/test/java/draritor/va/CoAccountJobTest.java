/*
 * Drives the CO account screens end to end through the web helpers of the base class. It covers
 * searching with filters and paging, a full registration with pool banks, contacts, addresses and
 * an SMS credential, the refusals of the registration form and its popups, and cancelling. Tests
 * seed organizations through registerCo and the organizationService bean. They then check both the
 * grid rows on screen and what the service reads back. A grid row is compared as its cell texts
 * joined with |, button labels included.
 */
package draritor.va;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import draritor.va.core.entity.Organization;
import draritor.va.core.service.OrganizationService;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;

public class CoAccountJobTest extends WebAppJobSupport {

	/**
	 * The message shown after a pool bank popup saves its account.
	 */
	private static final String OK_BANK = "The pool bank account has been saved.";

	@Test
	public void searchByCriteriaWithPagingAndCoAdminSeesOnlyItsOwnCo() throws Exception {
		OrganizationService service = bean("organizationService");
		for (int i = 0; i <= 12; i++) {
			// Codes are zero-padded to six digits: i = 5 gives 420005, and i = 12 gives 420012.
			Organization organization = registerCo("4200" + (i < 10 ? "0" : "") + i);
			Calendar calendar = Calendar.getInstance();
			// Every CO takes effect on 10 June 2020 at noon except the last, which takes effect on
			// 11 June at noon and is inactive.
			calendar.set(2020, Calendar.JUNE, i == 12 ? 11 : 10, 12, 0);
			organization.setEffectiveDateFrom(calendar.getTime());
			organization.setStatus(i == 12 ? "INA" : "ACT");
			// updateOrganization writes the changed date and status back to the stored CO.
			service.updateOrganization(organization);
		}
		login(ADMIN, ADMIN_PASSWORD);
		click("menuCoAccount");
		click("btnSearch");
		// With no filter, the first page holds 10 rows.
		assertEquals(10, rows("gridSearchResult").size());

		type("txtCoCode", "4200");
		type("txtEffectiveDateFrom", "Jun 1, 2020");
		type("txtEffectiveDateTo", "Jun 30, 2020");
		click("btnSearch");
		List<String> rows = rows("gridSearchResult");
		assertEquals(10, rows.size());
		// Rows are sorted by code, and the effective date shows as day/month/year.
		assertEquals("420000|CO 420000|Active|10/06/2020||EditView", rows.get(0));
		nextPage();
		// All 13 COs fall within June, so the second page holds the remaining 3.
		assertEquals(3, rows("gridSearchResult").size());

		// to-date alone: the day itself is left out, on page two as on page one
		type("txtEffectiveDateFrom", "");
		type("txtEffectiveDateTo", "Jun 11, 2020");
		click("btnSearch");
		// The CO set to 11 June at noon falls after a to-date of 11 June, while the twelve set to
		// 10 June fall before it. That gives 10 rows, then 2, with 420011 last.
		assertEquals(10, rows("gridSearchResult").size());
		nextPage();
		rows = rows("gridSearchResult");
		assertEquals(2, rows.size());
		assertTrue(rows.get(1).startsWith("420011"));

		type("txtEffectiveDateFrom", "Jun 1, 2020");
		type("txtEffectiveDateTo", "Jun 30, 2020");
		// Only 420012 was set inactive.
		select("lbStatus", "Inactive");
		click("btnSearch");
		rows = rows("gridSearchResult");
		assertEquals(1, rows.size());
		assertTrue(rows.get(0).startsWith("420012|CO 420012|Inactive|11/06/2020"));

		select("lbStatus", "-- Please select --");
		type("txtCoCode", "");
		type("txtEffectiveDateFrom", "");
		type("txtEffectiveDateTo", "");
		// The name filter matches any part of the name, ignoring case, so "o 420005" finds only CO
		// 420005.
		type("txtCoName", "o 420005");
		click("btnSearch");
		rows = rows("gridSearchResult");
		assertEquals(1, rows.size());
		assertTrue(rows.get(0).startsWith("420005|"));

		// The CO admin login opens the same menu without the search panel or the register button,
		// and the grid lists only its own CO.
		login("co420003", CO_PASSWORD);
		click("menuCoAccount");
		assertFalse(isShown("panelSearchCOAccount"));
		assertFalse(isShown("btnRegisterNewCommunity"));
		rows = rows("gridSearchResult");
		assertEquals(1, rows.size());
		assertTrue(rows.get(0).startsWith("420003|CO 420003|Active"));
	}

	@Test
	public void registerCoThenFindViewAndLogInAsItsAdmin() throws Exception {
		login(ADMIN, ADMIN_PASSWORD);
		openRegistration();
		type("txtCoCode", "430001");
		type("txtCommunityName", "Kopi Jaya");
		type("txtSiup", "SIUP-430001");
		type("txtEmail", "kopi@jaya.example");
		type("txtApiKey", "api-430001");
		type("txtFCMKey", "fcm-430001");
		type("dbEffectiveDateFrom", day(0));
		type("dbEffectiveDateTo", "Dec 31, 2099");
		mainAddress("Jalan Kopi 1", "DKI Jakarta", "Jakarta Pusat", "10110");
		type("txtUsername", "KopiJaya01");
		// The generated password is 8 characters long and is kept for the login at the end.
		click("btnGenerate");
		String password = text("lblPassword");
		assertEquals(8, password.length());
		type("txtName", "Budi Kopi");
		mailAndBiller();
		upload("btnBrowseLogo", PNG);
		upload("btnBrowsBackroundCard", PNG);

		// Two pool banks with different banks, bins and fund types are both accepted.
		addBank("Bank Mandiri", "1234430001", "8430001", "IDR - Rupiah", "Current Account");
		assertEquals(OK_BANK, closeMessage());
		addBank("Bank Negara Indonesia", "5678430001", "8430002", "IDR - Rupiah", "Saving Account");
		assertEquals(OK_BANK, closeMessage());
		assertEquals(2, rows("gridSearchResult").size());

		// An Other contact carries its own typed label, which shows as Fax in the grid.
		addContact("Email", null, "info@jaya.example");
		addContact("Other", "Fax", "021-5550001");
		assertTrue(rows("gridContact").contains("Fax|021-5550001|Delete"));

		addAddress("Jalan Gudang 2", "Bandung", "40111");
		addAddress("Jalan Hapus 3", "Bekasi", "17111");
		// Edits one extra address and deletes the other, so only the edited one remains in the
		// grid.
		clickRowButton("gridAddress", "Jalan Gudang 2", "Edit");
		type("txtFullAddress", "Jalan Gudang 22");
		click("btnSave");
		assertEquals("The address has been updated.", closeMessage());
		clickRowButton("gridAddress", "Jalan Hapus 3", "Delete");
		// Deleting first asks for confirmation and then reports the deletion, so two messages are
		// closed.
		assertEquals("Are you sure you want to delete this address?", closeMessage());
		assertEquals("The address has been deleted.", closeMessage());
		assertEquals(Arrays.asList("Jalan Gudang 22, Bandung, 40111|EditDelete"), rows("gridAddress"));

		// With authentication OTP on, the form needs an SMS credential, so one is added before
		// saving.
		check("rdoAuthOTPTrue");
		addSmsCredential("btnAddSmsCredential", "smsuser", "KOPI");

		click("btnSave");
		assertEquals("The community owner has been saved.", closeMessage());
		// A successful save returns to the search list.
		assertTrue(isShown("btnSearch"));

		type("txtCoCode", "430001");
		click("btnSearch");
		List<String> rows = rows("gridSearchResult");
		assertEquals(1, rows.size());
		// The Dec 31, 2099 date typed in the form shows as 31/12/2099.
		assertTrue(rows.get(0).startsWith("430001|Kopi Jaya|Active") && rows.get(0).contains("|31/12/2099|"));
		clickRowButton("gridSearchResult", "430001", "View");
		assertTrue(rows("gridContact").contains("Fax|021-5550001"));
		String view = pageText();
		// Each value typed in the form, including the second bank's bin and the admin username,
		// must appear somewhere on the view page.
		for (String shown : new String[] { "Kopi Jaya", "SIUP-430001", "kopi@jaya.example", "Jalan Kopi 1", "Jakarta Pusat",
				"1234430001", "5678430001", "8430002", "info@jaya.example", "Jalan Gudang 22", "KopiJaya01" }) {
			assertTrue(shown + " not on the view page", view.contains(shown));
		}
		Organization saved = ((OrganizationService) bean("organizationService")).getOrganizationByCode("430001");
		// Checks the stored side: the OTP flag, both uploaded images, one SMS credential and the
		// API key.
		assertTrue(saved.isAuthOTP() && saved.getOrgLogo().length > 0 && saved.getBackgroundCard().length > 0);
		assertEquals(1, saved.getSmsCredential().size());
		assertEquals("api-430001", saved.getApiKey());
		// The Other contact is stored with type CT_XXFax, which is its typed label appended to
		// CT_XX.
		assertTrue(saved.getOrganizationContact().stream().anyMatch(c -> "CT_XXFax".equals(c.getContactType())));

		// The new admin logs in with the username and the generated password and sees the contact
		// on the CO identity page.
		login("KopiJaya01", password);
		click("menuCoIdentity");
		assertTrue(rows("gridContact").contains("Fax|021-5550001"));
	}

	@Test
	public void popupsAndRegistrationRefuseWrongInput() throws Exception {
		// Seeds CO 430100 so that its code counts as taken.
		registerCo("430100");
		login(ADMIN, ADMIN_PASSWORD);
		openRegistration();
		// The code checks run in order: empty, non-digits, then already used.
		click("btnSave");
		assertEquals("Please fill in the CO code.", closeMessage());
		type("txtCoCode", "43ab01");
		click("btnSave");
		assertEquals("The CO code must contain numbers only.", closeMessage());
		type("txtCoCode", "430100");
		click("btnSave");
		assertEquals("This CO code already exists.", closeMessage());
		type("txtCoCode", "430101");
		type("txtCommunityName", "Teh Manis");
		type("txtSiup", "SIUP-430101");
		type("txtEmail", "not-an-email");
		click("btnSave");
		assertEquals("The email address is not valid.", closeMessage());
		type("txtEmail", "teh@manis.example");
		// Turning either OTP flag on without an SMS credential stops the save.
		check("rdoAuthOTPTrue");
		click("btnSave");
		assertEquals("Please add an SMS credential. It is required when Authentication OTP or Registration OTP is enabled.", closeMessage());
		check("rdoAuthOTPFalse");
		check("rdoRegOTPTrue");
		click("btnSave");
		assertEquals("Please add an SMS credential. It is required when Authentication OTP or Registration OTP is enabled.", closeMessage());
		check("rdoRegOTPFalse");
		mainAddress("Jalan Teh 1", "DKI Jakarta", "Jakarta Pusat", "10a10");
		click("btnSave");
		assertEquals("The postal code must contain numbers only.", closeMessage());
		type("txtPostalCode", "10110");
		// TehPahit01 is refused because it does not start with the community name without spaces,
		// TehManis. Typed fields keep their values.
		type("txtUsername", "TehPahit01");
		click("btnGenerate");
		type("txtName", "Siti");
		type("dbEffectiveDateFrom", day(0));
		click("btnSave");
		assertEquals("The username must be the community name without spaces, followed by digits.", closeMessage());
		assertEquals("Teh Manis", value("txtCommunityName"));
		assertEquals("teh@manis.example", value("txtEmail"));

		// The bank popup needs a bank, then a digits-only account number, and keeps the chosen
		// bank after a refusal.
		click("btnAddPoolBank");
		click("btnSave");
		assertEquals("Please select a bank.", closeMessage());
		select("lbBankName", "Bank Mandiri");
		type("txtAccountNumber", "12ab");
		click("btnSave");
		assertEquals("The account number must contain numbers only.", closeMessage());
		assertEquals("Bank Mandiri", selected("lbBankName"));
		type("txtAccountNumber", "1111430101");
		type("txtAccountName", "Teh Manis");
		type("txtBin", "9430100");
		type("txtLengthVa", "10");
		select("lbCurrency", "IDR - Rupiah");
		select("lbFundType", "Current Account");
		click("btnSave");
		// Bin 9430100 is already in use, so the account is refused.
		assertEquals("Bin Already Exist", closeMessage());
		addBank("Bank Mandiri", "1111430101", "8430101", "IDR - Rupiah", "Current Account");
		assertEquals(OK_BANK, closeMessage());
		// A second bank with the same currency and fund type is refused.
		addBank("Bank Central Asia", "2222430101", "8430102", "IDR - Rupiah", "Current Account");
		assertEquals("Fund Type Already Exist", closeMessage());
		// Changing the fund type but using another currency is refused as well.
		addBank("Bank Central Asia", "2222430101", "8430102", "USD - US Dollar", "Saving Account");
		assertEquals("Different Currency", closeMessage());
		// Same currency and a new fund type pass those checks, but the bin is the one of the
		// account just added.
		addBank("Bank Central Asia", "2222430101", "8430101", "IDR - Rupiah", "Saving Account");
		assertEquals("Bin Already Exist", closeMessage());
		// After the refusals, only the first account is listed.
		assertEquals(1, rows("gridSearchResult").size());

		// The contact popup checks the email shape, then needs a label for Other, and keeps the
		// typed number.
		click("btnAddContact");
		select("lbContactType", "Email");
		type("txtContactNumber", "bad@");
		click("btnSave");
		assertEquals("The email address is not valid.", closeMessage());
		select("lbContactType", "Other");
		click("btnSave");
		assertEquals("Please fill in the other contact type.", closeMessage());
		assertEquals("bad@", value("txtContactNumber"));
		closeWindow(zk("winContactAdd"));

		// The address popup needs a country and keeps the typed address.
		click("btnAddAddress");
		type("txtFullAddress", "Jalan Teh 2");
		click("btnSave");
		assertEquals("Please select a country.", closeMessage());
		assertEquals("Jalan Teh 2", value("txtFullAddress"));
	}

	@Test
	public void cancelReturnsToTheListAndSavesNothing() throws Exception {
		login(ADMIN, ADMIN_PASSWORD);
		openRegistration();
		type("txtCoCode", "430200");
		type("txtCommunityName", "Batal");
		addBank("Bank Mandiri", "3333430200", "8430200", "IDR - Rupiah", "Current Account");
		assertEquals(OK_BANK, closeMessage());
		click("btnCancel");
		assertTrue(isShown("btnSearch"));
		type("txtCoCode", "430200");
		click("btnSearch");
		assertTrue(rows("gridSearchResult").isEmpty());
		assertNull(((OrganizationService) bean("organizationService")).getOrganizationByCode("430200"));
	}

	/**
	 * Opens the registration form from the CO account menu.
	 */
	private void openRegistration() {
		click("menuCoAccount");
		click("btnRegisterNewCommunity");
	}

	/**
	 * Fills the mail server, SCP, source and biller fields of the registration form.
	 */
	private void mailAndBiller() {
		String[][] fields = { { "txtSmtp", "smtp.jaya.example" }, { "txtSmtpUser", "mailer" }, { "txtSmtpPass", "mailpw" },
				{ "txtSmtpPort", "587" }, { "txtStrartTtls", "true" }, { "txtScpUid", "scpu" }, { "txtScpPwd", "scpp" },
				{ "txtScpMid", "scpm" }, { "txtSourceId", "src" }, { "txtSourceUser", "srcu" }, { "txtSourcePassword", "srcp" },
				{ "txtBillerInq", "http://biller.example/inq" }, { "txtBillerPay", "http://biller.example/pay" } };
		for (String[] field : fields) {
			type(field[0], field[1]);
		}
	}

	/**
	 * Opens the pool bank popup, fills every field with a VA length of 10, and saves. The caller
	 * reads and closes the resulting message.
	 */
	private void addBank(String bank, String number, String bin, String currency, String fundType) {
		click("btnAddPoolBank");
		select("lbBankName", bank);
		type("txtAccountNumber", number);
		// The account name is derived from the number, for example Account 1234430001.
		type("txtAccountName", "Account " + number);
		type("txtBin", bin);
		type("txtLengthVa", "10");
		select("lbCurrency", currency);
		select("lbFundType", fundType);
		click("btnSave");
	}
}
