/*
 * Holds the contact type string that marks a contact as an email.
 */
package draritor.va.coregistration.constant;

public class ContactConstant {
	public static final String CONTACT_TYPE_EMAIL = "EMAIL";
}
