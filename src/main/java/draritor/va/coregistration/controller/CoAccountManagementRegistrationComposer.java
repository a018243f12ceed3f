/*
 * Drives a ZK page where an administrator registers a new community owner organization together
 * with its first admin user, mail and SCP credentials, pool bank accounts, contacts, addresses and
 * SMS credentials. doAfterCompose looks up the Spring services, sets radio defaults and wires the
 * cascading country, province and city lists. The add buttons open popup pages and pass this
 * composer under the "comp" key. The public add and remove methods keep in-memory sets and rebuild
 * the matching grid from them. onClick$btnSave checks the fields in a fixed order and stops at the
 * first failure; otherwise it builds the whole organization graph, saves it in one service call,
 * logs an activity and returns to the management page.
 */
package draritor.va.coregistration.controller;

import draritor.va.core.common.util.ContextHelper;
import draritor.va.core.common.util.FormatterUtil;
import draritor.va.core.controller.CommonSearchComposer;
import draritor.va.core.controller.SerializableRowRenderer;
import draritor.va.core.entity.City;
import draritor.va.core.entity.Country;
import draritor.va.core.entity.NotificationTransactionType;
import draritor.va.core.entity.Organization;
import draritor.va.core.entity.OrganizationAddress;
import draritor.va.core.entity.OrganizationBalance;
import draritor.va.core.entity.OrganizationBank;
import draritor.va.core.entity.OrganizationContact;
import draritor.va.core.entity.OrganizationCredential;
import draritor.va.core.entity.Province;
import draritor.va.core.entity.SmsCredential;
import draritor.va.core.entity.Unit;
import draritor.va.core.entity.User;
import draritor.va.core.entity.VaCounter;
import draritor.va.core.entity.role.FunctionGroup;
import draritor.va.core.service.ActivityService;
import draritor.va.core.service.CityService;
import draritor.va.core.service.CountryService;
import draritor.va.core.service.FunctionGroupService;
import draritor.va.core.service.LookupService;
import draritor.va.core.service.NotificationTransactionTypeService;
import draritor.va.core.service.OrganizationService;
import draritor.va.core.service.ProvinceService;
import draritor.va.core.service.SmsCredentialService;
import draritor.va.core.service.UserPasswordGenerator;
import draritor.va.core.service.UserService;
import draritor.va.core.service.VaCounterService;
import draritor.va.core.service.exception.BusinessException;
import draritor.va.core.validator.ValidatorUtil;

import java.io.File;
import java.math.BigDecimal;
import java.security.SecureRandom;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import org.apache.log4j.Logger;
import org.zkoss.util.media.Media;
import org.zkoss.xel.fn.CommonFns;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.event.SerializableEventListener;
import org.zkoss.zk.ui.event.UploadEvent;
import org.zkoss.zkplus.spring.SpringUtil;
import org.zkoss.zul.Button;
import org.zkoss.zul.Datebox;
import org.zkoss.zul.Div;
import org.zkoss.zul.Grid;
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

/**
 * Relies on CommonSearchComposer for gridSearchResult, which shows the pool bank accounts here,
 * for the shared modelList field and for navigateTo. search() is overridden with an empty body.
 */
@SuppressWarnings("serial")
public class CoAccountManagementRegistrationComposer extends CommonSearchComposer {

	private static final long serialVersionUID = -7603546650812598742L;
	private static final Logger logger = Logger.getLogger(CoAccountManagementRegistrationComposer.class);

	/**
	 * Root window of the page. Every popup and edit window is created as its child, and navigateTo
	 * is given it when leaving the page.
	 */
	private Window winCoAccountManagementRegistration;
	private Grid gridSmsCrendential;
	private Grid gridContact;
	private Grid gridAddress;
	/**
	 * The logged-in administrator, read once at compose time. Its login id goes into the activity
	 * record written after a successful save.
	 */
	private User admin;

	// co detail
	private Textbox txtCoCode;
	/**
	 * Copied into the organization as typed. No validation step reads it, so it may be saved
	 * empty.
	 */
	private Textbox txtApiKey;
	private Textbox txtCommunityName;
	private Textbox txtSiup;
	private Textbox txtEmail;

	// address
	private Textbox txtMainAddress;
	private Listbox lbCountry;
	private Listbox lbProvince;
	private Listbox lbCity;
	private Textbox txtPostalCode;

	// initial pass
	private Textbox txtUsername;
	/**
	 * Holds the password made by onClick$btnGenerate. Save refuses to continue while it is empty,
	 * then hashes its text onto the new user.
	 */
	private Label lblPassword;
	private Textbox txtName;

	// logo
	private byte[] orgLogo;
	/**
	 * Shows what java.io.File.getAbsolutePath makes of the uploaded file's name. For a relative
	 * name this is resolved against the server process's working directory, not the client's
	 * folder.
	 */
	private Label lbLogoDir;

	// back card
	private byte[] backCard;
	private Label lbBackCard;

	// Loyalty
	private Textbox txtLoyaltyMerchantId;
	private Textbox txtLoyaltyMerchantCode;

	private Textbox txtSmtp;
	private Textbox txtSmtpUser;
	private Textbox txtSmtpPass;
	private Textbox txtSmtpPort;
	/**
	 * Stored as the credential's starttls text exactly as typed. Save requires it to be non-empty
	 * but does not check its form.
	 */
	private Textbox txtStrartTtls;

	private Textbox txtScpUid;
	private Textbox txtScpPwd;
	private Textbox txtScpMid;

	/**
	 * The source and biller fields are optional. Save copies them into the credential without any
	 * check.
	 */
	private Textbox txtSourceId;
	private Textbox txtSourceUser;
	private Textbox txtSourcePassword;
	private Textbox txtBillerInq;
	private Textbox txtBillerPay;

	private Textbox txtBillerStatus;

	private Row rowUrlNotif;
	/**
	 * These two rows are shown or hidden by the loyalty radios. Their values are only read when
	 * loyaltyTrue is selected.
	 */
	private Row loyaltyMerchantId;
	private Row loyaltyMerchantCode;

	private Datebox dbEffectiveDateFrom;
	private Datebox dbEffectiveDateTo;

	private Button btnAddPoolBank;
	/**
	 * Enabled while at least one OTP radio group is set to true. It starts disabled because both
	 * groups default to false.
	 */
	private Button btnAddSmsCredential;

	/**
	 * Only the false radio of the cardable pair is read. Save sets cardable to false when it is
	 * selected and to true otherwise.
	 */
	private Radio rdoCardableFalse;
	private Radio rdoAuthOTPTrue;
	private Radio rdoAuthOTPFalse;
	private Radio rdoRegOTPTrue;
	private Radio rdoRegOTPFalse;

	private Radio loyaltyTrue;
	private Radio loyaltyFalse;

	/**
	 * Captions for the row buttons built by the grid renderers.
	 */
	private static final String DELETE = "Delete";
	private static final String EDIT = "Edit";

	/**
	 * All services are fetched by bean name in doAfterCompose rather than injected, so they stay
	 * null until the page is composed.
	 */
	private LookupService lookupService;
	private OrganizationService organizationService;
	private FunctionGroupService functionGroupService;
	private UserPasswordGenerator userPasswordGenerator;
	private CountryService countryService;
	private ProvinceService provinceService;
	private CityService cityService;
	private UserService userService;
	private NotificationTransactionTypeService notificationTransactionTypeService;
	private SmsCredentialService smsCredentialService;
	private ActivityService activityService;
	private VaCounterService vaCounterService;
	/**
	 * Required by save and stored on the organization credential as the FCM key.
	 */
	private Textbox txtFCMKey;

	/**
	 * Entries collected before save. Each is a HashSet, so adding an equal entry twice keeps one
	 * copy, where "equal" follows the entity's equals and hashCode. The grids list entries in set
	 * iteration order, not the order they were added.
	 */
	private Set<OrganizationBank> organizationBanks = new HashSet<OrganizationBank>();
	private Set<OrganizationAddress> addresses = new HashSet<OrganizationAddress>();
	private Set<OrganizationContact> contacts = new HashSet<OrganizationContact>();
	private Set<SmsCredential> smsCred = new HashSet<SmsCredential>();
	/**
	 * A single credential slot reachable through the getter and setter. It is reset to null at
	 * compose time, and save does not read it; save uses the smsCred set.
	 */
	private SmsCredential smsCredential;
	/**
	 * Upload limit in bytes for both the logo and the background card, compared with the full byte
	 * array. Here 3MB means 3,000,000 bytes.
	 */
	private final Integer MAX_SIZE = 3000000;// 3MB

	/*
	 * (non-Javadoc)
	 * 
	 * @see draritor.va.core.controller.CommonSearchComposer#doAfterCompose(org.
	 * zkoss.zk.ui.Component)
	 */
	@Override
	public void doAfterCompose(Component comp) throws Exception {
		// The base composer runs first. The component fields such as rdoAuthOTPFalse are used
		// right after this call, so they must already be set by then.
		super.doAfterCompose(comp);

		// Each cast assumes the named bean implements the matching service interface.
		lookupService = (LookupService) SpringUtil.getBean("lookupService");
		organizationService = (OrganizationService) SpringUtil.getBean("organizationService");
		functionGroupService = (FunctionGroupService) SpringUtil.getBean("functionGroupService");
		userPasswordGenerator = (UserPasswordGenerator) SpringUtil.getBean("userPasswordGenerator");
		userService = (UserService) SpringUtil.getBean("userService");
		countryService = (CountryService) SpringUtil.getBean("countryService");
		provinceService = (ProvinceService) SpringUtil.getBean("provinceService");
		cityService = (CityService) SpringUtil.getBean("cityService");
		notificationTransactionTypeService = (NotificationTransactionTypeService) SpringUtil.getBean("notificationTransactionTypeService");
		smsCredentialService = (SmsCredentialService) SpringUtil.getBean("smsCredentialService");
		activityService = (ActivityService)SpringUtil.getBean("activityService");
		vaCounterService = (VaCounterService)SpringUtil.getBean("vaCounterService");
		this.smsCredential = null;
		admin = ContextHelper.getUser();

		// Both OTP groups start on false, which matches the disabled SMS credential button.
		// Cardable and loyalty also start on false.
		rdoAuthOTPFalse.setSelected(true);
		rdoRegOTPFalse.setSelected(true);
		rdoCardableFalse.setSelected(true);
		loyaltyFalse.setSelected(true);
		btnAddSmsCredential.setDisabled(true);

		List<Country> countries = countryService.getAllCountries();

		// A "please select" item with a null value heads the list and is selected. Save and the
		// select listeners both read a null value as no choice.
		Listitem pleaseSelect = new Listitem();
		pleaseSelect.setValue(null);
		pleaseSelect.setLabel(CommonFns.getLabel("va.common.pleaseselect"));
		pleaseSelect.setParent(lbCountry);
		pleaseSelect.setSelected(true);

		// Each item carries the Country entity itself as its value. The province listener and save
		// cast it back.
		for (Country country : countries) {
			Listitem listitem = new Listitem();
			listitem.setValue(country);
			listitem.setLabel(country.getCountryValue());
			listitem.setParent(lbCountry);
		}

		notificationTransactionTypeService.getAll();

		// The four OTP listeners keep the SMS credential button in step. A true radio always
		// enables it. A false radio disables it only when both groups are on false. For example,
		// with auth on true, clicking reg false leaves the button enabled.
		rdoAuthOTPFalse.addEventListener(Events.ON_CHECK, new EventListener() {

			@Override
			public void onEvent(Event event) throws Exception {
				btnAddSmsCredential.setDisabled((rdoAuthOTPFalse.isSelected() && rdoRegOTPFalse.isSelected()));
			}
		});

		rdoAuthOTPTrue.addEventListener(Events.ON_CHECK, new EventListener() {

			@Override
			public void onEvent(Event event) throws Exception {
				btnAddSmsCredential.setDisabled(false);
			}
		});

		rdoRegOTPFalse.addEventListener(Events.ON_CHECK, new EventListener() {

			@Override
			public void onEvent(Event event) throws Exception {
				btnAddSmsCredential.setDisabled((rdoAuthOTPFalse.isSelected() && rdoRegOTPFalse.isSelected()));
			}
		});

		rdoRegOTPTrue.addEventListener(Events.ON_CHECK, new EventListener() {

			@Override
			public void onEvent(Event event) throws Exception {
				btnAddSmsCredential.setDisabled(false);
			}
		});

		// Selecting loyalty true or false shows or hides the merchant id and code rows.
		loyaltyTrue.addEventListener(Events.ON_CHECK, new EventListener() {

			@Override
			public void onEvent(Event event) throws Exception {
				loyaltyMerchantId.setVisible(true);
				loyaltyMerchantCode.setVisible(true);
			}
		});

		loyaltyFalse.addEventListener(Events.ON_CHECK, new EventListener() {

			@Override
			public void onEvent(Event event) throws Exception {
				loyaltyMerchantId.setVisible(false);
				loyaltyMerchantCode.setVisible(false);
			}
		});

		// Selecting a real country clears the province list and refills it with a fresh
		// placeholder followed by that country's provinces. Reselecting the placeholder changes
		// nothing. The city list keeps its items until a province is selected.
		lbCountry.addEventListener(Events.ON_SELECT, new EventListener() {

			@Override
			public void onEvent(Event event) throws Exception {
				if (lbCountry.getSelectedItem().getValue() != null) {
					lbProvince.getItems().clear();

					// getCountryId is read into a primitive long, which unboxes the value if it is
					// a wrapper type.
					long countryId = ((Country) lbCountry.getSelectedItem().getValue()).getCountryId();

					Listitem pleaseSelect = new Listitem();
					pleaseSelect.setValue(null);
					pleaseSelect.setLabel(CommonFns.getLabel("va.common.pleaseselect"));
					pleaseSelect.setParent(lbProvince);
					pleaseSelect.setSelected(true);

					List<Province> provinces = provinceService.getProvincesByCountryId(countryId);

					for (Province province : provinces) {
						Listitem listitem = new Listitem();
						listitem.setValue(province);
						listitem.setLabel(province.getProvinceValue());
						listitem.setParent(lbProvince);
					}
				}
			}
		});

		// Save calls getSelectedItem().getValue() on every list, so each list needs a selected
		// item before the user chooses anything. These placeholders provide it for the province
		// and city lists.
		Listitem pleaseSelectProvince = new Listitem();
		pleaseSelectProvince.setValue(null);
		pleaseSelectProvince.setLabel(CommonFns.getLabel("va.common.pleaseselect"));
		pleaseSelectProvince.setParent(lbProvince);
		pleaseSelectProvince.setSelected(true);

		// Mirrors the country listener one level down. A real province rebuilds the city list from
		// cityService; the placeholder leaves it as it is.
		lbProvince.addEventListener(Events.ON_SELECT, new EventListener() {

			@Override
			public void onEvent(Event event) throws Exception {
				if (lbProvince.getSelectedItem().getValue() != null) {
					lbCity.getItems().clear();

					long provinceId = ((Province) lbProvince.getSelectedItem().getValue()).getProvinceId();
					List<City> cities = cityService.getCitiesByProvinceId(provinceId);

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
		});

		Listitem pleaseSelectCity = new Listitem();
		pleaseSelectCity.setValue(null);
		pleaseSelectCity.setLabel(CommonFns.getLabel("va.common.pleaseselect"));
		pleaseSelectCity.setParent(lbCity);
		pleaseSelectCity.setSelected(true);

		// The ZK "no past" constraint rejects dates before today. Changing the from-date tightens
		// the to-date constraint to "after" that date, formatted by FormatterUtil. Clearing the
		// from-date sets the to-date back to "no past".
		dbEffectiveDateFrom.setConstraint("no past");
		dbEffectiveDateFrom.addEventListener(Events.ON_CHANGE, new SerializableEventListener() {
			private static final long serialVersionUID = 6378193884982323408L;

			@Override
			public void onEvent(Event event) throws Exception {
				String eventName = event.getName();
				// The name test repeats the filter used at registration, so only onChange events
				// get past it.
				if (eventName.equals(Events.ON_CHANGE)) {
					if (dbEffectiveDateFrom.getValue() != null) {
						dbEffectiveDateTo.setConstraint("after " + FormatterUtil.dateboxConstraintFormat(dbEffectiveDateFrom.getValue()));
					} else {
						dbEffectiveDateTo.setConstraint("no past");
					}
				}
			}
		});

		dbEffectiveDateTo.setConstraint("no past");
	}

	/**
	 * Leaves without saving. Every bank, contact, address and SMS entry lives only in this
	 * composer's sets, so they are dropped.
	 */
	public void onClick$btnCancel() {
		navigateTo("~./va/coregistration/coAccountManagement.zul", null, winCoAccountManagementRegistration);
	}

	/**
	 * The popup is created as a child of the root window and given this composer under "comp".
	 * doModal comes after doPopup, so the window ends up modal; border, sizing and width are set
	 * after that.
	 */
	public void onClick$btnAddPoolBank() throws Exception {
		Window window = (Window) Executions.createComponents("~./va/coregistration/bankAccountAdd.zul", winCoAccountManagementRegistration, getArgs());
		window.doPopup();
		window.doModal();
		window.setBorder("normal");
		window.setSizable(true);
		window.setWidth("500px");
	}

	/**
	 * Same popup pattern as the pool bank button, for an SMS credential. It is reachable only
	 * while the button is enabled by the OTP radios.
	 */
	public void onClick$btnAddSmsCredential() throws Exception {
		Window window = (Window) Executions.createComponents("~./va/coregistration/smsCredentialAdd.zul", winCoAccountManagementRegistration, getArgs());
		window.doPopup();
		window.doModal();
		window.setBorder("normal");
		window.setSizable(true);
		window.setWidth("500px");
	}

	/**
	 * Same popup pattern, opening the contact form.
	 */
	public void onClick$btnAddContact() throws Exception {
		Window window = (Window) Executions.createComponents("~./va/coregistration/contactAdd.zul", winCoAccountManagementRegistration, getArgs());
		window.doPopup();
		window.doModal();
		window.setBorder("normal");
		window.setSizable(true);
		window.setWidth("500px");
	}

	/**
	 * Same popup pattern, opening the extra-address form. The main address is not entered here.
	 */
	public void onClick$btnAddAddress() throws Exception {
		Window window = (Window) Executions.createComponents("~./va/coregistration/coAddressAdd.zul", winCoAccountManagementRegistration, getArgs());
		window.doPopup();
		window.doModal();
		window.setBorder("normal");
		window.setSizable(true);
		window.setWidth("500px");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see draritor.va.core.controller.CommonSearchComposer#search()
	 */
	@Override
	protected void search() {
	}

	/**
	 * Builds one pool bank row: account number, account name, bank name, BIN, then the currency
	 * and fund type codes turned into display text through lookupService, then the VA length. An
	 * exception while building the row is logged, and the row keeps the cells added before it.
	 */
	protected SerializableRowRenderer createGridRowRenderer() {

		return new SerializableRowRenderer() {

			private static final long serialVersionUID = 112257226428925146L;

			@Override
			public void render(Row row, Object data, int ind) throws Exception {
				renderDataRow(row, (OrganizationBank) data);
			}

			private void renderDataRow(Row row, final OrganizationBank organizationBank) {
				try {
					new Label(organizationBank.getBankAccountNumber()).setParent(row);
					new Label(organizationBank.getAccountName()).setParent(row);
					new Label(organizationBank.getBank().getBankName()).setParent(row);
					new Label(organizationBank.getBin()).setParent(row);
					new Label(lookupService.getLookupByGroupdCodeAndCode("CURRENCY_ALPHABET", organizationBank.getCurrency()).getLookupValue()).setParent(row);
					new Label(lookupService.getLookupByGroupdCodeAndCode("FUND_TYPE", organizationBank.getFundType()).getLookupValue()).setParent(row);
					new Label(String.valueOf(organizationBank.getLengthVa())).setParent(row);

					// The row's entity is captured through the final parameter. Only an "onOk"
					// answer to the confirmation removes it; Cancel does nothing.
					Button deleteButton = new Button(DELETE);
					deleteButton.setParent(row);
					deleteButton.addEventListener(Events.ON_CLICK, new SerializableEventListener() {

						private static final long serialVersionUID = 4354792252688672235L;

						@Override
						public void onEvent(Event event) throws Exception {
							String eventName = event.getName();
							if (eventName.equals(Events.ON_CLICK)) {
								Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.message.delete.confirm.bank.account"), CommonFns.getLabel("va.common.question"), Messagebox.OK + Messagebox.CANCEL, "z-msgbox z-msgbox-question", new EventListener() {

									@Override
									public void onEvent(Event event) throws Exception {

										if (event.getName().equalsIgnoreCase("onOk")) {

											// removeOrganizationBank rebuilds the whole grid, so
											// this row and its button are replaced rather than
											// edited.
											removeOrganizationBank(organizationBank);
											Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.message.delete.bank.account"), CommonFns.getLabel("va.common.success"), Messagebox.OK, "z-msgbox z-msgbox-information");

										}
									}
								});
							}
						}

					});

				} catch (final Exception e) {
					logger.error(e.getMessage(), e);
				}
			}

		};
	}

	/**
	 * The key "comp" is how the popup pages receive this composer.
	 */
	public Map<String, Object> getArgs() throws Exception {
		Map<String, Object> args = new HashMap<String, Object>();
		args.put("comp", this);
		return args;
	}

	/**
	 * Used by the address edit popup. It passes the address being edited under "address" along
	 * with this composer.
	 */
	public Map<String, Object> getArgs(OrganizationAddress address) throws Exception {
		Map<String, Object> args = new HashMap<String, Object>();
		args.put("address", address);
		args.put("comp", this);
		return args;
	}

	/**
	 * Builds one contact row: the contact type text, the contact value and a delete button that
	 * asks for confirmation.
	 */
	protected SerializableRowRenderer createGridRowRendererContact() {

		return new SerializableRowRenderer() {

			private static final long serialVersionUID = 112257226428925146L;

			@Override
			public void render(Row row, Object data, int ind) throws Exception {
				renderDataRow(row, (OrganizationContact) data);
			}

			private void renderDataRow(Row row, final OrganizationContact contact) {
				try {
					// A type containing "CT_XX" is shown as its own text minus its first five
					// characters, instead of going through the CONTACT_TYPE lookup. For example,
					// "CT_XXFax" shows "Fax". The test uses contains, but the cut always drops the
					// first five characters.
					if (!contact.getContactType().contains("CT_XX")) {
						new Label(lookupService.getLookupByGroupdCodeAndCode("CONTACT_TYPE", contact.getContactType()).getLookupValue()).setParent(row);
					} else {
						new Label(contact.getContactType().substring("CT_XX".length())).setParent(row);
					}

					new Label(contact.getContact()).setParent(row);

					Button deleteButton = new Button(DELETE);
					deleteButton.setParent(row);
					deleteButton.addEventListener(Events.ON_CLICK, new SerializableEventListener() {

						private static final long serialVersionUID = 4354792252688672235L;

						@Override
						public void onEvent(Event event) throws Exception {
							String eventName = event.getName();
							if (eventName.equals(Events.ON_CLICK)) {
								Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.message.delete.confirm.contact"), CommonFns.getLabel("va.common.question"), Messagebox.OK + Messagebox.CANCEL, "z-msgbox z-msgbox-question", new EventListener() {

									@Override
									public void onEvent(Event event) throws Exception {

										if (event.getName().equalsIgnoreCase("onOk")) {
											removeContact(contact);
											Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.message.delete.contact"), CommonFns.getLabel("va.common.success"), Messagebox.OK, "z-msgbox z-msgbox-information");
										}
									}
								});
							}
						}

					});
				} catch (final Exception e) {
					logger.error(e.getMessage(), e);
				}
			}

		};
	}

	/**
	 * Builds one address row: a single label joining the street, the city name found by its code
	 * through cityService, and the postal code, followed by an action cell.
	 */
	protected SerializableRowRenderer createGridRowRendererAddress() {

		return new SerializableRowRenderer() {

			private static final long serialVersionUID = 112257226428925146L;

			@Override
			public void render(Row row, Object data, int ind) throws Exception {
				renderDataRow(row, (OrganizationAddress) data);
			}

			private void renderDataRow(Row row, final OrganizationAddress address) {
				try {
					System.out.println(address.getCity().toString());
					new Label(address.getAddress() + ", " + cityService.getCityByCode(address.getCity()).getCityValue() + ", " + address.getPostalCode()).setParent(row);

					Div actionDiv = new Div();

					// An address whose type is "Main", in any letter case, gets only a delete
					// button. Every other address also gets an edit button that opens the edit
					// popup.
					if (!address.getAddressType().equalsIgnoreCase("Main")) {
						Button editButton = new Button(EDIT);
						editButton.setParent(actionDiv);
						editButton.addEventListener(Events.ON_CLICK, new SerializableEventListener() {

							private static final long serialVersionUID = 4354792252688672235L;

							@Override
							public void onEvent(Event event) throws Exception {
								String eventName = event.getName();
								if (eventName.equals(Events.ON_CLICK)) {
									Window window = (Window) Executions.createComponents("~./va/coregistration/coAddressEdit.zul", winCoAccountManagementRegistration, getArgs(address));
									window.doPopup();
									window.doModal();
									window.setBorder("normal");
									window.setSizable(true);
									window.setWidth("500px");
								}
							}

						});
					}

					Button deleteButton = new Button(DELETE);
					deleteButton.setParent(actionDiv);
					deleteButton.addEventListener(Events.ON_CLICK, new SerializableEventListener() {

						private static final long serialVersionUID = 4354792252688672235L;

						@Override
						public void onEvent(Event event) throws Exception {
							String eventName = event.getName();
							if (eventName.equals(Events.ON_CLICK)) {
								Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.message.delete.confirm.address"), CommonFns.getLabel("va.common.question"), Messagebox.OK + Messagebox.CANCEL, "z-msgbox z-msgbox-question", new EventListener() {

									@Override
									public void onEvent(Event event) throws Exception {

										if (event.getName().equalsIgnoreCase("onOk")) {

											removeAddress(address);
											Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.message.delete.address"), CommonFns.getLabel("va.common.success"), Messagebox.OK, "z-msgbox z-msgbox-information");

										}
									}
								});
							}
						}

					});

					// The div is attached last, so its buttons share one cell after the label.
					actionDiv.setParent(row);
				} catch (final Exception e) {
					logger.error(e.getMessage(), e);
				}
			}

		};
	}

	/**
	 * Checks the fields in a fixed order and shows the message for the first one that fails, then
	 * returns without saving. The order matters: the six-digit length test runs only on a numeric
	 * code, and the duplicate lookup runs only on a well-formed one. Any exception in the method,
	 * including one from saving, is caught below and shown as a generic failure.
	 */
	public void onClick$btnSave() {
		try {
			// For example, "12345a" stops at the number check, "12345" stops at the length check,
			// and "123456" goes on to the duplicate lookup.
			if (txtCoCode.getValue().isEmpty()) {
				Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.label.fill.co.code"), CommonFns.getLabel("va.common.error"), Messagebox.OK, "z-msgbox z-msgbox-exclamation");
			} else if (!ValidatorUtil.checkIfNumber(txtCoCode.getValue())) {
				Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.label.fill.co.code.must.be.number"), CommonFns.getLabel("va.common.error"), Messagebox.OK, "z-msgbox z-msgbox-exclamation");
			} else if (txtCoCode.getValue().length() != 6) {
				Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.label.fill.co.code.must.be.six"), CommonFns.getLabel("va.common.error"), Messagebox.OK, "z-msgbox z-msgbox-exclamation");
			} else if (organizationService.getOrganizationByCode(txtCoCode.getValue()) != null) {
				Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.label.fill.co.code.already.exists"), CommonFns.getLabel("va.common.error"), Messagebox.OK, "z-msgbox z-msgbox-exclamation");
			} else if (txtCommunityName.getValue().isEmpty()) {
				Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.label.fill.community.name"), CommonFns.getLabel("va.common.error"), Messagebox.OK, "z-msgbox z-msgbox-exclamation");
			} else if (txtSiup.getValue().isEmpty()) {
				Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.label.fill.siup"), CommonFns.getLabel("va.common.error"), Messagebox.OK, "z-msgbox z-msgbox-exclamation");
			} else if (txtEmail.getValue().isEmpty()) {
				Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.label.fill.email"), CommonFns.getLabel("va.common.error"), Messagebox.OK, "z-msgbox z-msgbox-exclamation");
			} else if (!ValidatorUtil.isEmailValid(txtEmail.getValue())) {
				Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.label.fill.email.not.valid"), CommonFns.getLabel("va.common.error"), Messagebox.OK, "z-msgbox z-msgbox-exclamation");
			} else if (smsCred.isEmpty() && (rdoAuthOTPTrue.isSelected() || rdoRegOTPTrue.isSelected())) {
				Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.label.fill.sms.credential"), CommonFns.getLabel("va.common.error"), Messagebox.OK, "z-msgbox z-msgbox-exclamation");
			} else if (txtMainAddress.getValue().isEmpty()) {
				Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.label.fill.main.address"), CommonFns.getLabel("va.common.error"), Messagebox.OK, "z-msgbox z-msgbox-exclamation");
			} else if (lbCountry.getSelectedItem().getValue() == null) {
				Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.label.fill.country"), CommonFns.getLabel("va.common.error"), Messagebox.OK, "z-msgbox z-msgbox-exclamation");
			} else if (lbProvince.getSelectedItem().getValue() == null) {
				Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.label.fill.province"), CommonFns.getLabel("va.common.error"), Messagebox.OK, "z-msgbox z-msgbox-exclamation");
			} else if (lbCity.getSelectedItem().getValue() == null) {
				Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.label.fill.city"), CommonFns.getLabel("va.common.error"), Messagebox.OK, "z-msgbox z-msgbox-exclamation");
			} else if (txtPostalCode.getValue().isEmpty()) {
				Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.label.fill.postal.code"), CommonFns.getLabel("va.common.error"), Messagebox.OK, "z-msgbox z-msgbox-exclamation");
			} else if (!ValidatorUtil.checkIfNumber(txtPostalCode.getValue())) {
				Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.label.fill.postal.with.number"), CommonFns.getLabel("va.common.error"), Messagebox.OK, "z-msgbox z-msgbox-exclamation");
			} else if (txtUsername.getValue().isEmpty()) {
				Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.label.fill.username"), CommonFns.getLabel("va.common.error"), Messagebox.OK, "z-msgbox z-msgbox-exclamation");
			} else if (userService.getUserByLoginId(txtUsername.getValue()) != null) {
				Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.label.fill.username.registered"), CommonFns.getLabel("va.common.error"), Messagebox.OK, "z-msgbox z-msgbox-exclamation");
			} else if (lblPassword.getValue().isEmpty()) {
				Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.label.generate.password"), CommonFns.getLabel("va.common.error"), Messagebox.OK, "z-msgbox z-msgbox-exclamation");
			} else if (txtName.getValue().isEmpty()) {
				Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.label.fill.name"), CommonFns.getLabel("va.common.error"), Messagebox.OK, "z-msgbox z-msgbox-exclamation");
			} else if (dbEffectiveDateFrom.getValue() == null) {
				Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.label.fill.effective.from"), CommonFns.getLabel("va.common.error"), Messagebox.OK, "z-msgbox z-msgbox-exclamation");
			} else if ((dbEffectiveDateTo.getValue() != null) && (dbEffectiveDateTo.getValue().before(dbEffectiveDateFrom.getValue()))) {
				Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.label.fill.effective.from.later.than.to"), CommonFns.getLabel("va.common.error"), Messagebox.OK, "z-msgbox z-msgbox-exclamation");
			} else if (txtUsername.getValue().length() < txtCommunityName.getValue().replaceAll("\\s", "").length()) {
				Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.label.fill.username.format"), CommonFns.getLabel("va.common.error"), Messagebox.OK, "z-msgbox z-msgbox-exclamation");
			} else if (!txtUsername.getValue().substring(0, txtCommunityName.getValue().replaceAll("\\s", "").length()).equalsIgnoreCase(txtCommunityName.getValue().replaceAll("\\s", ""))) {
				Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.label.fill.username.format"), CommonFns.getLabel("va.common.error"), Messagebox.OK, "z-msgbox z-msgbox-exclamation");
			} else if (!ValidatorUtil.checkIfNumber(txtUsername.getValue().substring(txtCommunityName.getValue().replaceAll("\\s", "").length()))) {
				Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.label.fill.username.format"), CommonFns.getLabel("va.common.error"), Messagebox.OK, "z-msgbox z-msgbox-exclamation");
			} else if (organizationBanks.size() < 1) {
				Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.label.fill.pool.bank.account"), CommonFns.getLabel("va.common.error"), Messagebox.OK, "z-msgbox z-msgbox-exclamation");
			} else if (txtStrartTtls.getValue().isEmpty()) {
				Messagebox.show("Please Fill Start TTLS", CommonFns.getLabel("va.common.error"), Messagebox.OK, "z-msgbox z-msgbox-exclamation");
			} else if (txtSmtp.getValue().isEmpty()) {
				Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.label.fill.smtp"), CommonFns.getLabel("va.common.error"), Messagebox.OK, "z-msgbox z-msgbox-exclamation");
			} else if (txtSmtpUser.getValue().isEmpty()) {
				Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.label.fill.smtpuser"), CommonFns.getLabel("va.common.error"), Messagebox.OK, "z-msgbox z-msgbox-exclamation");
			} else if (txtSmtpPass.getValue().isEmpty()) {
				Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.label.fill.smtppass"), CommonFns.getLabel("va.common.error"), Messagebox.OK, "z-msgbox z-msgbox-exclamation");
			} else if (txtSmtpPort.getValue().isEmpty()) {
				Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.label.fill.smtpport"), CommonFns.getLabel("va.common.error"), Messagebox.OK, "z-msgbox z-msgbox-exclamation");
			} else if (txtScpUid.getValue().isEmpty()) {
				Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.label.fill.scpuid"), CommonFns.getLabel("va.common.error"), Messagebox.OK, "z-msgbox z-msgbox-exclamation");
			} else if (txtScpPwd.getValue().isEmpty()) {
				Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.label.fill.scppwd"), CommonFns.getLabel("va.common.error"), Messagebox.OK, "z-msgbox z-msgbox-exclamation");
			} else if (txtScpMid.getValue().isEmpty()) {
				Messagebox.show(CommonFns.getLabel("Please fill in the SCP Merchant ID"), CommonFns.getLabel("va.common.error"), Messagebox.OK, "z-msgbox z-msgbox-exclamation");
			} else if (loyaltyTrue.isSelected() && (ValidatorUtil.isBlank(txtLoyaltyMerchantId.getValue()) || ValidatorUtil.isBlank(txtLoyaltyMerchantCode.getValue()))) {
				Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.label.fill.loyalty.credential"), CommonFns.getLabel("va.common.error"), Messagebox.OK, "z-msgbox z-msgbox-exclamation");
			} else if (txtFCMKey.getValue().isEmpty()) {
				Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.label.fill.co.fcm.key"), CommonFns.getLabel("va.common.error"), Messagebox.OK, "z-msgbox z-msgbox-exclamation");
			} else {

				Organization organization = new Organization();
				organization.setOrganizationCode(txtCoCode.getValue());
				organization.setName(txtCommunityName.getValue());
				organization.setSiup(txtSiup.getValue());
				organization.setEmail(txtEmail.getValue());
				// The established date is the moment of saving.
				organization.setEstablishedDate(new Date());
				organization.setStatus("ACT");
				organization.setOrgLogo(orgLogo);
				organization.setBackgroundCard(backCard);
				organization.setApiKey(txtApiKey.getValue());

				// The loyalty id and code are set only when loyalty is on. Otherwise they are left
				// unset on the new entity.
				if (loyaltyTrue.isSelected()) {
					organization.setLoyaltySupport(true);
					organization.setOrganizationLoyaltyId(txtLoyaltyMerchantId.getValue());
					organization.setOrganizationLoyaltyCode(txtLoyaltyMerchantCode.getValue());
				} else {
					organization.setLoyaltySupport(false);
				}

				// Auth OTP is read from its false radio and register OTP from its true radio.
				// Since each pair has two radios, both give the same result as reading the other
				// radio.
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

				// The entries in the set are the same objects shown in the grid. They get the
				// back-reference and timestamps in place, and the set itself is handed to the
				// organization without copying.
				for (OrganizationBank orgBank : organizationBanks) {
					orgBank.setOrganization(organization);
					orgBank.setCreatedDate(new Date());
					orgBank.setLastUpdateDate(new Date());
				}
				organization.setOrganizationBank(organizationBanks);

				for (OrganizationContact contact : contacts) {
					contact.setOrganization(organization);
				}
				organization.setOrganizationContact(contacts);

				// The popup addresses get their back-reference here. The main address is built
				// separately below from the form fields.
				for (OrganizationAddress orgAdd : addresses) {
					orgAdd.setOrganization(organization);
				}

				OrganizationAddress address = new OrganizationAddress();
				address.setAddress(txtMainAddress.getValue());
				// The address stores the city, province and country codes, not the entities taken
				// from the lists.
				address.setCity(((City) lbCity.getSelectedItem().getValue()).getCityCode());
				address.setProvince(((Province) lbProvince.getSelectedItem().getValue()).getProvinceCode());
				address.setCountry(((Country) lbCountry.getSelectedItem().getValue()).getCountryCode());
				address.setPostalCode(txtPostalCode.getValue());
				address.setAddressType("Main");
				address.setOrganization(organization);

				// The main address is built from the form fields at save time, so it is never
				// listed in the address grid. It joins a copy of the popup-added addresses, whose
				// type comes from the popup, so a failed save leaves no Main address behind.
				Set<OrganizationAddress> organizationAddresses = new HashSet<OrganizationAddress>(addresses);
				organizationAddresses.add(address);

				organization.setOrganizationAddress(organizationAddresses);

				organization.setEffectiveDateFrom(dbEffectiveDateFrom.getValue());
				organization.setEffectiveDateTo(dbEffectiveDateTo.getValue());

				// The new user is the organization's admin: function group CO_BUS_ADM, type
				// CO_ADM, status ACT, with the same effective dates and email as the organization.
				FunctionGroup functionGroup = functionGroupService.getByFunctionGroupCode("CO_BUS_ADM");
				Set<User> users = new HashSet<User>();
				User user = new User();
				user.setLoginId(txtUsername.getValue());
				// The plain password is taken from the label and hashed by userPasswordGenerator;
				// only the generator's result is set on the user.
				userPasswordGenerator.setHashedPasword(user, lblPassword.getValue());
				user.setName(txtName.getValue());
				user.setEffectiveDateFrom(dbEffectiveDateFrom.getValue());
				user.setEffectiveDateTo(dbEffectiveDateTo.getValue());
				// A random UUID string serves as the user's security id.
				user.setSecurityId(UUID.randomUUID().toString());
				user.setFunctionGroup(functionGroup);
				user.setType("CO_ADM");
				user.setStatus("ACT");
				user.setOrganization(organization);
				user.setEmail(txtEmail.getValue());

				users.add(user);

				organization.setUsers(users);

				// The credential uses the first notification transaction type in list order. If
				// getAll returns an empty list, get(0) throws, and the generic handler reports a
				// failure.
				List<NotificationTransactionType> notifies = notificationTransactionTypeService.getAll();

				NotificationTransactionType notificationTransactionType = notifies.get(0);

				OrganizationCredential credential = new OrganizationCredential();
				credential.setCreatedDate(new Date());
				credential.setEmail(txtSmtpUser.getValue());
				credential.setEmailPass(txtSmtpPass.getValue());
				credential.setPort(txtSmtpPort.getValue());
				credential.setSmtp(txtSmtp.getValue());
				// Auth is always "true", whatever the other SMTP fields contain.
				credential.setAuth("true");
				credential.setStarttls(txtStrartTtls.getValue());
				credential.setScpPwd(txtScpPwd.getValue());
				credential.setScpUid(txtScpUid.getValue());
				credential.setScpMid(txtScpMid.getValue());
				credential.setSourceId(txtSourceId.getValue());
				credential.setUserSource(txtSourceUser.getValue());
				credential.setPassSource(txtSourcePassword.getValue());
				credential.setInquiryUrl(txtBillerInq.getValue());
				credential.setPaymentUrl(txtBillerPay.getValue());
				credential.setNotificationTransactionType(notificationTransactionType);
				credential.setFcmKey(txtFCMKey.getValue());
				credential.setOrganization(organization);

				organization.setOrganizationCredential(credential);

				// Every new organization starts with a balance summary of zero.
				OrganizationBalance orgBalance = new OrganizationBalance();
				orgBalance.setOrganization(organization);
				orgBalance.setBalanceSummary(BigDecimal.ZERO);

				organization.setOrganizationBalance(orgBalance);

				// The account number is the six-digit code followed by ten zeros. For example,
				// "123456" gives "1234560000000000", 16 characters.
				organization.setAccountNumber(txtCoCode.getValue() + "0000000000");

				// The collected SMS credentials are stamped with the organization and timestamps,
				// then copied into a new set for the organization.
				Set<SmsCredential> smsCreds = new HashSet<SmsCredential>();
				System.out.println("sms cred " + smsCred.toString());
				for (SmsCredential sms : smsCred) {
					sms.setOrganization(organization);
					sms.setCreatedDate(new Date());
					sms.setLastUpdateDate(new Date());
					smsCreds.add(sms);
				}

				organization.setSmsCredential(smsCreds);

				// The VA counter starts at 1 for the new organization.
				VaCounter vaCounter = new VaCounter();
				vaCounter.setCreatedDate(new Date());
				vaCounter.setLastUpdateDate(new Date());
				vaCounter.setOrganization(organization);
				vaCounter.setCounterCount(1);
				organization.setVaCounter(vaCounter);

				// One service call receives the whole graph: users, bank accounts, contacts,
				// addresses, credentials, balance, SMS credentials and VA counter, with an empty
				// Unit.
				organizationService.saveOrganization(organization, new Unit());
				// The activity is recorded only after saveOrganization returns normally, naming
				// the admin, the organization name and the code.
				activityService.createActivity(admin.getLoginId(), "CO : "+ organization.getName() + " "
						+ organization.getOrganizationCode(), "CO MANAGEMENT",
						"Admin user " + admin.getLoginId() + " added "+ organization.getName() + " "
								+ organization.getOrganizationCode(), "APPROVE", "SETTLED", "");
				Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.message.save.community.owner"), CommonFns.getLabel("va.common.success"), Messagebox.OK, "z-msgbox z-msgbox-information");
				navigateTo("~./va/coregistration/coAccountManagement.zul", null, winCoAccountManagementRegistration);
			}
		} catch (BusinessException e) {

			logger.error(e);
			Messagebox.show(CommonFns.getLabel("va.common.failed"), CommonFns.getLabel("va.common.error"), Messagebox.OK, "z-msgbox z-msgbox-error");
		} catch (Exception e) {
			e.printStackTrace();
			Messagebox.show(CommonFns.getLabel("va.common.failed"), CommonFns.getLabel("va.common.error"), Messagebox.OK, "z-msgbox z-msgbox-error");
		}
	}

	/**
	 * Draws 8 characters from a 62-character alphabet using SecureRandom, giving 62^8, about
	 * 2.18e14, possible passwords. Each click replaces the label's previous value.
	 */
	public void onClick$btnGenerate() {
		String characters = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
		Random rnd = new SecureRandom();
		int length = 8;
		StringBuilder password = new StringBuilder(length);
		for (int i = 0; i < length; i++) {
			password.append(characters.charAt(rnd.nextInt(characters.length())));
		}
		lblPassword.setValue(password.toString());
	}

	/**
	 * Each add or remove method rebuilds the grid's renderer and a fresh model from the whole set.
	 * The inherited modelList field is reused by all four grids, so after any call it refers to
	 * the grid rebuilt last.
	 */
	public void addOrganizationBank(OrganizationBank organizationBank) {
		organizationBanks.add(organizationBank);

		gridSearchResult.setRowRenderer(createGridRowRenderer());
		modelList = new ListModelList();
		modelList.addAll(organizationBanks);
		gridSearchResult.setModel(modelList);
	}

	/**
	 * Removal depends on the entity's equals and hashCode matching the instance passed in from the
	 * row.
	 */
	public void removeOrganizationBank(OrganizationBank organizationBank) {
		organizationBanks.remove(organizationBank);

		gridSearchResult.setRowRenderer(createGridRowRenderer());
		modelList = new ListModelList();
		modelList.addAll(organizationBanks);
		gridSearchResult.setModel(modelList);
	}

	/**
	 * Same rebuild pattern for the contact grid.
	 */
	public void addContact(OrganizationContact contact) {
		contacts.add(contact);

		gridContact.setRowRenderer(createGridRowRendererContact());
		modelList = new ListModelList();
		modelList.addAll(contacts);
		gridContact.setModel(modelList);
	}

	/**
	 * Called from the contact row's delete confirmation.
	 */
	public void removeContact(OrganizationContact contact) {
		contacts.remove(contact);

		gridContact.setRowRenderer(createGridRowRendererContact());
		modelList = new ListModelList();
		modelList.addAll(contacts);
		gridContact.setModel(modelList);
	}

	/**
	 * Same rebuild pattern for the address grid.
	 */
	public void addAddress(OrganizationAddress address) {
		addresses.add(address);

		gridAddress.setRowRenderer(createGridRowRendererAddress());
		modelList = new ListModelList();
		modelList.addAll(addresses);
		gridAddress.setModel(modelList);
	}

	/**
	 * Called from the address row's delete confirmation.
	 */
	public void removeAddress(OrganizationAddress address) {
		addresses.remove(address);

		gridAddress.setRowRenderer(createGridRowRendererAddress());
		modelList = new ListModelList();
		modelList.addAll(addresses);
		gridAddress.setModel(modelList);
	}

	/**
	 * Same rebuild pattern for the SMS credential grid. Save reads this set when an OTP option is
	 * set to true.
	 */
	public void addSmsCred(SmsCredential smsCredential){
		smsCred.add(smsCredential);
		
		gridSmsCrendential.setRowRenderer(createGridRowRendererSms());
		modelList = new ListModelList();
		modelList.addAll(smsCred);
		gridSmsCrendential.setModel(modelList);
	} 
	
	/**
	 * Called from the SMS credential row's delete confirmation.
	 */
	public void removeSms(SmsCredential smsCredential){
		smsCred.remove(smsCredential);
		
		gridSmsCrendential.setRowRenderer(createGridRowRendererSms());
		modelList = new ListModelList();
		modelList.addAll(smsCred);
		gridSmsCrendential.setModel(modelList);
	}
	/**
	 * Builds one SMS credential row: user id, password, sender, division and channel, followed by
	 * a delete button that asks for confirmation.
	 */
	@SuppressWarnings("unchecked")
	private RowRenderer createGridRowRendererSms() {

		return new SerializableRowRenderer() {

			private static final long serialVersionUID = 112257226428925146L;

			@Override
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
					deleteButton.addEventListener(Events.ON_CLICK, new SerializableEventListener() {

						private static final long serialVersionUID = 4354792252688672235L;

						@Override
						public void onEvent(Event event) throws Exception {
							String eventName = event.getName();
							if (eventName.equals(Events.ON_CLICK)) {
								Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.message.delete.confirm.contact"), CommonFns.getLabel("va.common.question"), Messagebox.OK + Messagebox.CANCEL, "z-msgbox z-msgbox-question", new EventListener() {

									@Override
									public void onEvent(Event event) throws Exception {

										if (event.getName().equalsIgnoreCase("onOk")) {
											// Only an "onOk" answer removes the credential from
											// smsCred and rebuilds the grid.
											removeSms(credential);
											Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.message.delete.contact"), CommonFns.getLabel("va.common.success"), Messagebox.OK, "z-msgbox z-msgbox-information");
										}
									}
								});
							}
						}

					});
				} catch (final Exception e) {
					logger.error(e.getMessage(), e);
				}
			}

		};
	}
	
	/**
	 * Accepts an upload of at most MAX_SIZE bytes. For example, 3,000,000 bytes passes and
	 * 3,000,001 is refused. A refused upload leaves any earlier accepted logo in place; an
	 * accepted one replaces it.
	 */
	public void onUpload$btnBrowseLogo(UploadEvent event) throws InterruptedException {
		Media media = event.getMedia();
		if (media == null) {
			Messagebox.show("invalid file : " + media, "Error", Messagebox.OK, "z-msgbox z-msgbox-error");
		} else {
			if (media.getByteData().length > MAX_SIZE) {
				Messagebox.show("Maximal size 3Mb", "Error", Messagebox.OK, "z-msgbox z-msgbox-error");

			} else {
				System.out.println("file size : " + media.getByteData().length);
				File myFile = new File(media.getName());
				lbLogoDir.setValue(myFile.getAbsolutePath());
				orgLogo = media.getByteData();
			}
		}
	}
	
	/**
	 * Same size rule and replacement behaviour as the logo upload, for the background card image.
	 */
	public void onUpload$btnBrowsBackroundCard(UploadEvent event) throws InterruptedException {
		Media media = event.getMedia();
		if (media == null) {
			Messagebox.show("invalid file : " + media, "Error", Messagebox.OK, "z-msgbox z-msgbox-error");
		} else {
			if (media.getByteData().length > MAX_SIZE) {
				Messagebox.show("Maximal size 3Mb", "Error", Messagebox.OK, "z-msgbox z-msgbox-error");

			} else {
				System.out.println("file size : " + media.getByteData().length);
				File myFile = new File(media.getName());
				lbBackCard.setValue(myFile.getAbsolutePath());
				backCard = media.getByteData();
			}
		}
	}
	
	/**
	 * Returns the live set. Changes made through it are not shown in the grid until an add or
	 * remove method rebuilds it.
	 */
	public Set<OrganizationBank> getOrganizationBanks() {
		return organizationBanks;
	}
	
	/**
	 * Reads the single credential slot, which save does not use.
	 */
	public SmsCredential getSmsCredential() {
		return smsCredential;
	}

	public void setSmsCredential(SmsCredential smsCredential) {
		this.smsCredential = smsCredential;
	}
}
