/*
 * Edits one organization account in a ZK page. doAfterCompose reloads the organization named in
 * the page arguments and fills the form fields, radio pairs, address lists and status list from
 * it. It also fills six grids with the organization's bank accounts, addresses, contacts, users,
 * SMS credentials and loyalty endpoint. Every page opened with a getArgs map receives this
 * composer under "comp", and most of the public add, edit and remove methods call a service,
 * change the matching in-memory list and rebuild that grid. onClick$btnUpdate checks the form in a
 * fixed order and saves only when every check passes, writing the form onto a freshly reloaded
 * organization.
 */
package draritor.va.coregistration.controller;

import draritor.va.core.common.util.ContextHelper;
import draritor.va.core.common.util.FormatterUtil;
import draritor.va.core.controller.CommonSearchComposer;
import draritor.va.core.controller.SerializableRowRenderer;
import draritor.va.core.entity.City;
import draritor.va.core.entity.Country;
import draritor.va.core.entity.Lookup;
import draritor.va.core.entity.Organization;
import draritor.va.core.entity.OrganizationAddress;
import draritor.va.core.entity.OrganizationBank;
import draritor.va.core.entity.OrganizationContact;
import draritor.va.core.entity.OrganizationCredential;
import draritor.va.core.entity.Province;
import draritor.va.core.entity.SmsCredential;
import draritor.va.core.entity.User;
import draritor.va.core.service.ActivityService;
import draritor.va.core.service.CityService;
import draritor.va.core.service.CountryService;
import draritor.va.core.service.LookupService;
import draritor.va.core.service.NotificationTransactionTypeService;
import draritor.va.core.service.OrganizationAddressService;
import draritor.va.core.service.OrganizationBankService;
import draritor.va.core.service.OrganizationContactService;
import draritor.va.core.service.OrganizationService;
import draritor.va.core.service.ProvinceService;
import draritor.va.core.service.SmsCredentialService;
import draritor.va.core.service.UserService;
import draritor.va.core.service.exception.BusinessException;
import draritor.va.core.validator.ValidatorUtil;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.springframework.util.CollectionUtils;
import org.zkoss.image.AImage;
import org.zkoss.util.media.Media;
import org.zkoss.xel.fn.CommonFns;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.SerializableEventListener;
import org.zkoss.zk.ui.event.UploadEvent;
import org.zkoss.zkplus.spring.SpringUtil;
import org.zkoss.zul.Button;
import org.zkoss.zul.Datebox;
import org.zkoss.zul.Div;
import org.zkoss.zul.Grid;
import org.zkoss.zul.Hbox;
import org.zkoss.zul.Image;
import org.zkoss.zul.Label;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Listbox;
import org.zkoss.zul.Listitem;
import org.zkoss.zul.Messagebox;
import org.zkoss.zul.Radio;
import org.zkoss.zul.Row;
import org.zkoss.zul.RowRenderer;
import org.zkoss.zul.Textbox;
import org.zkoss.zul.Window;

public class CoAccountManagementEditComposer extends CommonSearchComposer{

	private static final long serialVersionUID = 3441756222955891473L;
	/**
	 * Logs failures caught while filling the bank grid, rendering rows and saving with a
	 * BusinessException; several other failures are printed to standard error instead.
	 */
	@SuppressWarnings("rawtypes")
	private static final Logger logger = Logger.getLogger(CoAccountManagementEditComposer.class);
	
	/**
	 * Root window of the page; every popup below is created as its child, and it is passed to
	 * navigateTo when going back to the list page.
	 */
	private Window winCoAccountManagementEdit;
	
	/**
	 * Grids filled by searchSms, searchContact, searchAddress, searchPic and addLoyalty, in that
	 * order of fields; the bank accounts use the inherited gridSearchResult, filled by search.
	 */
	private Grid gridSmsCrendential;
	private Grid gridContact;
	private Grid gridAddress;
	private Grid gridPic;
	private Grid gridLoyalty;
	
	/**
	 * Logo bytes loaded from the organization and replaced by an accepted upload; they reach the
	 * organization only when onClick$btnUpdate saves, so an upload is dropped if the page is left
	 * without updating.
	 */
	private byte[] orgLogo;
	/**
	 * Shows the absolute path built from the uploaded logo's file name.
	 */
	private Label lbLogoDir;
	/**
	 * Background card bytes, handled like orgLogo: loaded in doAfterCompose, replaced by
	 * onUpload$btnBrowsBackroundCard and written back by onClick$btnUpdate.
	 */
	@SuppressWarnings("unused")
	private byte[] backCard;
	private Label lbBackCard;
	
	private Label lblCoCode;
	private Textbox txtCommunityName;
	private Textbox txtSiup;
	private Textbox txtEmail;
	private Textbox txtMainAddress;
	private Textbox txtApiKey;
	private Listbox lbCountry;
	private Listbox lbProvince;
	private Listbox lbCity;
	private Textbox txtPostalCode;
	/**
	 * Shows the summed balance of the bank accounts; it is set once in doAfterCompose and not
	 * redrawn when accounts are added or removed.
	 */
	@SuppressWarnings("unused")
	private Label lblCoBalance;
	/**
	 * Opens the SMS credential popup; the OTP radio listeners disable it while both OTP pairs are
	 * set to false.
	 */
	private Button btnEditSmsCredential;
	private Button btnLoyalty;
	private Radio rdoCardableTrue;
	private Radio rdoCardableFalse;
	private Radio rdoAuthOTPTrue;
	private Radio rdoAuthOTPFalse;
	private Radio rdoRegOTPTrue;
	private Radio rdoRegOTPFalse;
	private Radio loyaltyTrue;
	private Radio loyaltyFalse;
	private Radio topUpTrue;
	private Radio topUpFalse;
	/**
	 * Rows holding the loyalty merchant id and code fields, visible only while loyaltyTrue is
	 * selected.
	 */
	private Row loyaltyMerchantId;
	private Row loyaltyMerchantCode;
	private Listbox lbStatus;
	/**
	 * The to-date box's constraint follows this box through the onChange listener set in
	 * doAfterCompose.
	 */
	private Datebox dbEffectiveDateFrom;
	private Datebox dbEffectiveDateTo;
	@SuppressWarnings("unused")
	private Button btnAddPoolBank;
	private Textbox txtCashbackDuration;
	private Textbox txtDisbursementSignature;
	
	private Textbox txtSmtp;
	private Textbox txtSmtpUser;
	private Textbox txtSmtpPass;
	private Textbox txtSmtpPort;
	private Textbox txtScpUid;
	private Textbox txtScpPwd;
	private Textbox txtScpMid;
	private Textbox txtUrlNotif;
	private Textbox txtStrartTtls;
	private Row loyaltySetup;
	private Textbox txtLoyaltyMerchantId;
	private Textbox txtLoyaltyMerchantCode;
	private Textbox txtSourceId;
	private Textbox txtSourceUser;
	private Textbox txtSourcePassword;
	private Textbox txtBillerInq;
	private Textbox txtBillerPay;
	private Textbox txtBillerStatus;

	private Textbox txtFCMKey;
	
	
	/**
	 * Button labels used by the row renderers.
	 */
	private static final String DELETE = "Delete";
	private static final String EDIT = "Edit";
	/**
	 * Fixed mask shown in the password column of the PIC grid in place of any stored value.
	 */
	private static final String PASSWORD = "********";
	
	private LookupService lookupService;
	private OrganizationService organizationService;
	private OrganizationBankService organizationBankService;
	private CountryService countryService;
	private ProvinceService provinceService;
	private CityService cityService;
	private NotificationTransactionTypeService notificationTransactionTypeService;
	private SmsCredentialService smsCredentialService;
	private OrganizationAddressService organizationAddressService;
	private OrganizationContactService organizationContactService;
	private UserService userService;
	private ActivityService activityService;
	
	/**
	 * Organization being edited; doAfterCompose reloads it by code and onClick$btnUpdate reloads
	 * it again by id before writing the form onto it, so changes other methods make to the earlier
	 * object are not carried over, apart from the loyalty values copied back from the loyalty set.
	 */
	private Organization organization;
	/**
	 * User from ContextHelper; its login id goes into every activity entry, and its own row in the
	 * PIC grid gets no delete button.
	 */
	private User admin;
	@SuppressWarnings("unused")
	private SmsCredential smsCredential;
	
	@SuppressWarnings("unused")
	private boolean createNew;
	/**
	 * SMS credentials of the organization shown in gridSmsCrendential; while it is empty, the
	 * update refuses to save with either OTP option set to true.
	 */
	private List<SmsCredential> smsCred;
	/**
	 * Bank accounts behind the bank grid; addOrganizationBank and removeOrganizationBank keep it
	 * in step with the service, and removeOrganizationBank swaps in a new list object.
	 */
	private List<OrganizationBank> organizationBanks;
	/**
	 * Addresses as loaded, plus those added or edited through the popups; onClick$btnUpdate
	 * rebuilds the organization's address set from this list.
	 */
	private List<OrganizationAddress> addresses;
	private List<OrganizationContact> contacts;
	private List<User> users;
	
	/**
	 * Loyalty endpoints as arrays of host, port and context. addLoyalty clears the set before
	 * adding, so it holds at most one array, and arrays in a HashSet compare by identity, not
	 * content.
	 */
	@SuppressWarnings("rawtypes")
	private Set<Object[]> loyalty;
	
	/**
	 * Upload limit in bytes: a file of 3,000,000 bytes is accepted, one of 3,000,001 bytes is
	 * refused.
	 */
	private final Integer MAX_SIZE = 3000000;
	
	/**
	 * Fills the page once, when it is composed. The organization in the arguments is used only for
	 * its code; the record is read again from the service, and its accounts, addresses, contacts,
	 * users and SMS credentials are loaded before any field is filled.
	 */
	@Override
	public void doAfterCompose(Component comp) throws Exception {
		// Runs before any component field below is touched.
		super.doAfterCompose(comp); 
		
		// Services are looked up by bean name from the Spring context on each composition rather
		// than injected.
		lookupService = (LookupService) SpringUtil.getBean("lookupService");
		organizationService = (OrganizationService) SpringUtil.getBean("organizationService");
		countryService = (CountryService) SpringUtil.getBean("countryService");
		provinceService = (ProvinceService) SpringUtil.getBean("provinceService");
		cityService = (CityService) SpringUtil.getBean("cityService");
		notificationTransactionTypeService = (NotificationTransactionTypeService) SpringUtil.getBean("notificationTransactionTypeService");
		smsCredentialService = (SmsCredentialService) SpringUtil.getBean("smsCredentialService");
		organizationBankService = (OrganizationBankService) SpringUtil.getBean("organizationBankService");
		organizationAddressService = (OrganizationAddressService) SpringUtil.getBean("organizationAddressService");
		organizationContactService = (OrganizationContactService) SpringUtil.getBean("organizationContactService");
		userService = (UserService) SpringUtil.getBean("userService");
		// arg is the inherited map of creation arguments; it must hold an Organization under
		// "organization", otherwise the next line throws.
		organization = (Organization) arg.get("organization");
		organization = organizationService.getOrganizationByCode(organization.getOrganizationCode());
		organizationBanks = organizationBankService.getOrganizationBankByOrgId(organization.getOrganizationId());
		activityService = (ActivityService) SpringUtil.getBean("activityService");
		addresses = organizationAddressService.findAddressByOrganizationId(organization.getOrganizationId());
		contacts = organizationContactService.findContactByOrganizationId(organization.getOrganizationId());
		users = userService.findUserByOrganizationId(organization.getOrganizationId());
		admin = ContextHelper.getUser();
		
		createNew = true;
		BigDecimal coBalance = BigDecimal.ZERO;
		String currency = "";
		smsCred = smsCredentialService.getSmsCredentialByOrganizationId(organization.getOrganizationId());
		
		if (smsCredential != null) {
			createNew = false;
		}
		
		// For each stored flag, the option of the radio pair that matches it is selected.
		if (organization.isAuthOTP()) {
			rdoAuthOTPTrue.setSelected(true);
		} else {
			rdoAuthOTPFalse.setSelected(true);
		}
		
		if (organization.isRegisterNeedOTP()) {
			rdoRegOTPTrue.setSelected(true);
		} else {
			rdoRegOTPFalse.setSelected(true);
		}
		
		//Loyalty
		if (organization.isLoyaltySupport()) {
			loyaltyTrue.setSelected(true);
			loyaltyMerchantId.setVisible(true);
			loyaltyMerchantCode.setVisible(true);
		} else {
			loyaltyFalse.setSelected(true);
			loyaltyMerchantId.setVisible(false);
			loyaltyMerchantCode.setVisible(false);
		}
		
		// The SMS credential button stays usable while either OTP option is true. Example: auth
		// false and register true leaves it enabled; switching register to false as well disables
		// it. The listeners on the true options enable it directly.
		rdoAuthOTPFalse.addEventListener("onCheck", new EventListener() {

            @Override
            public void onEvent(Event event) throws Exception {
                btnEditSmsCredential.setDisabled(rdoAuthOTPFalse.isSelected() && rdoRegOTPFalse.isSelected());
            }
        });
		
		rdoAuthOTPTrue.addEventListener("onCheck", new EventListener() {

            @Override
            public void onEvent(Event event) throws Exception {
                btnEditSmsCredential.setDisabled(false);
            }
        });
		
		rdoRegOTPFalse.addEventListener("onCheck", new EventListener() {

            @Override
            public void onEvent(Event event) throws Exception {
                btnEditSmsCredential.setDisabled(rdoAuthOTPFalse.isSelected() && rdoRegOTPFalse.isSelected());
            }
        });
		
		rdoRegOTPTrue.addEventListener("onCheck", new EventListener() {

            @Override
            public void onEvent(Event event) throws Exception {
                btnEditSmsCredential.setDisabled(false);
            }
        });
		
		// These listeners show or hide the merchant id and code rows.
		loyaltyTrue.addEventListener("onCheck", new EventListener() {

            @Override
            public void onEvent(Event event) throws Exception {
            	loyaltyMerchantId.setVisible(true);
    			loyaltyMerchantCode.setVisible(true);
            }
        });
		
		loyaltyFalse.addEventListener("onCheck", new EventListener() {

            @Override
            public void onEvent(Event event) throws Exception {
            	loyaltyMerchantId.setVisible(false);
    			loyaltyMerchantCode.setVisible(false);
            }
        });
		
		if (organization.isCardable()) {
			rdoCardableTrue.setSelected(true);
		} else {
			rdoCardableFalse.setSelected(true);
		}
		
		// The balances of all accounts are summed, with the last account's currency, as the view
		// page does.
		for (OrganizationBank organizationBank : organizationBanks) {
			// Example: balances of 100 and 250 give 350 under the last account's currency; with no
			// accounts the currency stays empty and the label shows a space followed by zero as
			// formatted.
			coBalance = coBalance.add(organizationBank.getBalance());
			currency = organizationBank.getCurrency();
		}
		lblCoBalance.setValue(currency + " " + FormatterUtil.bigDecimalFormat(coBalance));
		lblCoCode.setValue(organization.getOrganizationCode());
		txtCommunityName.setValue(organization.getName());
		txtSiup.setValue(organization.getSiup());
		txtEmail.setValue(organization.getEmail());
		txtApiKey.setValue(organization.getApiKey());
		orgLogo = organization.getOrgLogo();
		backCard = organization.getBackgroundCard();
		
		//Credential
		if (organization.getOrganizationCredential() != null) {
			// The SMTP, SCP, source, biller and FCM fields are filled only when a credential
			// exists; without one they stay as the page defines them, and the update later refuses
			// empty SMTP, TTLS and SCP fields.
			txtSmtp.setValue(organization.getOrganizationCredential().getSmtp());
			txtSmtpPass.setValue(organization.getOrganizationCredential().getEmailPass());
			txtSmtpPort.setValue(organization.getOrganizationCredential().getPort());
			txtSmtpUser.setValue(organization.getOrganizationCredential().getEmail());
			txtStrartTtls.setValue(organization.getOrganizationCredential().getStarttls());
			// The SCP fields are filled only when the user id or the password is set; the merchant
			// id is filled along with them.
			if (organization.getOrganizationCredential().getScpUid() != null || organization.getOrganizationCredential().getScpPwd() != null) {
				txtScpUid.setValue(organization.getOrganizationCredential().getScpUid());
				txtScpPwd.setValue(organization.getOrganizationCredential().getScpPwd());
				txtScpMid.setValue(organization.getOrganizationCredential().getScpMid());
			}
			txtSourceId.setValue(organization.getOrganizationCredential().getSourceId());
			txtSourceUser.setValue(organization.getOrganizationCredential().getUserSource());
			txtSourcePassword.setValue(organization.getOrganizationCredential().getPassSource());
			txtBillerInq.setValue(organization.getOrganizationCredential().getInquiryUrl());
			txtBillerPay.setValue(organization.getOrganizationCredential().getPaymentUrl());
			txtFCMKey.setValue(organization.getOrganizationCredential().getFcmKey());
			
			// The loyalty merchant id and code come from the organization itself, but they are
			// filled only inside this credential branch.
			txtLoyaltyMerchantId.setValue(organization.getOrganizationLoyaltyId());
			txtLoyaltyMerchantCode.setValue(organization.getOrganizationLoyaltyCode());
			
		}
		
		// Only addresses typed "Main", compared without case, fill the main-address fields and the
		// country, province and city lists. When no Main address exists, an empty one fills them,
		// so that a country, province and city can be chosen.
		List<OrganizationAddress> mainAddresses = new ArrayList<OrganizationAddress>(addresses);
		// Because mainAddresses is a copy, adding the placeholder leaves this.addresses unchanged,
		// so neither the address grid nor the update sees it.
		if (addresses.stream().noneMatch(address -> address.getAddressType().equalsIgnoreCase("Main"))) {
			OrganizationAddress emptyMain = new OrganizationAddress();
			emptyMain.setAddressType("Main");
			mainAddresses.add(emptyMain);
		}
		if (!CollectionUtils.isEmpty(mainAddresses)) {
			for (OrganizationAddress address : mainAddresses) {
				if (address.getAddressType().equalsIgnoreCase("Main")) {
					Country selectedCountry = null;
					Province selectedProvince = null;
					//Address
					txtMainAddress.setValue(address.getAddress());
					txtPostalCode.setValue(address.getPostalCode());
					//Country
					List<Country> countries = countryService.getAllCountries();
					// Each Main address adds a "please select" item with a null value, selected
					// first; a country whose code matches the address, compared without case, then
					// takes the selection. The placeholder has no country, so nothing matches and
					// "please select" stays selected.
					Listitem pleaseSelect = new Listitem();
					pleaseSelect.setValue(null);
					pleaseSelect.setLabel(CommonFns.getLabel("va.common.pleaseselect"));
					pleaseSelect.setParent(lbCountry);
					pleaseSelect.setSelected(true);
					for (Country country : countries) {
						Listitem listitem = new Listitem();
						listitem.setValue(country);
						listitem.setLabel(country.getCountryValue());
						listitem.setParent(lbCountry);
						if (country.getCountryCode().equalsIgnoreCase(address.getCountry())) {
							listitem.setSelected(true);
							selectedCountry = country;
						}
					}
					// Choosing a country rebuilds the province list with "please select" first.
					// Choosing "please select" itself, whose value is null, leaves the province
					// list as it was.
					lbCountry.addEventListener("onSelect", new EventListener() {
						
						@Override
						public void onEvent(Event event) throws Exception {
							if(lbCountry.getSelectedItem().getValue() != null) {
								lbProvince.getItems().clear();
								Long countryId = ((Country)lbCountry.getSelectedItem().getValue()).getCountryId();
								@SuppressWarnings("unchecked")
								List<Province> provinces = provinceService.getProvincesByCountryId(countryId);
								Listitem pleaseSelect = new Listitem();
								pleaseSelect.setValue(null);
								pleaseSelect.setLabel(CommonFns.getLabel("va.common.pleaseselect"));
								pleaseSelect.setParent(lbProvince);
								pleaseSelect.setSelected(true);
								if (!CollectionUtils.isEmpty(provinces)) {
									for (Province province : provinces) {
										Listitem listitem = new Listitem();
										listitem.setValue(province);
										listitem.setLabel(province.getProvinceValue());
										listitem.setParent(lbProvince);
									}
								}
							}
							
						}
					});
					// Stored provinces are listed only under a matched country and get no "please
					// select" item; if no province code matches, nothing is selected and the
					// update stops at the province check.
					if (selectedCountry != null) {
						@SuppressWarnings("unchecked")
						List<Province> provinces = provinceService.getProvincesByCountryId(selectedCountry.getCountryId());
						if (!CollectionUtils.isEmpty(provinces)) {
							for (Province province : provinces) {
								Listitem listitem = new Listitem();
								listitem.setValue(province);
								listitem.setLabel(province.getProvinceValue());
								listitem.setParent(lbProvince);
								if (province.getProvinceCode().equalsIgnoreCase(address.getProvince())) {
									listitem.setSelected(true);
									selectedProvince = province;
								}
							}
						}
					}
					//Province
					lbProvince.addEventListener("onSelect", new EventListener() {
						
						@Override
						public void onEvent(Event event) throws Exception {
							// Choosing a province empties the city list. The "please select" item
							// and the cities are added only when the province has cities, so a
							// province without any leaves the list empty.
							if (lbProvince.getSelectedItem().getValue() != null) {
								lbCity.getItems().clear();
								Long provinceId = ((Province)lbProvince.getSelectedItem().getValue()).getProvinceId();
								@SuppressWarnings("unchecked")
								List<City> cities = cityService.getCitiesByProvinceId(provinceId);
								if (!CollectionUtils.isEmpty(cities)) {
									Listitem pleaseSelect = new Listitem();
									pleaseSelect.setValue(null);
									pleaseSelect.setLabel(CommonFns.getLabel("va.common.pleaseselect"));
									pleaseSelect.setParent(lbCity);
									pleaseSelect.setSelected(true);
									for (City city : cities) {
										Listitem listitem = new Listitem();
										listitem.setValue(city);
										listitem.setLabel(city.getCityValue());
										listitem.setParent(lbCity);
									}
								}
							}
						}
					});
					// Cities follow the province rule: listed only under a matched province, with
					// no "please select", and an unmatched city code leaves nothing selected.
					if (selectedProvince != null) {
						@SuppressWarnings("unchecked")
						List<City> cities = cityService.getCitiesByProvinceId(selectedProvince.getProvinceId());
						if (!CollectionUtils.isEmpty(cities)) {
							for (City city : cities) {
								Listitem listitem = new Listitem();
								listitem.setValue(city);
								listitem.setLabel(city.getCityValue());
								listitem.setParent(lbCity);
								if (city.getCityCode().equalsIgnoreCase(address.getCity())) {
									listitem.setSelected(true);
								}
							}
						}
					}
				}
			}
		}
		
		
		
		//Status
		@SuppressWarnings("unchecked")
		List<Lookup> status = lookupService.getLookupByLookupGroupCode("STATUS", 0, -1);
		// The item whose lookup code matches the organization's status, compared without case, is
		// selected; with no match, no status is selected.
		if (!CollectionUtils.isEmpty(status)) {
			for (Lookup lookup : status) {
				Listitem listitem = new Listitem();
				listitem.setValue(lookup);
				listitem.setLabel(lookup.getLookupValue());
				listitem.setParent(lbStatus);
				if (lookup.getLookupCode().equalsIgnoreCase(organization.getStatus())) {
					listitem.setSelected(true);
				}
			}
		}
		dbEffectiveDateFrom.setValue(organization.getEffectiveDateFrom());
		dbEffectiveDateTo.setValue(organization.getEffectiveDateTo());
		
		
		//Date
		dbEffectiveDateFrom.addEventListener("onChange", new SerializableEventListener() {

			private static final long serialVersionUID = 6378193884982323408L;

			@SuppressWarnings("deprecation")
			public void onEvent(Event event) {
	            
	            String eventName = event.getName();
	            if (eventName.equals("onChange")) {
	            	// Each change of the from-date limits the to-date to later dates; clearing the
	            	// from-date restores the "no past" constraint, which refuses dates before
	            	// today.
	            	if (dbEffectiveDateFrom.getValue() != null) {
						dbEffectiveDateTo.setConstraint("after " + FormatterUtil.dateboxConstraintFormat(dbEffectiveDateFrom.getValue()));
					} else {
						dbEffectiveDateTo.setConstraint("no past");
					}
	            }
	        }
		});
		// Constraint in force until the from-date is first changed.
		dbEffectiveDateTo.setConstraint("no past");
		
		// Each of these calls replaces the inherited modelList, so afterwards it points at the SMS
		// grid's model; every grid keeps the model it was given.
		search();
		searchAddress();
		searchContact();
		searchPic();
		searchSms();
		// The loyalty grid starts with the stored host, port and context.
		loyalty = new HashSet<Object[]>();
		// Without a stored host the loyalty grid gets no model here; it is first filled when
		// addLoyalty is called.
		if (organization.getLoyaltyHost() != null) {
			addLoyalty(new Object[] { organization.getLoyaltyHost(), organization.getLoyaltyPort(), organization.getLoyaltyContext() });
		}
	}
	
	/**
	 * Leaves without saving: form edits and uploads not yet written by onClick$btnUpdate are
	 * dropped, while grid changes that already called a service stay stored.
	 */
	public void onClick$btnBack() {
		navigateTo("~./va/coregistration/coAccountManagement.zul", null, winCoAccountManagementEdit);
	}
	
	/**
	 * Opens the add-bank page as a modal child of the page window, with only this composer in its
	 * arguments; addOrganizationBank is public for a caller holding it.
	 */
	public void onClick$btnAddPoolBank() throws Exception {
		
		Window window = (Window) Executions.createComponents("~./va/coregistration/bankAccountAdd.zul", winCoAccountManagementEdit, getArgs());
        window.doPopup();
        window.doModal();
        window.setBorder("normal");
        window.setSizable(true);
        window.setWidth("500px");
	}
	
	/**
	 * Same popup pattern for the SMS credential page; addSmsCred and removeSms are the matching
	 * public methods.
	 */
	public void onClick$btnEditSmsCredential() throws Exception {
		
		Window window = (Window) Executions.createComponents("~./va/coregistration/smsCredentialAdd.zul", winCoAccountManagementEdit, getArgs());
        window.doPopup();
        window.doModal();
        window.setBorder("normal");
        window.setSizable(true);
        window.setWidth("500px");
	}
	
	/**
	 * Same popup pattern for adding a contact; addContact is the matching public method.
	 */
	public void onClick$btnAddContact() throws Exception {
		
		Window window = (Window) Executions.createComponents("~./va/coregistration/contactAdd.zul", winCoAccountManagementEdit, getArgs());
        window.doPopup();
        window.doModal();
        window.setBorder("normal");
        window.setSizable(true);
        window.setWidth("500px");
	}
	
	/**
	 * Same popup pattern for adding an address; addAddress is the matching public method.
	 */
	public void onClick$btnAddAddress() throws Exception {
		
		Window window = (Window) Executions.createComponents("~./va/coregistration/coAddressAdd.zul", winCoAccountManagementEdit, getArgs());
        window.doPopup();
        window.doModal();
        window.setBorder("normal");
        window.setSizable(true);
        window.setWidth("500px");
	}
	
	/**
	 * Opens the loyalty setup page with no existing entry; the edit button in the loyalty grid
	 * opens the same page with that row's array under "data".
	 */
	public void onClick$btnLoyalty() throws Exception {
		
		Window window = (Window) Executions.createComponents("~./va/coregistration/loyaltySetup.zul", winCoAccountManagementEdit, getArgs());
        window.doPopup();
        window.doModal();
        window.setBorder("normal");
        window.setSizable(true);
        window.setWidth("500px");
	}
	
	/**
	 * The PIC page is the only add page that also receives the organization, under "organization".
	 */
	public void onClick$btnAddPic() throws Exception {
		
		Window window = (Window) Executions.createComponents("~./va/coregistration/picAdd.zul", winCoAccountManagementEdit, getArgs(organization));
        window.doPopup();
        window.doModal();
        window.setBorder("normal");
        window.setSizable(true);
        window.setWidth("500px");
	}
	
	/**
	 * Each getArgs builds a fresh map with the given record under its own key and this composer
	 * under "comp"; the overload is chosen by the argument's static type.
	 */
	public Map<String, Object> getArgs(OrganizationBank organizationBank) throws Exception {
		Map<String, Object> args = new HashMap<String, Object>();
		args.put("organizationBank", organizationBank);
		args.put("comp", this);
		return args;
	}
	
	public Map<String, Object> getArgs(Organization organization) throws Exception {
		Map<String, Object> args = new HashMap<String, Object>();
		args.put("organization", organization);
		args.put("comp", this);
		return args;
	}
	
	public Map<String, Object> getArgs(OrganizationAddress address) throws Exception {
		Map<String, Object> args = new HashMap<String, Object>();
		args.put("address", address);
		args.put("comp", this);
		return args;
	}
	
	public Map<String, Object> getArgs(OrganizationContact contact) throws Exception {
		Map<String, Object> args = new HashMap<String, Object>();
		args.put("contact", contact);
		args.put("comp", this);
		return args;
	}
	
	public Map<String, Object> getArgs(User user) throws Exception {
		Map<String, Object> args = new HashMap<String, Object>();
		args.put("user", user);
		args.put("comp", this);
		return args;
	}
	
	@SuppressWarnings("rawtypes")
	public Map<String, Object> getArgs(Object[] data) throws Exception {
		Map<String, Object> args = new HashMap<String, Object>();
		args.put("data", data);
		args.put("comp", this);
		return args;
	}
	
	@SuppressWarnings("rawtypes")
	public Map<String, Object> getArgs() throws Exception {
		Map<String, Object> args = new HashMap<String, Object>();
		args.put("comp", this);
		return args;
	}

	/**
	 * Shows the current bank list in the inherited gridSearchResult; a failure is only logged.
	 */
	protected void search() {
		try {
			gridSearchResult.setRowRenderer(createGridRowRenderer());
			modelList = new ListModelList();
			modelList.addAll(organizationBanks);
			gridSearchResult.setModel(modelList);
		} catch (Exception e) {
			logger.error(e);
		}
	}
	
	/**
	 * Bank rows show account number, account name, balance with currency, bank name, BIN, currency
	 * name, fund type name and VA length, followed by the action buttons.
	 */
	protected SerializableRowRenderer createGridRowRenderer() {
		return new SerializableRowRenderer() {

			private static final long serialVersionUID = 112257226428925146L;

			public void render(Row row, Object data, int ind)
					throws Exception {
				renderDataRow(row, (OrganizationBank) data);
			}

			private void renderDataRow(Row row, final OrganizationBank organizationBank) {
				try {
					new Label(organizationBank.getBankAccountNumber()).setParent(row);
					new Label(organizationBank.getAccountName()).setParent(row);
					new Label(organizationBank.getCurrency() + " " + FormatterUtil.bigDecimalFormat(organizationBank.getBalance())).setParent(row);
					new Label(organizationBank.getBank().getBankName()).setParent(row);
					// A pending futureBin, when set, is shown instead of the current BIN; the VA
					// length column below prefers futureLengthVa in the same way.
					new Label(organizationBank.getFutureBin() != null ? organizationBank.getFutureBin() : organizationBank.getBin()).setParent(row);
					// Currency and fund type codes are shown through their lookup groups; any
					// exception while building the row is logged by the catch below, and the row
					// keeps only the cells added before it.
					new Label(lookupService.getLookupByGroupdCodeAndCode("CURRENCY_ALPHABET", organizationBank.getCurrency()).getLookupValue()).setParent(row);
					new Label(lookupService.getLookupByGroupdCodeAndCode("FUND_TYPE", organizationBank.getFundType()).getLookupValue()).setParent(row);
					new Label(organizationBank.getFutureLengthVa() != null ? String.valueOf(organizationBank.getFutureLengthVa()) : String.valueOf(organizationBank.getLengthVa())).setParent(row);
					
					Div actionDiv = new Div();
					final Button editButton = new Button(EDIT);
					

					// Accounts flagged as removed keep their row, but both action buttons are
					// disabled.
					if(organizationBank.isBankRemoved()==true){
						editButton.setDisabled(true);
					}else{
						editButton.setDisabled(false);
						
					}
					editButton.setParent(actionDiv);
					editButton.addEventListener("onClick", new SerializableEventListener() {
						private static final long serialVersionUID = 4354792252688672235L;
						public void onEvent(Event event) throws Exception {
				            String eventName = event.getName();
				            if (eventName.equals("onClick")) {
				            	// Opens the bank edit page with this account under
				            	// "organizationBank".
				            	Window window = (Window) Executions.createComponents("~./va/coregistration/bankAccountEdit.zul", winCoAccountManagementEdit, getArgs(organizationBank));
				                window.doPopup();
				                window.doModal();
				                window.setBorder("normal");
				                window.setSizable(true);
				                window.setWidth("500px");
				            }
				        }
					});
					final Button deleteButton = new Button(DELETE);
					if(organizationBank.isBankRemoved()==true){
						deleteButton.setDisabled(true);
					}else{
						deleteButton.setDisabled(false);
					}
					deleteButton.setParent(actionDiv);
					deleteButton.addEventListener("onClick", new SerializableEventListener() {
						private static final long serialVersionUID = 4354792252688672235L;
						public void onEvent(Event event) throws Exception {
				            String eventName = event.getName();
				            if (eventName.equals("onClick")) {
				            	Messagebox.show(
										CommonFns.getLabel("va.coregistration.manage.co.account.message.delete.confirm.bank.account"), CommonFns.getLabel("va.common.question"),
										Messagebox.OK + Messagebox.CANCEL, Messagebox.QUESTION,
										new EventListener() {
								@Override
								public void onEvent(Event event) throws Exception {
									if (event.getName().equalsIgnoreCase("onOk")) {
										
											// After OK, accounts with a positive balance or of
											// fund type CURRENT_ACCOUNT are refused here before
											// removeOrganizationBank, which checks the same two
											// rules again.
											if (organizationBank.getBalance().compareTo(BigDecimal.ZERO) > 0) {
												Messagebox.show("Bank still have balance", CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);
												return;
											}
											if (organizationBank.getFundType().equals("CURRENT_ACCOUNT")) {
												Messagebox.show("Cannot remove Main Bank", CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);
												return;
											}
											removeOrganizationBank(organizationBank);
										
										 
									}
								}
								});
				            }
				        }});
					actionDiv.setParent(row);
				} catch (Exception e) {
					logger.error(e.getMessage(), e);
				}
			}
		};
	}
	
	/**
	 * Each loyalty array is shown one cell per element, with null as empty text, followed by an
	 * edit button that reopens the setup page with that array.
	 */
	protected SerializableRowRenderer createGridRowRendererLoyalty() {
		return new SerializableRowRenderer() {

			private static final long serialVersionUID = -8693283654057511818L;

			@SuppressWarnings("unchecked")
			public void render(Row row, Object data, int ind)
					throws Exception {
				renderDataRow(row, (Object[]) data);
			}

			@SuppressWarnings("rawtypes")
			private void renderDataRow(Row row, final Object[] data) {
				try {
					for (int i = 0; i < data.length; i++) {
						new Label(data[i] != null ? data[i].toString() : "").setParent(row);
					}
					Div actionDiv = new Div();
					Button editButton = new Button("Edit");
					editButton.setParent(actionDiv);
					editButton.addEventListener("onClick", new SerializableEventListener() {
						private static final long serialVersionUID = 4354792252688672235L;
						public void onEvent(Event event) throws Exception {
				            String eventName = event.getName();
				            if (eventName.equals("onClick")) {
				            	Window window = (Window) Executions.createComponents("~./va/coregistration/loyaltySetup.zul", winCoAccountManagementEdit, getArgs(data));
				                window.doPopup();
				                window.doModal();
				                window.setBorder("normal");
				                window.setSizable(true);
				                window.setWidth("500px");
				            }
				        }
					});
					actionDiv.setParent(row);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	}
	
	/**
	 * Puts the loaded contacts into gridContact; unlike search, a failure here is not caught.
	 */
	protected void searchContact() {
		gridContact.setRowRenderer(createGridRowRendererContact());
		modelList = new ListModelList();
		modelList.addAll(contacts);
		gridContact.setModel(modelList);
	}
	
	protected SerializableRowRenderer createGridRowRendererContact() {
		return new SerializableRowRenderer() {

			private static final long serialVersionUID = 112257226428925146L;

			public void render(Row row, Object data, int ind)
					throws Exception {
				renderDataRow(row, (OrganizationContact) data);
			}

			private void renderDataRow(Row row, final OrganizationContact contact) {
				try {
					// Types containing CT_XX are shown with their first five characters cut off
					// instead of being looked up, so "CT_XXHome" shows "Home"; other types are
					// shown through the CONTACT_TYPE lookup group.
					if(!contact.getContactType().contains("CT_XX"))
					{
						new Label(lookupService.getLookupByGroupdCodeAndCode("CONTACT_TYPE", contact.getContactType()).getLookupValue()).setParent(row);
					}else{
						new Label(contact.getContactType().substring("CT_XX".length())).setParent(row);
					}
					new Label(contact.getContact()).setParent(row);
					Div actionDiv = new Div();
					Button editButton = new Button(EDIT);
					editButton.setParent(actionDiv);
					editButton.addEventListener("onClick", new SerializableEventListener() {
						private static final long serialVersionUID = 4354792252688672235L;
						public void onEvent(Event event) throws Exception {
				            String eventName = event.getName();
				            if (eventName.equals("onClick")) {
				            	Window window = (Window) Executions.createComponents("~./va/coregistration/contactEdit.zul", winCoAccountManagementEdit, getArgs(contact));
				                window.doPopup();
				                window.doModal();
				                window.setBorder("normal");
				                window.setSizable(true);
				                window.setWidth("500px");
				            }
				        }
					});
					Button deleteButton = new Button(DELETE);
					deleteButton.setParent(actionDiv);
					deleteButton.addEventListener("onClick", new SerializableEventListener() {
						private static final long serialVersionUID = 4354792252688672235L;
						public void onEvent(Event event) throws Exception {
				            String eventName = event.getName();
				            if (eventName.equals("onClick")) {
				            	Messagebox.show(
										CommonFns.getLabel("va.coregistration.manage.co.account.message.delete.confirm.contact"), CommonFns.getLabel("va.common.question"),
										Messagebox.OK + Messagebox.CANCEL, Messagebox.QUESTION,
										new EventListener() {
								@Override
								public void onEvent(Event event) throws Exception {
									if (event.getName().equalsIgnoreCase("onOk")) {
										// The contact is deleted through the service before it
										// leaves the list; if the service throws, the list and
										// grid stay as they were.
										organizationContactService.removeOrganizationContact(contact.getOrganizationContactId());
										removeContact(contact);
									}
								}
								});
				            }
				        }});
					actionDiv.setParent(row);
				} catch (Exception e) {
					logger.error(e.getMessage(), e);
				}
			}
		};
	}
	
	protected void searchAddress() {
		gridAddress.setRowRenderer(createGridRowRendererAddress());
		modelList = new ListModelList();
		modelList.addAll(addresses);
		gridAddress.setModel(modelList);
	}
	
	protected SerializableRowRenderer createGridRowRendererAddress() {
		return new SerializableRowRenderer() {

			private static final long serialVersionUID = 112257226428925146L;

			public void render(Row row, Object data, int ind)
					throws Exception {
				renderDataRow(row, (OrganizationAddress) data);
			}

			private void renderDataRow(Row row, final OrganizationAddress address) {
				try {
					// The city code is resolved for each row; an unknown code leaves an empty part
					// between the commas, as in "Street 1, , 12345".
					City city = cityService.getCityByCode(address.getCity());
					new Label(address.getAddress() + ", " + (city == null ? "" : city.getCityValue()) + ", " + address.getPostalCode()).setParent(row);
					Div actionDiv = new Div();
					// Main addresses get no buttons; they change only through the main-address
					// form fields and onClick$btnUpdate.
					if (!address.getAddressType().equalsIgnoreCase("Main")) {
						Button editButton = new Button(EDIT);
						editButton.setParent(actionDiv);
						editButton.addEventListener("onClick", new SerializableEventListener() {
							private static final long serialVersionUID = 4354792252688672235L;
							public void onEvent(Event event) throws Exception {
					            String eventName = event.getName();
					            if (eventName.equals("onClick")) {
					            	Window window = (Window) Executions.createComponents("~./va/coregistration/coAddressEdit.zul", winCoAccountManagementEdit, getArgs(address));
					                window.doPopup();
					                window.doModal();
					                window.setBorder("normal");
					                window.setSizable(true);
					                window.setWidth("500px");
					            }
					        }
						});
						Button deleteButton = new Button(DELETE);
						deleteButton.setParent(actionDiv);
						deleteButton.addEventListener("onClick", new SerializableEventListener() {
							private static final long serialVersionUID = 4354792252688672235L;
							public void onEvent(Event event) throws Exception {
					            String eventName = event.getName();
					            if (eventName.equals("onClick")) {
					            	Messagebox.show(
											CommonFns.getLabel("va.coregistration.manage.co.account.message.delete.confirm.address"), CommonFns.getLabel("va.common.question"),
											Messagebox.OK + Messagebox.CANCEL, Messagebox.QUESTION,
											new EventListener() {
									@Override
									public void onEvent(Event event) throws Exception {
										if (event.getName().equalsIgnoreCase("onOk")) {
											organizationAddressService.removeOrganizationAddress(address.getOrganizationAddressId());
											removeAddress(address);
										}
									}
									});
					            }
					        }});
					}
					actionDiv.setParent(row);
				} catch (Exception e) {
					logger.error(e.getMessage(), e);
				}
			}
		};
	}
	
	/**
	 * Puts the loaded users into gridPic; a failure here is not caught.
	 */
	protected void searchPic() {
		gridPic.setRowRenderer(createGridRowRendererPic());
		modelList = new ListModelList();
		modelList.addAll(users);
		gridPic.setModel(modelList);
	}
	
	protected SerializableRowRenderer createGridRowRendererPic() {
		return new SerializableRowRenderer() {

			private static final long serialVersionUID = 112257226428925146L;

			public void render(Row row, Object data, int ind)
					throws Exception {
				renderDataRow(row, (User) data);
			}

			private void renderDataRow(Row row, final User user) {
				try {
					new Label(user.getLoginId()).setParent(row);
					new Label(PASSWORD).setParent(row);
					// Each user needs a function group; an exception here is logged, and the row
					// keeps only the login id and password cells.
					new Label(user.getFunctionGroup().getName()).setParent(row);
					new Label(FormatterUtil.dateFormat(user.getEffectiveDateFrom())).setParent(row);
					new Label(FormatterUtil.dateFormat(user.getEffectiveDateTo())).setParent(row);
					Div actionDiv = new Div();
					Button editButton = new Button(EDIT);
					editButton.setParent(actionDiv);
					editButton.addEventListener("onClick", new SerializableEventListener() {
						private static final long serialVersionUID = 4354792252688672235L;
						public void onEvent(Event event) throws Exception {
				            String eventName = event.getName();
				            if (eventName.equals("onClick")) {
				            	Window window = (Window) Executions.createComponents("~./va/coregistration/picEdit.zul", winCoAccountManagementEdit, getArgs(user));
				                window.doPopup();
				                window.doModal();
				                window.setBorder("normal");
				                window.setSizable(true);
				                window.setWidth("500px");
				            }
				        }
					});
					Button deleteButton = new Button(DELETE);
					// The delete button is built for every user but attached only when the login
					// id differs from admin's, compared with case, so the logged-in user's own row
					// has no delete action.
					if (!user.getLoginId().equals(admin.getLoginId())) {
						deleteButton.setParent(actionDiv);
					}
					deleteButton.addEventListener("onClick", new SerializableEventListener() {
						private static final long serialVersionUID = 4354792252688672235L;
						public void onEvent(Event event) throws Exception {
				            String eventName = event.getName();
				            if (eventName.equals("onClick")) {
				            	Messagebox.show(
										CommonFns.getLabel("va.coregistration.manage.co.account.message.delete.confirm.pic"), CommonFns.getLabel("va.common.question"),
										Messagebox.OK + Messagebox.CANCEL, Messagebox.QUESTION,
										new EventListener() {
								@Override
								public void onEvent(Event event) throws Exception {
									if (event.getName().equalsIgnoreCase("onOk")) {
										removeUser(user);
									}
								}
								});
				            }
				        }});
					actionDiv.setParent(row);
				} catch (Exception e) {
					logger.error(e.getMessage(), e);
				}
			}
		};
	}
	
	/**
	 * Reloads the organization by id, then checks the form from top to bottom; the first failing
	 * check shows its message and nothing is saved. Only when every check passes are the form
	 * values written onto the reloaded organization and saved.
	 */
	@SuppressWarnings({ "deprecation", "unchecked" })
	public void onClick$btnUpdate() {
		try {
			organization = organizationService.getOrganizationById(organization.getOrganizationId());
			// The reloaded copy takes back the host, port and context that addLoyalty set.
			for (Object[] data : loyalty) {
				// The port is parsed from its text; a non-numeric port throws here and ends at the
				// generic failure message.
				organization.setLoyaltyHost(data[0].toString());
				organization.setLoyaltyPort(Integer.parseInt(data[1].toString()));
				organization.setLoyaltyContext(data[2].toString());
			}
			// The order of the checks decides which message appears; with both the name and the
			// email empty, only the name message is shown.
			if (txtCommunityName.getValue().isEmpty()) {
				Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.label.fill.community.name"), CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);
			} else if (txtSiup.getValue().isEmpty()) {
				Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.label.fill.siup"), CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);
			} else if (txtEmail.getValue().isEmpty()) {
				Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.label.fill.email"), CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);
			}else if ((smsCred==null || smsCred.isEmpty()) && (rdoAuthOTPTrue.isSelected() || rdoRegOTPTrue.isSelected())) {
				// Either OTP option set to true needs at least one SMS credential; with both set
				// to false an empty list is accepted.
				Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.label.fill.sms.credential"), CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);
			} else if (loyaltyTrue.isSelected() && (ValidatorUtil.isBlank(txtLoyaltyMerchantId.getValue()) || ValidatorUtil.isBlank(txtLoyaltyMerchantCode.getValue()))) {
				Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.label.fill.loyalty"), CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);
			} else if (!ValidatorUtil.isEmailValid(txtEmail.getValue())) {
				// The email format is tested only after the email was found non-empty and the SMS
				// and loyalty checks passed.
				Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.label.fill.email.not.valid"), CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);
			} else if (txtMainAddress.getValue().isEmpty()) {
				Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.label.fill.main.address"), CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);
			} else if (lbCountry.getSelectedItem() == null || lbCountry.getSelectedItem().getValue() == null) {
				// Country, province and city each need a selected item with a non-null value, so
				// both "please select" and no selection fail.
				Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.label.fill.country"), CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);
			} else if (lbProvince.getSelectedItem() == null || lbProvince.getSelectedItem().getValue() == null) {
				Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.label.fill.province"), CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);
			} else if (lbCity.getSelectedItem() == null || lbCity.getSelectedItem().getValue() == null) {
				Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.label.fill.city"), CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);
			} else if (txtPostalCode.getValue().isEmpty()) {
				Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.label.fill.postal.code"), CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);
			} else if (!ValidatorUtil.checkIfNumber(txtPostalCode.getValue())) {
				// The postal code must pass ValidatorUtil.checkIfNumber once it is known to be
				// non-empty.
				Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.label.fill.postal.with.number"), CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);
			} else if (lbStatus.getSelectedItem().getValue() != null && 
					((Lookup)lbStatus.getSelectedItem().getValue()).getLookupCode().equalsIgnoreCase("ACT") &&
					dbEffectiveDateTo.getValue() != null && dbEffectiveDateTo.getValue().before(new Date())) {
				// Reached when the status is ACT and the to-date is earlier than now; an active
				// account ending yesterday is refused, while the same date under another status
				// passes. With no status selected, this test throws and the generic failure
				// message is shown.
				Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.label.fill.later.than.today"), CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);
			} else if (dbEffectiveDateFrom.getValue() == null) {
				Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.label.fill.effective.from"), CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);
			} else if (dbEffectiveDateTo.getValue() != null && dbEffectiveDateTo.getValue().before(dbEffectiveDateFrom.getValue())) {
				// A to-date before the from-date is refused; equal dates pass, since the test is
				// strict.
				Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.label.fill.effective.from.later.than.to"), CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);
			}  else if (organizationBankService.getOrganizationBankByOrgId(organization.getOrganizationId()).size() < 1) {
				// The account count comes from the service, not from organizationBanks, so it
				// reflects what is stored.
				Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.label.fill.pool.bank.account"), CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);
			} else if (txtStrartTtls.getValue().isEmpty()) {
				// Start TTLS, SMTP host, user, password and port, and the SCP user id, password
				// and merchant id are all required, whatever the other settings are.
				Messagebox.show("Please Fill Start TTLS", CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);
			} else if (txtSmtp.getValue().isEmpty()) {
				Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.label.fill.smtp"), CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);
			} else if (txtSmtpUser.getValue().isEmpty()) {
				Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.label.fill.smtpuser"), CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);
			} else if (txtSmtpPass.getValue().isEmpty()) {
				Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.label.fill.smtppass"), CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);
			} else if (txtSmtpPort.getValue().isEmpty()) {
				Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.label.fill.smtpport"), CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);
			} else if (txtScpUid.getValue().isEmpty()) {
				Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.label.fill.scpuid"), CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);
			} else if (txtScpPwd.getValue().isEmpty()) {
				Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.label.fill.scppwd"), CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);
			} else if (txtScpMid.getValue().isEmpty()) {
				Messagebox.show("Please Fill SCP Merchant ID", CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);
			} else if (loyaltyTrue.isSelected() && (ValidatorUtil.isBlank(txtLoyaltyMerchantId.getValue()) || ValidatorUtil.isBlank(txtLoyaltyMerchantCode.getValue()))) {
				Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.label.fill.loyalty.credential"), CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);
			}else {
				// Writing starts only here, so a failed check leaves the reloaded organization
				// untouched; the status is taken as the selected lookup's code.
				organization.setName(txtCommunityName.getValue());
				organization.setSiup(txtSiup.getValue());
				organization.setEmail(txtEmail.getValue());
				organization.setStatus(((Lookup)lbStatus.getSelectedItem().getValue()).getLookupCode());
				organization.setEffectiveDateFrom(dbEffectiveDateFrom.getValue());
				organization.setEffectiveDateTo(dbEffectiveDateTo.getValue());
				organization.setApiKey(txtApiKey.getValue());
				organization.setOrgLogo(orgLogo);
				organization.setBackgroundCard(backCard);
				//Loyalty
				if (loyaltyTrue.isSelected()) {
					// The merchant id and code are written only while loyalty is on; turning it
					// off keeps the stored values.
					organization.setLoyaltySupport(true);
					organization.setOrganizationLoyaltyId(txtLoyaltyMerchantId.getValue());
					organization.setOrganizationLoyaltyCode(txtLoyaltyMerchantCode.getValue());
				} else {
					organization.setLoyaltySupport(false);
				}
				
				
				// Auth OTP and cardable save true unless their false option is selected, so
				// neither option selected also saves true; register OTP saves true only when its
				// true option is selected.
				if (rdoAuthOTPFalse.isSelected()) {
					organization.setAuthOTP(false);
				} else {
					organization.setAuthOTP(true);
				}
				
				
				if (rdoRegOTPTrue.isSelected()) {
					organization.setRegisterNeedOTP(true);
				} else {
					organization.setRegisterNeedOTP(false);
				}
				
				
				if (rdoCardableFalse.isSelected()) {
					organization.setCardable(false);
				} else {
					organization.setCardable(true);
				}
				
				
				// Addresses typed "Other" are kept as they are. The last address of any other type
				// becomes exAddress and is overwritten with the main-address form values. When no
				// such address exists, a new Main address of the organization is filled instead.
				Set<OrganizationAddress> addresses = new HashSet<OrganizationAddress>();
				OrganizationAddress exAddress = new OrganizationAddress();
				exAddress.setAddressType("Main");
				exAddress.setOrganization(organization);
				// Example: addresses typed Main, Other and Other keep both Others and overwrite
				// the Main; a list holding only Others gets the new Main built just above. "Other"
				// is compared without case.
				for (OrganizationAddress address : this.addresses) {
					if (address.getAddressType().equalsIgnoreCase("Other")) {
						addresses.add(address);
					} else {
						exAddress = address;
					}
				}
				exAddress.setAddress(txtMainAddress.getValue());
				exAddress.setCity(((City)lbCity.getSelectedItem().getValue()).getCityCode());
				exAddress.setProvince(((Province)lbProvince.getSelectedItem().getValue()).getProvinceCode());
				exAddress.setCountry(((Country)lbCountry.getSelectedItem().getValue()).getCountryCode());
				exAddress.setPostalCode(txtPostalCode.getValue());
				// The set, not this.addresses, is handed to the organization, so the in-memory
				// list and the address grid keep their earlier entries.
				addresses.add(exAddress);
				organization.setOrganizationAddress(addresses);
				
					// The credential comes from the reloaded organization and is changed in place;
					// an organization without one gets a new one. Its created date is reset on
					// every update.
					OrganizationCredential credential = organization.getOrganizationCredential();
					if (credential == null) {
						credential = new OrganizationCredential();
						credential.setOrganization(organization);
						organization.setOrganizationCredential(credential);
					}
					credential.setCreatedDate(new Date());
					// Every credential field is written from the form, so an empty optional field,
					// such as a source or biller field, overwrites the stored value with empty
					// text.
					credential.setEmail(txtSmtpUser.getValue());
					credential.setEmailPass(txtSmtpPass.getValue());
					credential.setPort(txtSmtpPort.getValue());
					credential.setSmtp(txtSmtp.getValue());
					credential.setScpPwd(txtScpPwd.getValue());
					credential.setScpUid(txtScpUid.getValue());
					credential.setScpMid(txtScpMid.getValue());
					credential.setSourceId(txtSourceId.getValue());
					credential.setUserSource(txtSourceUser.getValue());
					credential.setPassSource(txtSourcePassword.getValue());
					credential.setStarttls(txtStrartTtls.getValue());
					credential.setInquiryUrl(txtBillerInq.getValue());
					credential.setPaymentUrl(txtBillerPay.getValue());
					credential.setFcmKey(txtFCMKey.getValue());
					
					Set<SmsCredential> smsCreds = new HashSet<SmsCredential>();
					System.out.println("sms cred "+smsCred.toString());
					// Each SMS credential in smsCred gets the reloaded organization and the
					// current time as created and last-updated dates; these are the same objects
					// the SMS grid shows.
					for (SmsCredential sms :smsCred) {
						sms.setOrganization(organization);
						sms.setCreatedDate(new Date());
						sms.setLastUpdateDate(new Date());
						smsCreds.add(sms);
					}
				
				organizationService.updateOrganization(this.organization);
				// The activity is logged only after updateOrganization returns. A failure is
				// logged and shown to the user, with no navigation.
				activityService.createActivity(admin.getLoginId(), "CO : " + this.organization.getName() + " " + this.organization.getOrganizationCode(), "CO MANAGEMENT", "Admin user " + admin.getLoginId() + " Edited " + this.organization.getName() + " " + this.organization.getOrganizationCode(), "APPROVE", "SETTLED", "");
				// The success message and the return to the list page follow only a save and
				// activity entry that both returned.
				Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.message.edit.community.owner"), CommonFns.getLabel("va.common.success"), Messagebox.OK, Messagebox.INFORMATION);
				navigateTo("~./va/coregistration/coAccountManagement.zul", null, winCoAccountManagementEdit);
			}
		} catch (BusinessException e) {
			// A BusinessException from the save or the activity entry is logged and reported, and
			// the page stays open.
			logger.error(e);
			Messagebox.show(CommonFns.getLabel("va.common.failed"), CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.ERROR);
		} catch (Exception e) {
			// Any other exception, such as from parsing the loyalty port or from a missing status
			// selection, reaches here and shows the same generic message.
			e.printStackTrace();
			Messagebox.show(CommonFns.getLabel("va.common.failed"), CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.ERROR);
		}
		
	}
	
	/**
	 * A BusinessException of the save is handed on to the popup that called, which then reports
	 * it.
	 */
	@SuppressWarnings("unchecked")
	public void addOrganizationBank(OrganizationBank organizationBank) throws BusinessException {
		
		// The saved account is matched by id against the list: a match is replaced, otherwise the
		// account is appended. Example: editing account 7 removes the old object with id 7 and
		// appends the argument, so the edited row moves to the end. The argument, not the returned
		// newBank, enters the list, and the activity text is the same in both cases.
		try {
			boolean exist = false;
			organizationBank.setOrganization(organization);
			OrganizationBank newBank = organizationBankService.saveOrganizationBank(organizationBank);
			OrganizationBank old=null;
			for (OrganizationBank orgbank : organizationBanks) {	
				if(orgbank.getOrganizationBankId().equals(newBank.getOrganizationBankId())) {
					exist = true;
					old=orgbank;
					break;
				}
			}
			if (exist) {
				organizationBanks.remove(old);
				organizationBanks.add(organizationBank);
			} else {
				organizationBanks.add(organizationBank);
			} 
			activityService.createActivity(admin.getLoginId(), "CO : " + organization.getName() + " " + organization.getOrganizationCode(), "CO MANAGEMENT", "Admin user " + admin.getLoginId() + " Add new Bank", "APPROVE", "SETTLED", "");
			
			gridSearchResult.setRowRenderer(createGridRowRenderer());
			modelList = new ListModelList();
			modelList.addAll(organizationBanks);
			gridSearchResult.setModel(modelList);
		} catch (BusinessException e) {
			e.printStackTrace();
			throw e;
		}
	}
	
	/**
	 * Refuses CURRENT_ACCOUNT accounts and any positive balance, then logs, deletes and redraws
	 * the grid with the accounts not flagged as removed.
	 */
	public void removeOrganizationBank(OrganizationBank organizationBank) throws InterruptedException {
		List<OrganizationBank> orgBankRemove = new ArrayList<OrganizationBank>();
		Set<OrganizationBank> orgBankShow	 = new HashSet<OrganizationBank>();
		BigDecimal minBal = new BigDecimal(0);
		
		if (organizationBank.getFundType().equals("CURRENT_ACCOUNT")){
			Messagebox.show(CommonFns.getLabel("Cannot remove master bank"), CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);
			
		}else if (organizationBank.getBalance().compareTo(minBal) == 1){
			// BigDecimal.compareTo returns 1 only for a greater value, so a balance of 0.01 is
			// refused here while 0.00 passes.
			Messagebox.show(CommonFns.getLabel("Please reconcile this bank first"), CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);
			
		}else{
			try {
				// The activity is logged before the delete. If the delete throws a
				// BusinessException, the grid keeps every account and the error is shown.
				activityService.createActivity(admin.getLoginId(), "CO : " + organization.getName() + " " + organization.getOrganizationCode(), "CO MANAGEMENT", "Admin user " + admin.getLoginId() + " Remove Bank " + organizationBank.getBank().getBankName() + " " + organizationBank.getBin(), "APPROVE", "SETTLED", "");
				organizationBankService.deleteOrganizationBank(organizationBank.getOrganizationBankId());
				organizationBanks.remove(organizationBank);
				orgBankRemove.addAll(organizationBanks);
				
				
			} catch (BusinessException e) {
				e.printStackTrace();
				orgBankRemove.addAll(organizationBanks);
				Messagebox.show(CommonFns.getLabel("va.common.failed"), CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.ERROR);
			} 
			// Only accounts not flagged as removed are shown; orgBankShow is a HashSet, so the
			// grid order need not follow the list order.
			for(OrganizationBank orgBank: orgBankRemove){
				if (!orgBank.isBankRemoved()){
					orgBankShow.add(orgBank);
				}
			}
			// The list object held until now is emptied before the field takes the copy, so anyone
			// still holding it from getOrganizationBanks sees it empty; the copy still contains
			// accounts flagged as removed, which the grid hides.
			organizationBanks.clear();
			organizationBanks= orgBankRemove;
			
			
			
			
			gridSearchResult.setRowRenderer(createGridRowRenderer());
			modelList = new ListModelList();
			modelList.addAll(orgBankShow);
			gridSearchResult.setModel(modelList);
			
		}
		
	}
	
	/**
	 * Expects host, port and context at indexes 0 to 2; the port is parsed from its text, so
	 * "8080" becomes 8080, and a non-numeric port throws after the set already holds the new
	 * array. Nothing is saved here; onClick$btnUpdate copies the set onto the reloaded record.
	 */
	@SuppressWarnings("unchecked")
	public void addLoyalty(Object[] data) {
		loyalty.clear();
		loyalty.add(data);
		organization.setLoyaltyHost(data[0].toString());
		organization.setLoyaltyPort(Integer.parseInt(data[1].toString()));
		organization.setLoyaltyContext(data[2].toString());
		organization.setLoyaltySupport(true);
		
		gridLoyalty.setRowRenderer(createGridRowRendererLoyalty());
		modelList = new ListModelList();
		modelList.addAll(loyalty);
		gridLoyalty.setModel(modelList);
	}
	
	/**
	 * Saves the contact for this organization, then appends it and redraws gridContact; a service
	 * exception stops before the list changes.
	 */
	public void addContact(OrganizationContact contact) {
		contact.setOrganization(organization);
		organizationContactService.saveOrganizationContact(organization, contact);
		this.contacts.add(contact);
		gridContact.setRowRenderer(createGridRowRendererContact());
		modelList = new ListModelList();
		modelList.addAll(this.contacts);
		gridContact.setModel(modelList);
	}
	
	/**
	 * Adds the new object before removing the old one; List.remove drops the first equal element,
	 * so the edited contact ends up last in the grid.
	 */
	public void editContact(OrganizationContact old, OrganizationContact contact) {
		organizationContactService.updateOrganizationContact(contact);
		this.contacts.add(contact);
		this.contacts.remove(old);
		gridContact.setRowRenderer(createGridRowRendererContact());
		modelList = new ListModelList();
		modelList.addAll(this.contacts);
		gridContact.setModel(modelList);
	}
	
	/**
	 * Changes only the list and grid; the delete button calls the service before this.
	 */
	public void removeContact(OrganizationContact contact) {
		this.contacts.remove(contact);
		gridContact.setRowRenderer(createGridRowRendererContact());
		modelList = new ListModelList();
		modelList.addAll(this.contacts);
		gridContact.setModel(modelList);
	}
	
	/**
	 * Saves the address for this organization, then appends it and redraws gridAddress; a service
	 * exception stops before the list changes.
	 */
	public void addAddress(OrganizationAddress address) {
		System.out.println("detach to address save " + address.getPostalCode() + " " + address.getProvince());
		address.setOrganization(organization);
		organizationAddressService.saveOrganizationAddress(organization, address);
		this.addresses.add(address);
		gridAddress.setRowRenderer(createGridRowRendererAddress());
		modelList = new ListModelList();
		modelList.addAll(this.addresses);
		gridAddress.setModel(modelList);
	}
	
	/**
	 * The activity entry is written before the update, so it stays even when the update throws; a
	 * BusinessException from either is only printed and leaves the list and grid unchanged.
	 */
	public void editAddress(OrganizationAddress addressold, OrganizationAddress addressnew) {
		try {
			activityService.createActivity(admin.getLoginId(), "CO : " + organization.getName() + " " + organization.getOrganizationCode(), "CO MANAGEMENT", "Admin user " + admin.getLoginId() + " Edit  Contact ", "APPROVE", "SETTLED", "");
			organizationAddressService.updateOrganizationAddress(addressnew);
			this.addresses.add(addressnew);
			this.addresses.remove(addressold);
			gridAddress.setRowRenderer(createGridRowRendererAddress());
			modelList = new ListModelList();
			modelList.addAll(this.addresses);
			gridAddress.setModel(modelList);
		} catch (BusinessException e) {
			e.printStackTrace();
		}
	}
	
	public void removeAddress(OrganizationAddress address) {
		this.addresses.remove(address);
		gridAddress.setRowRenderer(createGridRowRendererAddress());
		modelList = new ListModelList();
		modelList.addAll(this.addresses);
		gridAddress.setModel(modelList);
	}
	
	/**
	 * A BusinessException from saveUser is only printed, and the user is not added to the grid.
	 */
	public void addUser(User user) {
		
		try {
			userService.saveUser(user);
			this.users.add(user);
			gridPic.setRowRenderer(createGridRowRendererPic());
			modelList = new ListModelList();
			modelList.addAll(this.users);
			gridPic.setModel(modelList);
		} catch (BusinessException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Logs the edit under the old login id before the update; a BusinessException is only printed,
	 * and the grid keeps the old user.
	 */
	public void editUser(User olduser, User newuser) {
		try {
			activityService.createActivity(admin.getLoginId(), "CO : " + organization.getName() + " " + organization.getOrganizationCode(), "CO MANAGEMENT", "Admin user " + admin.getLoginId() + " Edit  User " + olduser.getLoginId(), "APPROVE", "SETTLED", "");
			userService.updateUser(newuser);
			this.users.add(newuser);
			this.users.remove(olduser);
			gridPic.setRowRenderer(createGridRowRendererPic());
			modelList = new ListModelList();
			modelList.addAll(this.users);
			gridPic.setModel(modelList);
		} catch (BusinessException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The activity entry is written before the delete; if deleteUser throws a BusinessException,
	 * the user stays in the list and grid.
	 */
	public void removeUser(User user) {
		try {
			activityService.createActivity(admin.getLoginId(), "CO : " + organization.getName() + " " + organization.getOrganizationCode(), "CO MANAGEMENT", "Admin user " + admin.getLoginId() + " Remove  User " + user.getLoginId(), "APPROVE", "SETTLED", "");
			userService.deleteUser(user.getUserId());
			this.users.remove(user);
			gridPic.setRowRenderer(createGridRowRendererPic());
			modelList = new ListModelList();
			modelList.addAll(this.users);
			gridPic.setModel(modelList);
		} catch (BusinessException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Replaces the list the bank methods work on; the grid shows it only after search,
	 * addOrganizationBank or removeOrganizationBank redraws it.
	 */
	public void setOrganizationBanks(List<OrganizationBank> organizationBanks) {
		this.organizationBanks = organizationBanks;
	}
	public List<OrganizationBank> getOrganizationBanks() {
		return organizationBanks;
	}
	
	
	public SmsCredential getSmsCredential() {
		return smsCredential;
	}
	
	public void setSmsCredential(SmsCredential smsCredential) {
		this.smsCredential = smsCredential;
	}
	
	@SuppressWarnings("rawtypes")
	private boolean validateLoyalty() {
		if (loyalty == null) return false;
		if (loyalty.size() < 1) return false;
		for (Object[] data : loyalty) {
			for (Object value : data) {
				if (value == null) return false;
			}
		}
		return true;
	}
	
	
	/**
	 * Puts the loaded SMS credentials into gridSmsCrendential; a failure here is not caught.
	 */
	protected void searchSms() {
		gridSmsCrendential.setRowRenderer(createGridRowRendererSms());
		modelList = new ListModelList();
		modelList.addAll(smsCred);
		gridSmsCrendential.setModel(modelList);
	}
	
	/**
	 * The owner is set and the entry appended before the service save; a non-empty list then
	 * satisfies the SMS check in onClick$btnUpdate.
	 */
	public void addSmsCred(SmsCredential smsCredential) {
		smsCredential.setOrganization(organization);
		smsCred.add(smsCredential);
		smsCredentialService.save(smsCredential);
		gridSmsCrendential.setRowRenderer(createGridRowRendererSms());
		modelList = new ListModelList();
		modelList.addAll(smsCred);
		gridSmsCrendential.setModel(modelList);
	}
	
	/**
	 * Deletes through the service first; if it throws, the list and grid keep the entry.
	 */
	public void removeSms(SmsCredential smsCredential) {
		smsCredentialService.delete(smsCredential);
		smsCred.remove(smsCredential);
		gridSmsCrendential.setRowRenderer(createGridRowRendererSms());
		modelList = new ListModelList();
		modelList.addAll(smsCred);
		gridSmsCrendential.setModel(modelList);
	}
	
	/**
	 * SMS rows show user id, password as stored, sender, division and channel, with the delete
	 * button placed directly in the row rather than in an action div.
	 */
	private RowRenderer createGridRowRendererSms() {
		return new SerializableRowRenderer() {
			private static final long serialVersionUID = 112257226428925146L;

			public void render(Row row, Object data, int ind) throws Exception {
				renderDataRow(row, (SmsCredential) data);
			}

			private void renderDataRow(Row row, final SmsCredential credential) {
				try {
					new Label(credential.getUserId()).setParent(row);
					new Label(credential.getPassword()).setParent(row);
					new Label(credential.getSender()).setParent(row);
					new Label(credential.getDivision()).setParent(row);
					new Label(credential.getChannel()).setParent(row);
					
					Button deleteButton = new Button(DELETE);
					deleteButton.setParent(row);
					deleteButton.addEventListener("onClick", new SerializableEventListener() {
						private static final long serialVersionUID = 4354792252688672235L;
						public void onEvent(Event event) {
				            String eventName = event.getName();
				            if (eventName.equals("onClick")) {
				            	Messagebox.show(
										CommonFns.getLabel("va.coregistration.manage.co.account.message.delete.confirm.contact"), CommonFns.getLabel("va.common.question"),
										Messagebox.OK + Messagebox.CANCEL, Messagebox.QUESTION,
										new EventListener() {
								@Override
								public void onEvent(Event event) throws Exception {
									if (event.getName().equalsIgnoreCase("onOk")) {
										// A success box follows only when removeSms returns.
										removeSms(credential);
										Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.message.delete.contact"), CommonFns.getLabel("va.common.success"), Messagebox.OK, Messagebox.INFORMATION);
									}
								}
								});
				            }
				        }});
				} catch (Exception e) {
					logger.error(e.getMessage(), e);
				}
			}
		};
	}
	
	/**
	 * Accepts uploads of at most MAX_SIZE bytes; getByteData reads the whole file into memory
	 * before the size test.
	 */
	public void onUpload$btnBrowseLogo(UploadEvent event) throws InterruptedException {
		final Media media = event.getMedia();
		if (media == null) {
			Messagebox.show("invalid file : " + media, "Error", Messagebox.OK, Messagebox.ERROR);
		} else if (media.getByteData().length > MAX_SIZE) {
			Messagebox.show("Maximal size 3Mb", "Error", Messagebox.OK, Messagebox.ERROR);
		} else {
			// new File(name).getAbsolutePath() resolves the client's file name against the
			// server's working directory, so the label shows a server path, not where the file
			// came from.
			File myFile = new File(media.getName());
			lbLogoDir.setValue(myFile.getAbsolutePath());
			orgLogo = media.getByteData();
		}
	}
	
	/**
	 * Same rules as the logo upload, for the background card bytes and their label.
	 */
	public void onUpload$btnBrowsBackroundCard(UploadEvent event) throws InterruptedException {
	
		final Media media = event.getMedia();
		if (media == null) {
			Messagebox.show("invalid file : " + media, "Error", Messagebox.OK, Messagebox.ERROR);
		} else if (media.getByteData().length > MAX_SIZE) {
			Messagebox.show("Maximal size 3Mb", "Error", Messagebox.OK, Messagebox.ERROR);
		} else {
			File myFile = new File(media.getName());
			lbBackCard.setValue(myFile.getAbsolutePath());
			backCard = media.getByteData();
		}
	}
	
	/**
	 * Opens a top-level modal window from the picture template showing the logo bytes; if building
	 * the image throws an IOException, it is printed and the image gets null content.
	 */
	public void onClick$btnViewLogo(){
		AImage ktp = null;
		try {
			ktp = new AImage("ktp.jpg", orgLogo);
		} catch (IOException e) {
			e.printStackTrace();
		}

		String template = "~./va/modalPicture.zul";
		Window imgWin = (Window) Executions.createComponents(template, null, null);
		Hbox hboxImg = new Hbox();
		Image imgKtpModal = new Image();
		imgKtpModal.setContent(ktp);
		imgKtpModal.setParent(hboxImg);
		hboxImg.setParent(imgWin);
		imgWin.doModal();
	}
	
	/**
	 * Same as the logo viewer, for the background card bytes.
	 */
	public void onClick$btnViewBackCard(){
		AImage ktp = null;
		try {
			ktp = new AImage("ktp.jpg", backCard);
		} catch (IOException e) {
			e.printStackTrace();
		}

		String template = "~./va/modalPicture.zul";
		Window imgWin = (Window) Executions.createComponents(template, null, null);
		Hbox hboxImg = new Hbox();
		Image imgKtpModal = new Image();
		imgKtpModal.setContent(ktp);
		imgKtpModal.setParent(hboxImg);
		hboxImg.setParent(imgWin);
		imgWin.doModal();
	}
}
