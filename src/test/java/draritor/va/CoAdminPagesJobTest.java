/*
 * Browser-driven tests walk a community owner (CO) through its own pages: identity, bank accounts,
 * PIC users and change password. Each test registers a CO with its own code, logs in as that CO's
 * user and drives the pages through the WebAppJobSupport helpers. The identity, bank account and
 * PIC windows are chained by Next and Back buttons, so a test clicks through them in order to
 * reach a later window. Some tests change data through service beans before logging in. After UI
 * actions, they check the database through the same beans as well as checking the page.
 */
package draritor.va;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import draritor.va.core.entity.Organization;
import draritor.va.core.entity.OrganizationBank;
import draritor.va.core.service.BankService;
import draritor.va.core.service.OrganizationBankService;
import draritor.va.core.service.OrganizationService;
import draritor.va.core.service.UserService;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

/**
 * A CO admin's identity, bank accounts, PIC users and change password.
 */
public class CoAdminPagesJobTest extends WebAppJobSupport {

	/**
	 * Registers the CO, then logs in with the login ID "co" followed by the code and the shared CO
	 * password, and opens the identity window. For example, code 700001 logs in as co700001.
	 */
	private void openIdentity(String code) throws Exception {
		registerCo(code);
		login("co" + code, CO_PASSWORD);
		click("menuCoIdentity");
	}

	@Test
	public void identityShowsTheCoAndNextOpensBankAccounts() throws Exception {
		openIdentity("700001");
		// Each expected label embeds the code the CO was registered with, such as "CO 700001" or
		// "SIUP-700001".
		assertEquals("CO 700001", text("lblCommunityName"));
		assertEquals("SIUP-700001", text("lblSiup"));
		assertEquals("co700001@example.com", text("lblEmail"));
		assertEquals("Jalan 700001", text("lblMainAddress"));
		assertEquals("Indonesia", text("lblCountry"));
		assertEquals("DKI Jakarta", text("lblProvince"));
		assertEquals("Jakarta Pusat", text("lblCity"));
		assertEquals("10110", text("lblPostalCode"));
		// The address grid joins the address, city and postal code with commas.
		assertTrue(text("gridAddress").contains("Jalan 700001, Jakarta Pusat, 10110"));
		assertTrue(cells("gridContact").contains("Email contact700001@example.com"));
		click("btnNext");
		assertTrue(isShown("winCoBankAccount"));
	}

	@Test
	public void bankAccountsArePagedWithBackAndNext() throws Exception {
		Organization organization = registerCo("700002");
		OrganizationBankService banks = bean("organizationBankService");
		// The loop runs for i from 10 to 20, adding 11 accounts. With the registered main account,
		// that makes 12 rows. The first page of 10 holds the main account and accounts 10 to 18,
		// and the second page holds 19 and 20. For example, i = 18 gives account number
		// 8870000218.
		for (int i = 10; i < 21; i++) {
			OrganizationBank bank = new OrganizationBank();
			// Every added account uses the second bank from getAllBanks, which the grid shows as
			// Bank Mandiri.
			bank.setBank(((BankService) bean("bankService")).getAllBanks().get(1));
			bank.setBankAccountNumber("88700002" + i);
			bank.setAccountName("Saving " + i);
			bank.setBin("8700002" + i);
			bank.setCurrency("USD");
			bank.setFundType("SAVING_ACCOUNT");
			bank.setBalance(BigDecimal.ZERO);
			bank.setOrganization(organization);
			banks.saveOrganizationBank(bank);
		}
		login("co700002", CO_PASSWORD);
		click("menuCoIdentity");
		click("btnNext");
		String page1 = cells("gridSearchResult");
		assertTrue(page1.contains("77700002 Account 700002 Bank Central Asia IDR - Rupiah Current Account"));
		// The grid renders the stored currency and fund type as labels: USD becomes "USD - US
		// Dollar" and SAVING_ACCOUNT becomes "Saving Account".
		assertTrue(page1.contains("8870000218 Saving 18 Bank Mandiri USD - US Dollar Saving Account"));
		assertFalse(page1.contains("8870000219"));
		assertEquals(10, rows("gridSearchResult").size());
		nextPage();
		String page2 = cells("gridSearchResult");
		assertTrue(page2.contains("8870000219") && page2.contains("8870000220"));
		assertFalse(page2.contains("77700002"));
		// Next from the bank accounts opens the PIC window. The two Backs then step PIC to bank
		// accounts, then bank accounts to identity.
		click("btnNext");
		assertTrue(isShown("winCoPic"));
		click("btnBack");
		click("btnBack");
		assertTrue(isShown("winCoIdentity"));
	}

	@Test
	public void picUsersAreAddedDeletedAndFinishActivatesTheCo() throws Exception {
		Organization organization = registerCo("700003");
		// The CO is made inactive before login, so the final checks can show that Finish sets it
		// to ACT.
		organization.setStatus("INA");
		OrganizationService organizations = bean("organizationService");
		organizations.updateOrganization(organization);
		login("co700003", CO_PASSWORD);
		click("menuCoIdentity");
		click("btnNext");
		// Two Nexts are needed: the first goes from identity to bank accounts, the second from
		// bank accounts to PIC.
		click("btnNext");
		// The registered CO admin user is already listed, with its password masked.
		assertTrue(cells("gridPic").contains("co700003 ******** CO Business Admin"));
		click("btnAdd");
		// The username is the community name without spaces followed by digits: CO700003 then 01.
		type("txtUsername", "CO70000301");
		type("txtPassword", "PicSecret1");
		select("lbRole", "CO Operator");
		type("txtName", "Pic One");
		type("dbEffectiveDateFrom", day(0));
		click("btnSave");
		assertEquals("The PIC has been saved.", closeMessage());
		// The saved PIC is checked in the database through the user service, not only in the grid.
		assertTrue(((UserService) bean("userService")).getUserByLoginId("CO70000301") != null);
		// The grid text is the failure message, so a failed assertion shows what the grid held.
		assertTrue(cells("gridPic"), cells("gridPic").contains("CO70000301 ******** CO Operator"));

		clickRowButton("gridPic", "CO70000301", "Delete");
		// Delete first asks for confirmation and then reports the result, so two messages are
		// closed in turn.
		assertEquals("Are you sure you want to delete this PIC?", closeMessage());
		assertEquals("The PIC has been deleted.", closeMessage());
		assertFalse(cells("gridPic").contains("CO70000301"));
		// A null lookup shows that the user is removed from the database, not only hidden from the
		// grid.
		assertEquals(null, ((UserService) bean("userService")).getUserByLoginId("CO70000301"));

		click("btnBack");
		assertTrue(isShown("winCoBankAccount"));
		click("btnNext");
		// Finish leaves the wizard for the welcome page and activates the CO.
		click("btnFinish");
		assertTrue(pageText().contains("Welcome to the CO registration administration."));
		Organization stored = organizations.getOrganizationByCode("700003");
		assertEquals("ACT", stored.getStatus());
		// Only the year, month and day are compared, so the time of day at which Finish ran does
		// not matter.
		assertEquals(new SimpleDateFormat("yyyyMMdd").format(new Date()),
				new SimpleDateFormat("yyyyMMdd").format(stored.getEffectiveDateFrom()));
	}

	/**
	 * Fills all three password fields on every call, so no value from an earlier attempt carries
	 * over, then saves and returns the message shown.
	 */
	private String changePassword(String old, String newPassword, String confirm) {
		type("txtOldPassword", old);
		type("txtNewPassword", newPassword);
		type("txtConfirmNewPassword", confirm);
		click("btnSave");
		return closeMessage();
	}

	@Test
	public void changePasswordRefusesEachRuleThenTakesTheNewPassword() throws Exception {
		registerCo("700004");
		login("co700004", CO_PASSWORD);
		click("menuChangePassword");
		// Each call meets every rule checked before it and breaks exactly one more, so each
		// message comes from one rule. For example, "Short1" has 6 characters and
		// "ThsjKcCnjJblHnjt23445" has 21, falling on either side of the 8 to 20 range. "CO700004"
		// matches the login ID co700004 apart from case, and "MyPassWord1" is caught despite its
		// mixed case.
		assertEquals("Please fill in the old password.", changePassword("", "", ""));
		assertEquals("The old password is incorrect.", changePassword("Wrong123", "", ""));
		assertEquals("Please fill in the new password.", changePassword(CO_PASSWORD, "", ""));
		assertEquals("Please confirm the new password.", changePassword(CO_PASSWORD, "NewSecret1", ""));
		assertEquals("The new password and the confirmation do not match.", changePassword(CO_PASSWORD, "NewSecret1", "NewSecret2"));
		assertEquals("The new password must be different from the old password.", changePassword(CO_PASSWORD, CO_PASSWORD, CO_PASSWORD));
		assertEquals("The new password must be 8 to 20 characters long.", changePassword(CO_PASSWORD, "Short1", "Short1"));
		assertEquals("The new password must be 8 to 20 characters long.",
				changePassword(CO_PASSWORD, "ThsjKcCnjJblHnjt23445", "ThsjKcCnjJblHnjt23445"));
		assertEquals("The new password must not be the same as the login ID.", changePassword(CO_PASSWORD, "CO700004", "CO700004"));
		assertEquals("The new password must not contain the word \"password\".", changePassword(CO_PASSWORD, "MyPassWord1", "MyPassWord1"));
		assertEquals("The password has been changed.", changePassword(CO_PASSWORD, "NewSecret1", "NewSecret1"));
		assertTrue(isShown("winCoIdentity"));

		// The old password no longer works, so the browser stays on login.zul, while the new one
		// reaches the CO menu.
		login("co700004", CO_PASSWORD);
		assertTrue(driver.getCurrentUrl().contains("login.zul"));
		login("co700004", "NewSecret1");
		assertTrue(isShown("menuCoIdentity"));
	}
}
