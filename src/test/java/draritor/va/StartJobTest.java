/*
 * Checks the login page and the menu it leads to: the administrator sees the dashboard and the CO
 * account menu but no CO identity item, and a wrong password stays on login.zul.
 */
package draritor.va;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartJobTest extends WebAppJobSupport {

	@Test
	public void administratorLogsInAndSeesMenuAndDashboard() {
		login(ADMIN, ADMIN_PASSWORD);
		assertTrue(pageText().contains("Welcome to the CO registration administration."));
		assertEquals("CO Account Management", text("menuCoAccount"));
		assertFalse(isShown("menuCoIdentity"));
	}

	@Test
	public void coAdminSeesCoIdentityInTheMenu() throws Exception {
		// The item hidden from the administrator above appears for the admin user that registerCo
		// stores with the CO.
		registerCo("300001");
		login("co300001", CO_PASSWORD);
		assertTrue(isShown("menuCoIdentity"));
	}

	@Test
	public void wrongPasswordIsRefused() {
		login(ADMIN, "wrong-password");
		assertTrue(driver.getCurrentUrl().contains("login.zul"));
		assertTrue(pageText().contains("Wrong username or password."));
	}
}
