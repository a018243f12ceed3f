/*
 * Static text checks: digits only, blank or whitespace-only text, and a basic email shape. A null
 * value fails the digit and email checks and counts as blank.
 */
package draritor.va.core.validator;

public class ValidatorUtil {

	public static boolean checkIfNumber(String text) {
		return text != null && text.matches("\\d+");
	}

	public static boolean isBlank(String text) {
		return text == null || text.trim().isEmpty();
	}

	public static boolean isEmailValid(String email) {
		return email != null && email.matches("[\\w.%+-]+@[\\w-]+(\\.[\\w-]+)*\\.[A-Za-z]{2,}");
	}
}
