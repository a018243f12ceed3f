/*
 * Defines the two address type strings; addresses created by AddressAddComposer get Other.
 */
package draritor.va.coregistration.constant;

public class AddressConstants {
	public static final String ADDRESS_TYPE_MAIN = "Main";
	public static final String ADDRESS_TYPE_OTHER = "Other";
}
