package draritor.va;

import static org.junit.Assert.assertEquals;

import draritor.va.core.entity.Organization;
import draritor.va.core.entity.OrganizationAddress;
import draritor.va.core.entity.OrganizationBalance;
import draritor.va.core.entity.OrganizationBank;
import draritor.va.core.entity.OrganizationContact;
import draritor.va.core.entity.OrganizationCredential;
import draritor.va.core.entity.Unit;
import draritor.va.core.entity.User;
import draritor.va.core.service.BankService;
import draritor.va.core.service.FunctionGroupService;
import draritor.va.core.service.OrganizationService;
import draritor.va.core.service.UserPasswordGenerator;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.openqa.selenium.By;
import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.Keys;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.chrome.ChromeDriver;
import org.openqa.selenium.chrome.ChromeOptions;
import org.openqa.selenium.support.ui.Select;
import org.openqa.selenium.support.ui.WebDriverWait;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * Job tests: the web application in embedded Jetty on an in-memory database, driven in headless
 * Chromium as a user would. Widgets are found by their ZK id.
 */
public abstract class WebAppJobSupport {

	public static final String ADMIN = "admin";
	public static final String ADMIN_PASSWORD = "Admin2026";
	public static final String CO_PASSWORD = "Secret123";
	protected static final long DAY = 24L * 3600 * 1000;
	/** A 1x1 PNG image. */
	protected static final byte[] PNG = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

	private static Server server;
	private static WebAppContext context;
	protected static String baseUrl;
	protected static ChromeDriver driver;

	@BeforeClass
	public static void startBrowser() throws Exception {
		if (server == null) {
			System.setProperty("jdbc.url", "jdbc:h2:mem:jobs;DB_CLOSE_DELAY=-1");
			server = new Server(0);
			context = new WebAppContext("src/main/webapp", "/");
			context.setParentLoaderPriority(true);
			server.setHandler(context);
			server.start();
			baseUrl = "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort();
		}
		System.setProperty("webdriver.chrome.driver", "/usr/bin/chromedriver");
		ChromeOptions options = new ChromeOptions();
		options.setBinary("/usr/bin/chromium");
		options.addArguments("--headless=new", "--no-sandbox", "--disable-gpu", "--disable-dev-shm-usage", "--disable-quic",
				"--no-first-run", "--disable-background-networking", "--disable-component-update", "--disable-sync",
				"--window-size=1400,1000", "--lang=en-US");
		driver = new ChromeDriver(options);
	}

	@AfterClass
	public static void stopBrowser() {
		driver.quit();
	}

	@SuppressWarnings("unchecked")
	protected static <T> T bean(String name) {
		return (T) WebApplicationContextUtils.getWebApplicationContext(context.getServletContext()).getBean(name);
	}

	/**
	 * Stores a CO as the registration does: name "CO " + code, a main address in Jakarta Pusat, a
	 * current account at the first bank, an email contact and its admin, whose login is "co" +
	 * code and password CO_PASSWORD.
	 */
	protected static Organization registerCo(String code) throws Exception {
		Organization organization = new Organization();
		organization.setOrganizationCode(code);
		organization.setName("CO " + code);
		organization.setSiup("SIUP-" + code);
		organization.setEmail("co" + code + "@example.com");
		organization.setStatus("ACT");
		organization.setEffectiveDateFrom(new Date());
		organization.setAccountNumber(code + "0000000000");
		OrganizationAddress address = new OrganizationAddress();
		address.setAddress("Jalan " + code);
		address.setCountry("ID");
		address.setProvince("JK");
		address.setCity("JKT");
		address.setPostalCode("10110");
		address.setAddressType("Main");
		address.setOrganization(organization);
		organization.setOrganizationAddress(new HashSet<OrganizationAddress>(Arrays.asList(address)));
		OrganizationBank bank = new OrganizationBank();
		bank.setBank(((BankService) bean("bankService")).getAllBanks().get(0));
		bank.setBankAccountNumber("77" + code);
		bank.setAccountName("Account " + code);
		bank.setBin("9" + code);
		bank.setCurrency("IDR");
		bank.setFundType("CURRENT_ACCOUNT");
		bank.setLengthVa("10");
		bank.setBalance(BigDecimal.ZERO);
		bank.setOrganization(organization);
		organization.setOrganizationBank(new HashSet<OrganizationBank>(Arrays.asList(bank)));
		OrganizationContact contact = new OrganizationContact();
		contact.setContactType("EMAIL");
		contact.setContact("contact" + code + "@example.com");
		contact.setOrganization(organization);
		organization.setOrganizationContact(new HashSet<OrganizationContact>(Arrays.asList(contact)));
		User user = new User();
		user.setLoginId("co" + code);
		((UserPasswordGenerator) bean("userPasswordGenerator")).setHashedPasword(user, CO_PASSWORD);
		user.setName("Admin " + code);
		user.setType("CO_ADM");
		user.setStatus("ACT");
		user.setEffectiveDateFrom(new Date());
		user.setFunctionGroup(((FunctionGroupService) bean("functionGroupService")).getByFunctionGroupCode("CO_BUS_ADM"));
		user.setOrganization(organization);
		organization.setUsers(new HashSet<User>(Arrays.asList(user)));
		OrganizationCredential credential = new OrganizationCredential();
		credential.setSmtp("smtp.example.com");
		credential.setEmail("mail" + code);
		credential.setEmailPass("mailpass");
		credential.setPort("25");
		credential.setStarttls("true");
		credential.setScpUid("scpuid");
		credential.setScpPwd("scppwd");
		credential.setScpMid("scpmid");
		credential.setSourceId("source");
		credential.setUserSource("sourceuser");
		credential.setPassSource("sourcepass");
		credential.setOrganization(organization);
		organization.setOrganizationCredential(credential);
		OrganizationBalance balance = new OrganizationBalance();
		balance.setBalanceSummary(BigDecimal.ZERO);
		balance.setOrganization(organization);
		organization.setOrganizationBalance(balance);
		((OrganizationService) bean("organizationService")).saveOrganization(organization, new Unit());
		return organization;
	}

	protected void login(String username, String password) {
		driver.manage().deleteAllCookies();
		driver.get(baseUrl + "/login.zul");
		driver.findElement(By.name("username")).sendKeys(username);
		driver.findElement(By.name("password")).sendKeys(password);
		driver.findElement(By.cssSelector("input[type=submit]")).click();
		waitForIdle();
	}

	/**
	 * Waits until the page is loaded and ZK has no request under way.
	 */
	protected void waitForIdle() {
		new WebDriverWait(driver, Duration.ofSeconds(20)).until(d -> Boolean.TRUE.equals(((JavascriptExecutor) d).executeScript(
				"return document.readyState == 'complete' && (!window.zAu || (!zAu.processing() && !zk.processing"
						// a fired event waits a moment in its desktop's queue before it is sent
						+ " && Object.values(zk.Desktop.all).every(function (d) {"
						+ " return (d._aureqs || []).every(function (r) { return r.opts && r.opts.defer; }); })));")));
	}

	/**
	 * The DOM element of the widget with this ZK id (the last one when popups repeat an id).
	 */
	protected WebElement zk(String id) {
		waitForIdle();
		@SuppressWarnings("unchecked")
		List<WebElement> found = (List<WebElement>) driver.executeScript("return jq('$" + id + "').toArray();");
		if (found.isEmpty()) {
			throw new AssertionError("no widget " + id + " on the page");
		}
		return found.get(found.size() - 1);
	}

	protected boolean isShown(String id) {
		waitForIdle();
		return Boolean.TRUE.equals(driver.executeScript("var w = zk.Widget.$(jq('$" + id + "')[0]); return !!w && w.isRealVisible();"));
	}

	protected void type(String id, String text) {
		WebElement input = zk(id);
		if (!"input".equals(input.getTagName()) && !"textarea".equals(input.getTagName())) {
			input = input.findElement(By.tagName("input"));
		}
		input.clear();
		input.sendKeys(text, Keys.TAB);
		waitForIdle();
	}

	protected void click(String id) {
		press(zk(id));
	}

	/** Clicks the element and waits for the page's answer. */
	protected void press(WebElement element) {
		// near the bottom of a border layout's pane the pane itself would take the click
		driver.executeScript("arguments[0].scrollIntoView({block: 'center'});", element);
		element.click();
		waitForIdle();
	}

	/** Clicks the radio button or checkbox with this ZK id. */
	protected void check(String id) {
		press(zk(id).findElement(By.tagName("input")));
	}

	/** The value of the input (or the input inside the widget, as of a datebox). */
	protected String value(String id) {
		WebElement input = zk(id);
		return ("input".equals(input.getTagName()) ? input : input.findElement(By.tagName("input"))).getAttribute("value");
	}

	/** The selected label of the listbox (mold="select"). */
	protected String selected(String id) {
		return new Select(zk(id)).getFirstSelectedOption().getText();
	}

	/** The button with this label in the first row of the grid that contains the text. */
	protected WebElement rowButton(String grid, String rowText, String label) {
		return zk(grid).findElement(By.xpath(".//tr[contains(@class,'z-row')][contains(.,'" + rowText
				+ "')]//button[normalize-space()='" + label + "']"));
	}

	protected void clickRowButton(String grid, String rowText, String label) {
		press(rowButton(grid, rowText, label));
	}

	/** The rows of the grid, each as its cells' texts joined by "|". */
	@SuppressWarnings("unchecked")
	protected List<String> rows(String grid) {
		waitForIdle();
		return (List<String>) driver.executeScript("return jq('$" + grid + "').last().find('.z-row').toArray().map(function(r) {"
				+ " return jq(r).children('.z-row-inner').toArray().map(function(c) { return c.innerText.trim(); }).join('|'); });");
	}

	/** The widget's text with each run of white space made one space. */
	protected String cells(String id) {
		return text(id).replaceAll("\\s+", " ");
	}

	/** Goes to the next page of the grid's paging (id "paging"). */
	protected void nextPage() {
		press(zk("paging").findElement(By.cssSelector(".z-paging-next")));
	}

	/** Closes the window with its close button. */
	protected void closeWindow(WebElement window) {
		press(window.findElement(By.cssSelector(".z-window-close")));
	}

	/** Uploads a .png file with this content through the upload button and waits for the page's answer. */
	protected void upload(String buttonId, byte[] content) throws IOException {
		File file = File.createTempFile("upload", ".png");
		file.deleteOnExit();
		Files.write(file.toPath(), content);
		// a <button> cannot hold the upload's form: ZK puts it right after the button
		zk(buttonId).findElement(By.xpath("following-sibling::*//input[@type='file']")).sendKeys(file.getAbsolutePath());
		new WebDriverWait(driver, Duration.ofSeconds(30))
				.until(d -> Boolean.TRUE.equals(driver.executeScript("return zul.Upload.files.length == 0;")));
		waitForIdle();
	}

	/** A date as the dateboxes show it, like "Dec 20, 2026". */
	protected static String dateText(Date date) {
		return new SimpleDateFormat("MMM d, yyyy", Locale.US).format(date);
	}

	/** The day this many days from today, as dateText. */
	protected static String day(long fromToday) {
		return dateText(new Date(System.currentTimeMillis() + fromToday * DAY));
	}

	/** On the CO list: searches the CO code and clicks the button with this label in its row. */
	protected void searchCoAndClick(String code, String label) {
		type("txtCoCode", code);
		click("btnSearch");
		clickRowButton("gridSearchResult", code, label);
	}

	/** Fills the main address in Indonesia. */
	protected void mainAddress(String address, String province, String city, String postalCode) {
		type("txtMainAddress", address);
		cascade(province, city);
		type("txtPostalCode", postalCode);
	}

	/** The country (Indonesia), province and city listboxes of an address. */
	private void cascade(String province, String city) {
		select("lbCountry", "Indonesia");
		select("lbProvince", province);
		select("lbCity", city);
	}

	/** Adds a contact through the contact popup; other is the type name when type is "Other". */
	protected void addContact(String type, String other, String contact) {
		click("btnAddContact");
		select("lbContactType", type);
		if (other != null) {
			type("txtOther", other);
		}
		type("txtContactNumber", contact);
		click("btnSave");
		assertEquals("The contact has been saved.", closeMessage());
	}

	/** Adds an SMS credential with password "smspass" through the popup that the button opens. */
	protected void addSmsCredential(String button, String user, String sender) {
		click(button);
		type("txtUser", user);
		type("txtPassword", "smspass");
		type("txtSender", sender);
		click("btnSave");
		assertEquals("The SMS credential has been saved.", closeMessage());
	}

	/** Adds an address in Jawa Barat through the address popup. */
	protected void addAddress(String address, String city, String postalCode) {
		click("btnAddAddress");
		type("txtFullAddress", address);
		cascade("Jawa Barat", city);
		type("txtPostalCode", postalCode);
		click("btnSave");
		assertEquals("The address has been saved.", closeMessage());
	}

	protected void select(String id, String label) {
		new Select(zk(id)).selectByVisibleText(label);
		waitForIdle();
	}

	protected String text(String id) {
		return zk(id).getText();
	}

	/**
	 * The text of the open message box, which is then closed with its first button.
	 */
	protected String closeMessage() {
		waitForIdle();
		WebElement box = driver.findElement(By.cssSelector(".z-messagebox-window"));
		String message = box.findElement(By.cssSelector(".z-messagebox .z-label")).getText();
		box.findElement(By.cssSelector(".z-messagebox-button")).click();
		waitForIdle();
		return message;
	}

	protected String pageText() {
		waitForIdle();
		return driver.findElement(By.tagName("body")).getText();
	}
}
