/*
 * Collects the ZUL page paths of the CO registration module as string constants, so callers open a
 * screen by constant name instead of repeating its path. Each path starts with ~./, which ZK
 * resolves as a resource on the class path rather than a file in the web application folder. All
 * but ADMIN_WORKSPACE point into the va/coregistration folder.
 */
package draritor.va.coregistration.constant;

public class UrlConstant {

	
	/**
	 * CO Account Management
	 */
	
	public static final String ADDRESS_ADD_SCREEN = "~./va/coregistration/coAddressAdd.zul";
	/**
	 * Address and bank account screens come as add and edit pairs, each a separate ZUL page, so a
	 * change to one form does not carry over to the other.
	 */
	public static final String ADDRESS_EDIT_SCREEN = "~./va/coregistration/coAddressEdit.zul";
	public static final String BANK_ACCOUNT_ADD_SCREEN = "~./va/coregistration/bankAccountAdd.zul";
	public static final String BANK_ACCOUNT_EDIT_SCREEN = "~./va/coregistration/bankAccountEdit.zul";
	public static final String CHANGE_PASSWORD_SCREEN = "~./va/coregistration/changePassword.zul";
	public static final String CO_ACCOUNT_MANAGEMENT_SCREEN = "~./va/coregistration/coAccountManagement.zul";
	public static final String CO_ACCOUNT_MANAGEMENT_EDIT_SCREEN = "~./va/coregistration/coAccountManagementEdit.zul";
	public static final String CO_ACCOUNT_MANAGEMENT_REGISTRATION_SCREEN = "~./va/coregistration/coAccountManagementRegistration.zul";
	public static final String CO_ACCOUNT_MANAGEMENT_VIEW_SCREEN = "~./va/coregistration/coAccountManagementView.zul";
	
	/**
	 * The SUB_ constants mirror the CO account, contact and address screens with their own pages
	 * for sub CO accounts, so editing a CO page leaves its sub CO counterpart unchanged.
	 */
	public static final String SUB_CO_ACCOUNT_MANAGEMENT_SCREEN = "~./va/coregistration/subCoAccountManagement.zul";
	public static final String SUB_CO_ACCOUNT_MANAGEMENT_EDIT_SCREEN = "~./va/coregistration/subCoAccountManagementEdit.zul";
	public static final String SUB_CO_ACCOUNT_MANAGEMENT_REGISTRATION_SCREEN = "~./va/coregistration/subCoAccountManagementRegistration.zul";
	public static final String SUB_CO_ACCOUNT_MANAGEMENT_VIEW_SCREEN = "~./va/coregistration/subCoAccountManagementView.zul";
	public static final String SUB_CONTACT_ADD_SCREEN = "~./va/coregistration/subContactAdd.zul";
	public static final String SUB_CONTACT_EDIT_SCREEN = "~./va/coregistration/subContactEdit.zul";
	public static final String SUB_ADDRESS_ADD_SCREEN = "~./va/coregistration/subCoAddressAdd.zul";
	public static final String SUB_ADDRESS_EDIT_SCREEN = "~./va/coregistration/subCoAddressEdit.zul";
	
	/**
	 * Contact, PIC, identity, member and verification pages live in the same folder as the account
	 * screens and have no SUB_ variant.
	 */
	public static final String CO_BANK_ACCOUNT_SCREEN = "~./va/coregistration/coBankAccount.zul";
	public static final String CO_IDENTITY_SCREEN = "~./va/coregistration/coIdentity.zul";
	public static final String CONTACT_ADD_SCREEN = "~./va/coregistration/contactAdd.zul";
	public static final String CONTACT_EDIT_SCREEN = "~./va/coregistration/contactEdit.zul";
	public static final String CO_PIC_SCREEN = "~./va/coregistration/coPic.zul";
	public static final String CO_LOYALTY_SETUP = "~./va/coregistration/loyaltySetup.zul";
	public static final String ADD_SUBCODE_SETUP = "~./va/coregistration/subcodeSetup.zul";
	public static final String LIST_OF_CO_SCREEN = "~./va/coregistration/listOfCo.zul";
	public static final String LIST_OF_CO_VIEW_SCREEN = "~./va/coregistration/listOfCoView.zul";
	public static final String MEMBER_PERSONAL_DATA_SCREEN = "~./va/coregistration/memberPersonalData.zul";
	public static final String MEMBER_SECURITY_DATA_SCREEN = "~./va/coregistration/memberSecurityData.zul";
	public static final String PIC_ADD_SCREEN = "~./va/coregistration/picAdd.zul";
	public static final String PIC_EDIT_SCREEN = "~./va/coregistration/picEdit.zul";
	public static final String VERIFICATION_SCREEN = "~./va/coregistration/verificationScreen.zul";
	public static final String VIEW_CO_MEMBER = "~./va/coregistration/viewCoMember.zul";
	
	/**
	 * Unlike every other constant here, this path points into va/main, outside the coregistration
	 * folder.
	 */
	public static final String ADMIN_WORKSPACE = "~./va/main/dashboardWorkspace.zul";
	
	/**
	 * SMS credential pages follow the same add and edit pairing as addresses and contacts.
	 */
	public static final String SMS_CREDENTIAL_ADD_SCREEN = "~./va/coregistration/smsCredentialAdd.zul";
	public static final String SMS_CREDENTIAL_EDIT_SCREEN = "~./va/coregistration/smsCredentialEdit.zul";
	
	/**
	 * The field name and the file name coBookLedger.zul differ, so search by path as well as by
	 * name when renaming.
	 */
	public static final String CO_VIEW_LEDGER_SCREEN="~./va/coregistration/coBookLedger.zul";
}
