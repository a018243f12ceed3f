/*
 * Exercises the sub-CO account pages end to end: search with paging and filters, registration with
 * its checks, editing, and the view with its popups. Test data is stored straight through Spring
 * service beans taken from the running web app. The browser then drives the ZK pages as the
 * administrator or as a CO admin. Results are read back from the page and from the services. The
 * server and its in-memory database are shared by all job test classes, so rows stored by one test
 * are still there for the others.
 */
package draritor.va;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import draritor.va.core.common.util.FormatterUtil;
import draritor.va.core.entity.Organization;
import draritor.va.core.entity.SubOrganization;
import draritor.va.core.entity.SubOrganizationAddress;
import draritor.va.core.entity.SubOrganizationContact;
import draritor.va.core.service.SubOrganizationAddressService;
import draritor.va.core.service.SubOrganizationService;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;

import org.junit.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;

public class SubCoJobTest extends WebAppJobSupport {

	/**
	 * Looks up the service bean by name in the web application's Spring context on each call; bean
	 * casts it to the declared return type unchecked.
	 */
	private static SubOrganizationService subCos() {
		return bean("subOrganizationService");
	}

	/** Stores a sub-CO of the CO with a main address in Jakarta Pusat, an email contact and an other address. */
	private static SubOrganization storeSubCo(Organization co, String code, String name) throws Exception {
		// Each address and the contact get the sub-CO set on them as well as being added to its
		// sets, so both sides of the relation are filled before the one save.
		SubOrganization sub = new SubOrganization();
		sub.setSubOrganizationCode(code);
		sub.setName(name);
		sub.setEmail("sub" + code + "@example.com");
		sub.setStatus("ACT");
		sub.setEffectiveDateFrom(new Date());
		// DAY is a long, so 400 * DAY is 34,560,000,000 ms in long arithmetic; as an int product
		// it would overflow.
		sub.setEffectiveDateTo(new Date(System.currentTimeMillis() + 400 * DAY));
		sub.setOrganization(co);
		sub.setSubOrgLogo(PNG);
		sub.setBackgroundCard(PNG);
		// The pages show city code JKT as Jakarta Pusat and JKS as Jakarta Selatan, which later
		// assertions rely on.
		sub.setSubOrganizationAddress(new HashSet<>(Arrays.asList(address(sub, "Main", "Jalan " + code, "JKT", "10110"),
				address(sub, "Other", "Gang " + code, "JKS", "12120"))));
		SubOrganizationContact contact = new SubOrganizationContact();
		contact.setContactType("EMAIL");
		contact.setContact("c" + code + "@example.com");
		contact.setSubOrganization(sub);
		sub.setSubOrganizationContact(new HashSet<>(Arrays.asList(contact)));
		subCos().saveSubOrganization(sub);
		// Returns the same instance that was saved; callers change it and save it again, or read
		// its addresses.
		return sub;
	}

	private static SubOrganizationAddress address(SubOrganization sub, String type, String text, String city, String postal) {
		SubOrganizationAddress address = new SubOrganizationAddress();
		address.setAddress(text);
		address.setCountry("ID");
		address.setProvince("JK");
		address.setCity(city);
		address.setPostalCode(postal);
		address.setAddressType(type);
		address.setSubOrganization(sub);
		return address;
	}

	/**
	 * login clears cookies first, so each call starts a fresh admin session on the sub-CO list.
	 */
	private void openList() {
		login(ADMIN, ADMIN_PASSWORD);
		click("menuSubCoAccount");
	}

	/**
	 * Only the code field is set; the name, status and date filters keep whatever was typed
	 * before, so a test that used them must clear them first.
	 */
	private void searchCode(String code) {
		type("txtSubCoCode", code);
		click("btnSearch");
	}

	@Test
	public void searchPagesAndOpensEditAndView() throws Exception {
		Organization co = registerCo("600001");
		// Codes 610001 to 610011 plus 610099 below make 12 rows that all contain 6100; at 10 rows
		// a page the list shows 10, then 2 after nextPage.
		for (int i = 1; i <= 11; i++) {
			storeSubCo(co, String.format("6100%02d", i), "Search Sub " + i);
		}
		// Saved again with status INA, so this row alone matches the Inactive filter below.
		SubOrganization inactive = storeSubCo(co, "610099", "Search Sub Idle");
		inactive.setStatus("INA");
		subCos().saveSubOrganization(inactive);
		openList();
		searchCode("6100");
		assertEquals(10, rows("gridSearchResult").size());
		assertTrue(text("paging").contains("12"));
		nextPage();
		assertEquals(2, rows("gridSearchResult").size());

		// With the code cleared, the lower-case name "sub idle" still finds "Search Sub Idle", so
		// the name search ignores case.
		type("txtSubCoCode", "");
		type("txtSubCoName", "sub idle");
		click("btnSearch");
		assertTrue(text("gridSearchResult").contains("610099"));
		// All 12 names contain "search sub"; Inactive narrows them to 610099, whose start date of
		// today lies between yesterday and tomorrow.
		type("txtSubCoName", "search sub");
		select("lbStatus", "Inactive");
		type("txtEffectiveDateFrom", day(-1));
		type("txtEffectiveDateTo", day(1));
		click("btnSearch");
		assertTrue(text("gridSearchResult").contains("610099"));
		assertFalse(text("gridSearchResult").contains("610001"));
		// Days 2 to 3 fall inside the row's validity of today to 400 days ahead, yet the row must
		// drop out, so the range is expected to test the start date only.
		type("txtEffectiveDateFrom", day(2));
		type("txtEffectiveDateTo", day(3));
		click("btnSearch");
		assertFalse(text("gridSearchResult").contains("610099"));

		// Leaves only the code and the name "search sub" as filters, which "Search Sub 5" also
		// matches.
		select("lbStatus", "-- Please select --");
		type("txtEffectiveDateTo", "");
		type("txtEffectiveDateFrom", "");
		searchCode("610005");
		// Edit fills the form's name input, read with value; View shows the name as a label, read
		// with text.
		clickRowButton("gridSearchResult", "610005", "Edit");
		assertEquals("Search Sub 5", value("txtSubCommunityName"));
		click("btnBack");
		// clickRowButton needs the row on the grid, so the code is searched again after Back.
		searchCode("610005");
		clickRowButton("gridSearchResult", "610005", "View");
		assertEquals("Search Sub 5", text("lblSubCoName"));
	}

	@Test
	public void coAdminSeesOnlyItsOwnCosSubCos() throws Exception {
		storeSubCo(registerCo("600006"), "660001", "Own Sub");
		storeSubCo(registerCo("600007"), "670001", "Other Sub");
		login("co600006", CO_PASSWORD);
		click("menuSubCoAccount");
		// A CO admin gets no search panel; the grid already lists the one sub-CO of its own CO and
		// none of the other CO's.
		assertFalse(isShown("panelSearchSubCOAccount"));
		assertEquals(1, rows("gridSearchResult").size());
		// rowButton throws if the Edit button is missing, so this line checks that the CO admin
		// may edit.
		rowButton("gridSearchResult", "660001", "Edit");
		clickRowButton("gridSearchResult", "660001", "View");
		assertEquals("Own Sub", text("lblSubCoName"));
	}

	@Test
	public void registersSubCoWithImagesContactsAndAddress() throws Exception {
		registerCo("600002");
		openList();
		click("btnRegisterNewSubCommunity");
		// registerCo names each CO "CO " plus its code, which is the listbox label.
		select("lbCo", "CO 600002");
		type("txtSubCoCode", "620001");
		type("txtSubCommunityName", "Registered Sub");
		type("txtEmail", "reg620001@example.com");
		mainAddress("Jalan Merdeka 1", "DKI Jakarta", "Jakarta Selatan", "12120");
		type("dbEffectiveDateFrom", day(1));
		type("dbEffectiveDateTo", day(30));
		// 3,000,001 bytes is one over 3,000,000, so the upload is refused and the logo label stays
		// empty.
		upload("btnBrowseLogo", new byte[3000001]);
		assertEquals("Maximum image size: 3.0Mb", closeMessage());
		assertEquals("", text("lbLogoDir"));
		upload("btnBrowseLogo", PNG);
		upload("btnBrowsBackroundCard", PNG);
		// upload writes a temp file ending in .png, whose name the label shows.
		assertTrue(text("lbLogoDir").endsWith(".png"));
		addContact("Phone", null, "0812345678");
		// With type Other, the typed name Fax becomes the contact's type in the grid.
		addContact("Other", "Fax", "021555");
		assertTrue(text("gridContact").contains("Fax"));
		addAddress("Jalan Braga 2", "Bandung", "40111");
		assertTrue(text("gridAddress").contains("Jalan Braga 2, Bandung, 40111"));
		click("btnSave");
		assertEquals("The sub community owner has been saved.", closeMessage());
		searchCode("620001");
		// Now plus 30 days gives the same day as day(30) typed above; the list shows it in the
		// short format and the view in the full one.
		Date effectiveTo = new Date(System.currentTimeMillis() + 30 * DAY);
		assertTrue(text("gridSearchResult").contains("Registered Sub"));
		// The search returns one row; the "|" on both sides makes the date match a whole cell,
		// since rows joins the cells with "|".
		assertTrue(rows("gridSearchResult").get(0).contains("|" + FormatterUtil.dateFormat(effectiveTo) + "|"));
		clickRowButton("gridSearchResult", "620001", "View");
		assertEquals(FormatterUtil.dateFullFormat(effectiveTo), text("lblDateTo"));
		assertTrue(rows("gridContact").contains("Fax|021555"));

		SubOrganization stored = subCos().getSubOrganizationByCode("620001");
		assertEquals("600002", stored.getOrganization().getOrganizationCode());
		assertEquals(PNG.length, stored.getSubOrgLogo().length);
		assertNotNull(stored.getBackgroundCard());
		// Two contacts, Phone and Fax, and two addresses, the main one and Jalan Braga 2.
		assertEquals(2, stored.getSubOrganizationContact().size());
		assertEquals(2, stored.getSubOrganizationAddress().size());
	}

	@Test
	public void registrationRefusesWrongFieldsAndCancelReturnsToList() throws Exception {
		Organization co = registerCo("600003");
		storeSubCo(co, "630001", "Used Sub");
		openList();
		click("btnRegisterNewSubCommunity");
		type("txtSubCoCode", "630002");
		// The checks run in this order: a CO must be chosen, then the code must be digits only,
		// then unused (630001 is stored above), then the email must be valid; each save here fails
		// on the next check.
		click("btnSave");
		assertEquals("Please select a CO.", closeMessage());
		select("lbCo", "CO 600003");
		type("txtSubCoCode", "63A002");
		click("btnSave");
		assertEquals("The CO code must contain numbers only.", closeMessage());
		type("txtSubCoCode", "630001");
		click("btnSave");
		assertEquals("This CO code already exists.", closeMessage());
		type("txtSubCoCode", "630002");
		type("txtSubCommunityName", "Refused Sub");
		type("txtEmail", "not-an-email");
		click("btnSave");
		assertEquals("The email address is not valid.", closeMessage());
		// None of the refused saves stored a row.
		assertNull(subCos().getSubOrganizationByCode("630002"));
		click("btnCancel");
		assertTrue(isShown("btnRegisterNewSubCommunity"));
	}

	@Test
	public void editsSubCoAndItsContactsAndAddresses() throws Exception {
		Organization co = registerCo("600004");
		storeSubCo(co, "640001", "Edit Sub");
		openList();
		searchCode("640001");
		clickRowButton("gridSearchResult", "640001", "Edit");
		// On edit the CO is shown as a label, not as a listbox.
		assertEquals("CO 600004", text("lblCoName"));
		assertTrue(text("gridAddress").contains("Gang 640001, Jakarta Selatan, 12120"));
		type("txtSubCommunityName", "Edited Sub");
		type("txtEmail", "edited640001@example.com");
		select("lbStatus", "Inactive");
		type("dbEffectiveDateFrom", day(1));
		type("dbEffectiveDateTo", day(60));
		mainAddress("Jalan Asia Afrika 5", "Jawa Barat", "Bekasi", "17111");
		// One byte longer than PNG, so the stored length shows that the new logo replaced the old
		// one.
		byte[] logo = Arrays.copyOf(PNG, PNG.length + 1);
		upload("btnBrowseLogo", logo);

		addContact("Phone", null, "0811111");
		clickRowButton("gridContact", "0811111", "Edit");
		type("txtContactNumber", "0822222");
		click("btnSave");
		assertEquals("The contact has been saved.", closeMessage());
		// closeMessage clicks the box's first button; its text isn't checked here.
		clickRowButton("gridContact", "c640001@example.com", "Delete");
		closeMessage();
		// Before Update is clicked, the store already holds the edited phone and no longer the
		// email contact, so contact changes are saved at once; the type is stored upper case.
		assertEquals("[PHONE 0822222]", contactsOf(subCos().getSubOrganizationByCode("640001")));

		addAddress("Jalan Dago 9", "Bandung", "40135");
		clickRowButton("gridAddress", "Jalan Dago 9", "Edit");
		type("txtFullAddress", "Jalan Dago 10");
		click("btnSave");
		assertEquals("The address has been saved.", closeMessage());
		assertTrue(text("gridAddress").contains("Jalan Dago 10, Bandung, 40135"));
		// Removes the Other address stored by storeSubCo.
		clickRowButton("gridAddress", "Gang 640001", "Delete");
		closeMessage();
		assertFalse(text("gridAddress").contains("Gang 640001"));

		click("btnUpdate");
		assertEquals("The sub community owner has been saved.", closeMessage());
		assertTrue(isShown("btnRegisterNewSubCommunity"));
		SubOrganization stored = subCos().getSubOrganizationByCode("640001");
		assertEquals("Edited Sub", stored.getName());
		assertEquals("edited640001@example.com", stored.getEmail());
		assertEquals("INA", stored.getStatus());
		// Compared as dateText, so only the day counts, not the time.
		assertEquals(day(60), dateText(stored.getEffectiveDateTo()));
		assertEquals(logo.length, stored.getSubOrgLogo().length);
		// Set order isn't fixed, so the "type address city" strings are sorted; Bekasi is stored
		// as BKS and Bandung as BDG, and the first main address was replaced, not added to.
		StringBuilder addresses = new StringBuilder();
		stored.getSubOrganizationAddress().stream().map(a -> a.getAddressType() + " " + a.getAddress() + " " + a.getCity())
				.sorted().forEach(a -> addresses.append(a).append(';'));
		assertEquals("Main Jalan Asia Afrika 5 BKS;Other Jalan Dago 10 BDG;", addresses.toString());
	}

	@Test
	public void updateStoresMainAddressOfSubCoThatHasNone() throws Exception {
		SubOrganization sub = storeSubCo(registerCo("600005"), "640002", "No Main");
		// The Main address is removed through the address service by its id; the loop only uses
		// the saved object to find that id.
		for (SubOrganizationAddress address : sub.getSubOrganizationAddress()) {
			if (address.getAddressType().equals("Main")) {
				((SubOrganizationAddressService) bean("subOrganizationAddressService")).removeSubOrganizationAddress(address.getSubOrganizationAddressId());
			}
		}
		openList();
		searchCode("640002");
		clickRowButton("gridSearchResult", "640002", "Edit");
		mainAddress("Jalan Braga 7", "Jawa Barat", "Bandung", "40111");
		click("btnUpdate");
		assertEquals("The sub community owner has been saved.", closeMessage());
		StringBuilder addresses = new StringBuilder();
		subCos().getSubOrganizationByCode("640002").getSubOrganizationAddress().stream()
				.map(a -> a.getAddressType() + " " + a.getAddress() + " " + a.getCity()).sorted().forEach(a -> addresses.append(a).append(';'));
		// Update added a new Main address, while the Other one stayed.
		assertEquals("Main Jalan Braga 7 BDG;Other Gang 640002 JKS;", addresses.toString());
	}

	private static String contactsOf(SubOrganization sub) {
		// Sorting makes the result independent of the set's order; a list's toString gives the
		// form "[TYPE contact, ...]".
		return sub.getSubOrganizationContact().stream().map(c -> c.getContactType() + " " + c.getContact()).sorted().toList().toString();
	}

	@Test
	public void viewsSubCoWithMemberImagesLedgerAndBack() throws Exception {
		Organization co = registerCo("600005");
		SubOrganization sub = storeSubCo(co, "650001", "View Sub");
		openList();
		searchCode("650001");
		clickRowButton("gridSearchResult", "650001", "View");
		assertEquals("CO 600005", text("lblCoName"));
		assertEquals("650001", text("lblSubCoCode"));
		assertEquals("sub650001@example.com", text("lblSubCoEmail"));
		assertEquals("Jalan 650001", text("lblMainAddress"));
		assertEquals("Jakarta Pusat", text("lblCity"));
		// The full date format the view labels use, applied to the dates storeSubCo set.
		SimpleDateFormat full = new SimpleDateFormat("dd MMMM yyyy");
		assertEquals(full.format(sub.getEffectiveDateFrom()), text("lblDateFrom"));
		assertEquals(full.format(sub.getEffectiveDateTo()), text("lblDateTo"));
		assertTrue(text("gridContact").contains("c650001@example.com"));
		assertTrue(text("gridAddress").contains("Gang 650001, Jakarta Selatan, 12120"));

		click("btnViewMember");
		assertTrue(text("winViewCoMember").contains("View Sub"));
		// The member window is closed by its Close button and must then be hidden.
		press(zk("winViewCoMember").findElement(By.xpath(".//button[text()='Close']")));
		assertFalse(isShown("winViewCoMember"));
		for (String button : new String[] { "btnViewLogo", "btnViewBackCard" }) {
			click(button);
			// Logo and back card each open a modal window whose text contains Picture and that
			// holds an img; the first modal on the page is taken and closed with its close icon
			// before the next button.
			WebElement picture = driver.findElements(By.cssSelector(".z-window-modal")).get(0);
			assertTrue(picture.getText().contains("Picture"));
			assertFalse(picture.findElements(By.cssSelector("img")).isEmpty());
			closeWindow(picture);
		}
		// Back returns to the list, where the code is searched again to reach the View page and
		// its ledger window.
		click("btnBack");
		assertTrue(isShown("btnRegisterNewSubCommunity"));
		searchCode("650001");
		clickRowButton("gridSearchResult", "650001", "View");
		click("btnViewLedger");
		assertTrue(isShown("winCOBookLedger"));
	}
}
