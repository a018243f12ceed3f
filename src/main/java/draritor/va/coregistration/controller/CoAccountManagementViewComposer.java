/*
 * Builds a read-only view of one organization's account. doAfterCompose reloads the organization
 * by the code of the "organization" page argument and loads its bank accounts, addresses, contacts
 * and users into fields. It then fills the labels and binds four grids, each with its own row
 * renderer. Each search method reassigns the inherited modelList field, but each grid keeps the
 * model it was given. The back button returns to the account list, and the ledger button opens the
 * ledger for the loaded organization.
 */
package draritor.va.coregistration.controller;

import draritor.va.core.common.util.FormatterUtil;
import draritor.va.core.controller.CommonSearchComposer;
import draritor.va.core.controller.SerializableRowRenderer;
import draritor.va.core.entity.City;
import draritor.va.core.entity.Country;
import draritor.va.core.entity.Organization;
import draritor.va.core.entity.OrganizationAddress;
import draritor.va.core.entity.OrganizationBank;
import draritor.va.core.entity.OrganizationContact;
import draritor.va.core.entity.OrganizationCredential;
import draritor.va.core.entity.Province;
import draritor.va.core.entity.User;
import draritor.va.core.service.CityService;
import draritor.va.core.service.CountryService;
import draritor.va.core.service.LookupService;
import draritor.va.core.service.OrganizationAddressService;
import draritor.va.core.service.OrganizationBankService;
import draritor.va.core.service.OrganizationContactService;
import draritor.va.core.service.OrganizationService;
import draritor.va.core.service.ProvinceService;
import draritor.va.core.service.UserService;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.spring.SpringUtil;
import org.zkoss.zul.Grid;
import org.zkoss.zul.Label;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Row;
import org.zkoss.zul.Window;

public class CoAccountManagementViewComposer extends CommonSearchComposer {
	private static final long serialVersionUID = 5084860170671537047L;
	private static final Logger logger = Logger.getLogger(CoAccountManagementViewComposer.class);
	private Window winCoAccountManagementView;
	private Grid gridContact;
	private Grid gridAddress;
	private Grid gridPic;
	private Label lblMember, lblStatus, lblCoCode, lblCoCodeInfo, lblCommunityName, lblSiup, lblEmail,
			lblMainAddress, lblCountry, lblProvince, lblCity, lblPostalCode, lblCoBalance,
			lblApiKey, lblCardable, lblAuthOTP, lblCashbackDuration, lblDisbursementSignature,
			lblSmtp, lblSmtpUser, lblSmtpPass, lblSmtpPort, lblScpUid, lblScpPwd, lblScpMid, lblSourceId,
			lblSourceUser, lblSourcePassword, lblFCMKey;

	/**
	 * Every user row shows this fixed mask in its password cell, so no user password is read or
	 * shown.
	 */
	private final static String PASSWORD = "********";

	private LookupService lookupService;
	private OrganizationService organizationService;
	private OrganizationBankService organizationBankService;
	private CountryService countryService;
	private ProvinceService provinceService;
	private CityService cityService;
	private OrganizationAddressService organizationAddressService;
	private OrganizationContactService organizationContactService;
	private UserService userService;

	private Organization organization;

	private List<OrganizationBank> organizationBanks;
	private List<OrganizationAddress> addresses;
	private List<OrganizationContact> contacts;
	private List<User> users;

	@SuppressWarnings("unchecked")
	public void doAfterCompose(Component comp) throws Exception {

		super.doAfterCompose(comp);
		lookupService = (LookupService) SpringUtil.getBean("lookupService");
		organizationService = (OrganizationService) SpringUtil.getBean("organizationService");
		organizationBankService = (OrganizationBankService) SpringUtil.getBean("organizationBankService");
		countryService = (CountryService) SpringUtil.getBean("countryService");
		provinceService = (ProvinceService) SpringUtil.getBean("provinceService");
		cityService = (CityService) SpringUtil.getBean("cityService");
		organization = (Organization) arg.get("organization");
		organizationAddressService = (OrganizationAddressService) SpringUtil.getBean("organizationAddressService");
		organizationContactService = (OrganizationContactService) SpringUtil.getBean("organizationContactService");
		userService = (UserService) SpringUtil.getBean("userService");

		organization = organizationService.getOrganizationByCode(organization.getOrganizationCode());
		// These four lists are loaded once here and reused by the four search methods, so those
		// methods must run after this point.
		organizationBanks = organizationBankService.getOrganizationBankByOrgId(organization.getOrganizationId());
		addresses = organizationAddressService.findAddressByOrganizationId(organization.getOrganizationId());
		contacts = organizationContactService.findContactByOrganizationId(organization.getOrganizationId());
		users = userService.findUserByOrganizationId(organization.getOrganizationId());

		// Sums every account's balance, and the label takes the currency of the last account in
		// the list. For example, accounts IDR 100 and IDR 50 give "IDR " followed by the formatted
		// 150. With no accounts the sum is zero and the currency is empty, so the label starts
		// with a space.
		BigDecimal coBalance = BigDecimal.ZERO;
		String currency = "";
		for (OrganizationBank organizationBank : organizationBanks) {
			coBalance = coBalance.add(organizationBank.getBalance());
			currency = organizationBank.getCurrency();
		}

		lblCoBalance.setValue(currency + " " + FormatterUtil.bigDecimalFormat(coBalance));
		lblMember.setValue("~");
		// The stored status code is shown through its value in lookup group "STATUS".
		lblStatus.setValue(lookupService.getLookupByGroupdCodeAndCode("STATUS", organization.getStatus()).getLookupValue());
		lblCoCode.setValue(organization.getOrganizationCode());
		// The same organization code fills both the header label and the info label.
		lblCoCodeInfo.setValue(organization.getOrganizationCode());
		lblCommunityName.setValue(organization.getName());
		lblSiup.setValue(organization.getSiup());
		lblEmail.setValue(organization.getEmail());
		// the API key is only shown masked
		String apiKey = organization.getApiKey() == null || organization.getApiKey().isEmpty() ? "No"
				: "******************************************************************************************************";
		lblApiKey.setValue(apiKey);
		// With no credential, none of the labels set in this block are written.
		if (organization.getOrganizationCredential() != null) {
			OrganizationCredential coCredential = organization.getOrganizationCredential();
			Long cashbackDuration = organization.getOrganizationCredential().getCashbackExpireDurationDay();
			lblCashbackDuration.setValue(cashbackDuration == null ? "" : cashbackDuration.toString());
			lblDisbursementSignature.setValue(coCredential.getDisbursementSignature());
			lblSmtp.setValue(coCredential.getSmtp());
			// replaceAll(".", "*") turns each character into '*', so the mask keeps the secret's
			// length. For example, "pa55" becomes "****". The same masking is applied to the
			// source password.
			lblSmtpPass.setValue(coCredential.getEmailPass().replaceAll(".", "*"));
			lblSmtpPort.setValue(coCredential.getPort());
			lblSmtpUser.setValue(coCredential.getEmail());
			lblSourceId.setValue(coCredential.getSourceId());
			lblSourceUser.setValue(coCredential.getUserSource());
			lblSourcePassword.setValue(coCredential.getPassSource().replaceAll(".", "*"));
			// This Yes/No tells whether the credential holds an FCM key.
			lblFCMKey.setValue(coCredential.getFcmKey() == null || coCredential.getFcmKey().isEmpty() ? "No" : "Yes");

			// Both SCP labels are written when either value is present, so one of them may be set
			// to null; the password is masked like the others. When neither is present, both are
			// left as declared.
			if (coCredential.getScpUid() != null || coCredential.getScpPwd() != null) {
				lblScpUid.setValue(coCredential.getScpUid());
				lblScpPwd.setValue(coCredential.getScpPwd() == null ? null : coCredential.getScpPwd().replaceAll(".", "*"));
			}
			// The SCP MID label is written only when a value is present.
			if (coCredential.getScpMid() != null) {
				lblScpMid.setValue(coCredential.getScpMid());
			}

		}
		// The two boolean flags are shown as "Yes" or "No".
		if (organization.isAuthOTP()) {
			lblAuthOTP.setValue("Yes");
		} else {
			lblAuthOTP.setValue("No");
		}
		if (organization.isCardable()) {
			lblCardable.setValue("Yes");
		} else {
			lblCardable.setValue("No");
		}
		// Each address whose type equals "Main", ignoring case, overwrites the main-address
		// labels, so the last such address in the list wins. With none, the labels are not
		// written. Country, province and city codes are turned into names, and a code with no
		// match gives an empty label.
		for (OrganizationAddress address : addresses) {
			if (address.getAddressType().equalsIgnoreCase("Main")) {
				lblMainAddress.setValue(address.getAddress());
				Country country = countryService.getCountryByCode(address.getCountry());
				lblCountry.setValue(country == null ? "" : country.getCountryValue());
				Province province = provinceService.getProvinceByCode(address.getProvince());
				lblProvince.setValue(province == null ? "" : province.getProvinceValue());
				City city = cityService.getCityByCode(address.getCity());
				lblCity.setValue(city == null ? "" : city.getCityValue());
				lblPostalCode.setValue(address.getPostalCode());
			}
		}

		// Each of these calls reassigns modelList. After the four calls it holds the user list,
		// while each grid keeps its own model.
		search();
		searchContact();
		searchAddress();
		searchPic();
	}

	/**
	 * Only delegates to the inherited navigation.
	 */
	@Override
	protected void navigateTo(final String URL, final Map<String, Object> args, final Component component) {
		super.navigateTo(URL, args, component);
	}

	public void onClick$btnBack() {
		navigateTo("~./va/coregistration/coAccountManagement.zul", null, winCoAccountManagementView);
	}

	/**
	 * The bank account grid shows the whole list loaded in doAfterCompose, without paging.
	 */
	protected void search() {
		gridSearchResult.setRowRenderer(createGridRowRenderer());
		modelList = new ListModelList<OrganizationBank>();
		modelList.addAll(organizationBanks);
		gridSearchResult.setModel(modelList);

	}

	protected SerializableRowRenderer createGridRowRenderer() {
		return new SerializableRowRenderer() {

			private static final long serialVersionUID = 112257226428925146L;

			@Override
			public void render(Row row, Object data, int ind) throws Exception {
				renderDataRow(row, (OrganizationBank) data);
			}

			// An exception in any cell, such as a missing bank or lookup entry, is logged. The
			// remaining cells of that row are then skipped, so the row can be left short.
			private void renderDataRow(Row row, OrganizationBank organizationBank) {
				try {
					new Label(organizationBank.getBankAccountNumber()).setParent(row);
					new Label(organizationBank.getAccountName()).setParent(row);
					new Label(organizationBank.getCurrency() + " "
							+ FormatterUtil.bigDecimalFormat(organizationBank.getBalance())).setParent(row);
					new Label(organizationBank.getBank().getBankName()).setParent(row);
					new Label(organizationBank.getFutureBin() != null ? organizationBank.getFutureBin() : organizationBank.getBin()).setParent(row);
					new Label(
							lookupService.getLookupByGroupdCodeAndCode("CURRENCY_ALPHABET",
									organizationBank.getCurrency()).getLookupValue())
											.setParent(row);
					new Label(lookupService.getLookupByGroupdCodeAndCode("FUND_TYPE",
							organizationBank.getFundType()).getLookupValue()).setParent(row);
					new Label(organizationBank.getFutureLengthVa() != null ? String.valueOf(organizationBank.getFutureLengthVa()) 
							: String.valueOf(organizationBank.getLengthVa())).setParent(row);
				} catch (Exception e) {
					logger.error(e.getMessage(), e);
				}
			}

		};
	}

	/**
	 * Builds the argument map this view reads: the organization under "organization", plus this
	 * composer under "comp".
	 */
	@SuppressWarnings("unchecked")
	public Map<String, Object> getArgs(Organization organization) throws Exception {
		Map<String, Object> args = new HashMap<String, Object>();
		args.put("organization", organization);
		args.put("comp", this);
		return args;
	}

	protected void searchContact() {
		gridContact.setRowRenderer(createGridRowRendererContact());
		modelList = new ListModelList<OrganizationContact>();
		modelList.addAll(contacts);
		gridContact.setModel(modelList);

	}

	protected SerializableRowRenderer createGridRowRendererContact() {
		return new SerializableRowRenderer() {

			private static final long serialVersionUID = 112257226428925146L;

			@Override
			public void render(Row row, Object data, int ind) throws Exception {
				renderDataRow(row, (OrganizationContact) data);
			}

			private void renderDataRow(Row row, OrganizationContact contact) {
				try {
					// A contact type containing "CT_XX" is shown as its text after the first five
					// characters, so "CT_XXFax" becomes "Fax". Any other type is shown through its
					// value in lookup group "CONTACT_TYPE".
					if (!contact.getContactType().contains("CT_XX")) {
						new Label(lookupService.getLookupByGroupdCodeAndCode("CONTACT_TYPE",
								contact.getContactType()).getLookupValue()).setParent(row);
					} else {
						new Label(contact.getContactType().substring("CT_XX".length())).setParent(row);
					}
					new Label(contact.getContact()).setParent(row);
				} catch (Exception e) {
					logger.error(e.getMessage(), e);
				}
			}

		};
	}
	
	/**
	 * Lists every address of the organization, including the Main one shown in the labels.
	 */
	protected void searchAddress(){
		gridAddress.setRowRenderer(createGridRowRendererAddress());
		modelList = new ListModelList<OrganizationAddress>();
		modelList.addAll(addresses);
		gridAddress.setModel(modelList);	
	}

	protected SerializableRowRenderer createGridRowRendererAddress() {
		return new SerializableRowRenderer() {

			private static final long serialVersionUID = 112257226428925146L;

			@Override
			public void render(Row row, Object data, int ind) throws Exception {
				renderDataRow(row, (OrganizationAddress) data);
			}

			private void renderDataRow(Row row, OrganizationAddress address) {
				try {
					// One cell per address: address, city name and postal code joined by ", ",
					// e.g. "12 Main St, Springfield, 40111"; a city code with no city leaves the
					// name empty.
					City city = cityService.getCityByCode(address.getCity());
					// Example cell: address "12 Main St", city value "Springfield", postal code
					// "40111" give "12 Main St, Springfield, 40111".
					new Label(address.getAddress()+", "
									+ (city == null ? "" : city.getCityValue())+", "
					+ address.getPostalCode()).setParent(row);			
				} catch (Exception e) {
					logger.error(e.getMessage(), e);
				}
			}

		};
	}
	
	protected void searchPic() {
		gridPic.setRowRenderer(createGridRowRendererPic());
		modelList = new ListModelList<User>();
		modelList.addAll(users);
		gridPic.setModel(modelList);

	}

	protected SerializableRowRenderer createGridRowRendererPic() {
		return new SerializableRowRenderer() {

			private static final long serialVersionUID = 112257226428925146L;

			@Override
			public void render(Row row, Object data, int ind) throws Exception {
				renderDataRow(row, (User) data);
			}

			// Each user row has these cells in order: login id, fixed password mask, function
			// group name, and the start and end of the effective dates.
			private void renderDataRow(Row row, User user) {
				try {
					new Label(user.getLoginId()).setParent(row);
					new Label(PASSWORD).setParent(row);
					new Label(user.getFunctionGroup().getName()).setParent(row);
					new Label(FormatterUtil.dateFormat(user.getEffectiveDateFrom())).setParent(row);
					new Label(FormatterUtil.dateFormat(user.getEffectiveDateTo())).setParent(row);

				} catch (Exception e) {
					logger.error(e.getMessage(), e);
				}
			}

		};
	}

	/**
	 * Passes the organization reloaded in doAfterCompose, not the original page argument.
	 */
	public void onClick$btnViewLedger() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("organization", organization);
		navigateTo("~./va/coregistration/coBookLedger.zul", map, winCoAccountManagementView);
	}

}
