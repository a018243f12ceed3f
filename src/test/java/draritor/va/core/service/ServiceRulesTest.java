/*
 * Integration tests that open the Spring XML context once against a named in-memory H2 database
 * and seed three organizations. They then check the organization search, lookups that find
 * nothing, saving a whole organization graph, bank save, update and delete, and password hashing.
 * All tests share the static context and its database, so rows a test adds stay for the tests that
 * run after it.
 */
package draritor.va.core.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import draritor.va.core.entity.Organization;
import draritor.va.core.entity.OrganizationAddress;
import draritor.va.core.entity.OrganizationBank;
import draritor.va.core.entity.OrganizationCredential;
import draritor.va.core.entity.SmsCredential;
import draritor.va.core.entity.Unit;
import draritor.va.core.entity.User;
import draritor.va.core.entity.VaCounter;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.GenericXmlApplicationContext;

/**
 * The rules the pages rest on, against the services on an in-memory database.
 */
public class ServiceRulesTest {

	/**
	 * Static so that the context opened once in start serves every test's getBean calls.
	 */
	private static GenericXmlApplicationContext context;
	private static OrganizationService organizationService;

	@BeforeClass
	public static void start() throws Exception {
		// DB_CLOSE_DELAY=-1 keeps the named in-memory database alive after its last connection
		// closes, so the seeded rows survive between tests.
		System.setProperty("jdbc.url", "jdbc:h2:mem:rules;DB_CLOSE_DELAY=-1");
		context = new GenericXmlApplicationContext("classpath:applicationContext.xml");
		organizationService = context.getBean("organizationService", OrganizationService.class);
		// The seeds share the code fragment 81000 and have effective dates a month apart. Two
		// names contain alpha in different case, and one seed has status INA rather than ACT.
		save("810001", "Alpha Community", "ACT", day(2027, 1, 10));
		save("810002", "Beta Community", "ACT", day(2027, 2, 10));
		save("810003", "alphabet club", "INA", day(2027, 3, 10));
	}

	/**
	 * clear() zeroes the time fields so each date falls at midnight. The month is 1-based and
	 * shifted to Calendar's 0-based month, so day(2027, 2, 10) sets month 1, which is February.
	 */
	private static Date day(int year, int month, int date) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(year, month - 1, date);
		return calendar.getTime();
	}

	/**
	 * Saves a minimal organization with an empty Unit and returns the same instance that was
	 * handed to the service.
	 */
	private static Organization save(String code, String name, String status, Date effectiveFrom) throws Exception {
		Organization organization = new Organization();
		organization.setOrganizationCode(code);
		organization.setName(name);
		organization.setStatus(status);
		organization.setEffectiveDateFrom(effectiveFrom);
		organizationService.saveOrganization(organization, new Unit());
		return organization;
	}

	/**
	 * The upper date comes before the lower one, in the order searchOrganizations takes them.
	 */
	private List<Organization> search(String name, String code, String status, Date to, Date from, int offset, int limit)
			throws Exception {
		return organizationService.searchOrganizations(name, code, status, to, from, offset, limit);
	}

	@Test
	public void searchNarrowsByEachGivenCriterionAndPages() throws Exception {
		// Offset 0 with limit -1 is used to fetch every match. All three codes contain 81000, so
		// the code criterion matches a fragment, not the whole code.
		assertEquals(3, search(null, "81000", null, null, null, 0, -1).size());
		// Empty strings for name and status must filter nothing, just as null does.
		assertEquals(3, search("", "81000", "", null, null, 0, -1).size());
		// The name match ignores case and takes part of a name: ALPHA hits Alpha Community and
		// alphabet club but not Beta Community.
		assertEquals(2, search("ALPHA", null, null, null, null, 0, -1).size());
		assertEquals("810002", search(null, "10002", null, null, null, 0, -1).get(0).getOrganizationCode());
		// Alpha gives two rows, and status ACT drops alphabet club, leaving 810001.
		assertEquals(1, search("alpha", "81000", "ACT", null, null, 0, -1).size());
		// Of the seeded dates, only 810002's February 10 lies between February 1 and February 28.
		assertEquals("810002", search(null, "81000", null, day(2027, 2, 28), day(2027, 2, 1), 0, -1).get(0).getOrganizationCode());
		// The upper bound includes its own day: January 10 and February 10 match, March 10 does
		// not.
		assertEquals(2, search(null, "81000", null, day(2027, 2, 10), null, 0, -1).size());
		// The lower bound also includes its own day: February 10 and March 10 give two rows.
		assertEquals(2, search(null, "81000", null, null, day(2027, 2, 10), 0, -1).size());
		// Offset 2 with limit 2 over three rows leaves one. Expecting 810003 means the search
		// returns rows in a fixed order with that code last.
		List<Organization> secondPage = search(null, "81000", null, null, null, 2, 2);
		assertEquals(1, secondPage.size());
		assertEquals("810003", secondPage.get(0).getOrganizationCode());
	}

	@Test
	public void lookupsThatMatchNothingReturnNull() throws Exception {
		// Each lookup must return null for an unknown key rather than throw.
		assertNull(organizationService.getOrganizationByCode("000000"));
		assertNull(context.getBean(LookupService.class).getLookupByGroupdCodeAndCode("STATUS", "NONE"));
		assertNull(context.getBean(CountryService.class).getCountryByCode("XX"));
		assertNull(context.getBean(ProvinceService.class).getProvinceByCode("XX"));
		assertNull(context.getBean(CityService.class).getCityByCode("XX"));
		assertNull(context.getBean(UserService.class).getUserByLoginId("nobody"));
		assertNull(context.getBean(OrganizationBankService.class).getOrganizationBankByBin("000"));
		assertNull(context.getBean(SubOrganizationService.class).getSubOrganizationByCode("000000"));
		assertNull(context.getBean(FunctionGroupService.class).getByFunctionGroupCode("NONE"));
		assertNull(context.getBean(SystemParameterService.class).getSystemParameterByCode("NONE"));
	}

	@Test
	public void registrationGraphIsSavedAndReadBack() throws Exception {
		// Every child gets both sides of its link: it points to the organization and sits in the
		// organization's set or field.
		Organization organization = new Organization();
		organization.setOrganizationCode("820001");
		organization.setName("Graph Community");
		OrganizationBank bank = new OrganizationBank();
		// The bank name checked after the save depends on which bank getAllBanks lists first in
		// the reference data.
		bank.setBank(context.getBean(BankService.class).getAllBanks().get(0));
		bank.setBin("8201");
		bank.setBalance(BigDecimal.ZERO);
		bank.setOrganization(organization);
		organization.setOrganizationBank(new HashSet<OrganizationBank>(Arrays.asList(bank)));
		OrganizationAddress address = new OrganizationAddress();
		address.setCity("JKT");
		address.setOrganization(organization);
		organization.setOrganizationAddress(new HashSet<OrganizationAddress>(Arrays.asList(address)));
		SmsCredential sms = new SmsCredential();
		sms.setUserId("smsuser");
		sms.setOrganization(organization);
		organization.setSmsCredential(new HashSet<SmsCredential>(Arrays.asList(sms)));
		User user = new User();
		user.setLoginId("graph1");
		user.setFunctionGroup(context.getBean(FunctionGroupService.class).getByFunctionGroupCode("CO_BUS_ADM"));
		user.setOrganization(organization);
		organization.setUsers(new HashSet<User>(Arrays.asList(user)));
		OrganizationCredential credential = new OrganizationCredential();
		credential.setSmtp("smtp.example.com");
		credential.setOrganization(organization);
		organization.setOrganizationCredential(credential);
		VaCounter counter = new VaCounter();
		counter.setCounterCount(1);
		counter.setOrganization(organization);
		organization.setVaCounter(counter);
		// The whole graph goes in one saveOrganization call. Each child is then read back through
		// its own service by the organization's id.
		organizationService.saveOrganization(organization, new Unit());

		Organization stored = organizationService.getOrganizationByCode("820001");
		long id = stored.getOrganizationId();
		assertEquals("smtp.example.com", stored.getOrganizationCredential().getSmtp());
		assertEquals("Bank Central Asia", context.getBean(OrganizationBankService.class).getOrganizationBankByOrgId(id).get(0)
				.getBank().getBankName());
		assertEquals("JKT", context.getBean(OrganizationAddressService.class).findAddressByOrganizationId(id).get(0).getCity());
		assertEquals("smsuser", context.getBean(SmsCredentialService.class).getSmsCredentialByOrganizationId(id).get(0).getUserId());
		User storedUser = context.getBean(UserService.class).findUserByOrganizationId(id).get(0);
		assertEquals("CO_BUS_ADM", storedUser.getFunctionGroup().getFunctionGroupCode());
		// Going from the stored user to its organization and back to its users checks that the
		// link loads in both directions.
		assertEquals("graph1", storedUser.getOrganization().getUsers().iterator().next().getLoginId());
	}

	@Test
	public void savedBankCarriesItsIdAndADeleteRemovesIt() throws Exception {
		OrganizationBankService bankService = context.getBean(OrganizationBankService.class);
		OrganizationBank bank = new OrganizationBank();
		bank.setBin("8301");
		bank.setOrganization(organizationService.getOrganizationByCode("810001"));
		OrganizationBank saved = bankService.saveOrganizationBank(bank);
		assertNotNull(saved.getOrganizationBankId());
		// The service also writes the generated id into the object it was given.
		assertEquals(saved.getOrganizationBankId(), bank.getOrganizationBankId());
		bank.setBin("8302");
		// Saving an object that already has an id updates its row: the id stays the same and the
		// new BIN finds it.
		assertEquals(bank.getOrganizationBankId(), bankService.saveOrganizationBank(bank).getOrganizationBankId());
		assertEquals(bank.getOrganizationBankId(), bankService.getOrganizationBankByBin("8302").getOrganizationBankId());
		bankService.deleteOrganizationBank(bank.getOrganizationBankId());
		// After the delete, the lookup by BIN falls back to null.
		assertNull(bankService.getOrganizationBankByBin("8302"));
	}

	@Test
	public void passwordIsStoredHashedAndVerified() throws Exception {
		UserPasswordGenerator generator = context.getBean(UserPasswordGenerator.class);
		User user = new User();
		// setHashedPasword stores a hash of the plain password in the user's password field.
		// verify checks a plain password against that stored hash.
		generator.setHashedPasword(user, "Clear2026");
		assertNotEquals("Clear2026", user.getPassword());
		assertTrue(generator.verify(user, "Clear2026"));
		assertFalse(generator.verify(user, "Other2026"));
	}
}
