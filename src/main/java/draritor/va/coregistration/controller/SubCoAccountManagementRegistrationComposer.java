/*
 * Drives a ZK form that registers a sub-organization under an existing organization. After compose
 * it fetches its services from Spring and fills the organization and country listboxes, each
 * headed by a selected placeholder item whose value is null. Picking a country or province refills
 * the next listbox through a listener. Contacts and addresses gather in two sets whose grids are
 * rebuilt on each change, and uploaded logo and card images wait as byte arrays in fields. Saving
 * runs every check in a fixed order, builds the entity with those sets plus a Main address,
 * persists it, logs an activity and returns to the list page.
 */
package draritor.va.coregistration.controller;

import draritor.va.core.common.util.ContextHelper;
import draritor.va.core.common.util.FormatterUtil;
import draritor.va.core.controller.CommonSearchComposer;
import draritor.va.core.controller.SerializableRowRenderer;
import draritor.va.core.entity.City;
import draritor.va.core.entity.Country;
import draritor.va.core.entity.Organization;
import draritor.va.core.entity.Province;
import draritor.va.core.entity.SubOrganization;
import draritor.va.core.entity.SubOrganizationAddress;
import draritor.va.core.entity.SubOrganizationContact;
import draritor.va.core.entity.User;
import draritor.va.core.service.ActivityService;
import draritor.va.core.service.CityService;
import draritor.va.core.service.CountryService;
import draritor.va.core.service.LookupService;
import draritor.va.core.service.OrganizationService;
import draritor.va.core.service.ProvinceService;
import draritor.va.core.service.SubOrganizationService;
import draritor.va.core.service.SystemParameterService;
import draritor.va.core.service.exception.BusinessException;
import draritor.va.core.validator.ValidatorUtil;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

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
import org.zkoss.zul.Grid;
import org.zkoss.zul.Label;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Listbox;
import org.zkoss.zul.Listitem;
import org.zkoss.zul.Messagebox;
import org.zkoss.zul.Row;
import org.zkoss.zul.Textbox;
import org.zkoss.zul.Window;

public class SubCoAccountManagementRegistrationComposer extends
		CommonSearchComposer {
	private static final long serialVersionUID = -7603546650812598742L;

	private static final Logger logger = Logger
			.getLogger(SubCoAccountManagementRegistrationComposer.class);
	
    private Window winSubCoAccountManagementRegistration;
	private Grid gridContact;
	private Grid gridAddress;
	private Textbox txtSubCoCode;
	private Textbox  txtSubCommunityName;
	private Textbox txtEmail;
	private Textbox txtMainAddress;
	private Listbox lbCo;
	private Listbox lbCountry;
	private Listbox lbProvince;
	private Listbox lbCity;
	private Textbox txtPostalCode;
	
	/**
	 * Raw bytes of the accepted logo upload. It stays null if nothing was uploaded, and that null
	 * is what save stores.
	 */
	private byte[] orgLogo;
	private Label lbLogoDir;
	/**
	 * Raw bytes of the accepted background card upload. It is null until an upload passes the size
	 * check.
	 */
	private byte[] backCard;
	private Label lbBackCard;
	
	/**
	 * Logged-in user taken once at compose time. Its login id goes into the activity record
	 * written by save.
	 */
	private User admin;
    private Datebox dbEffectiveDateFrom; 
    private Datebox dbEffectiveDateTo;
    private Button btnAddSmsCredential;
	
	/**
	 * Caption for the per-row delete buttons in both grids.
	 */
	private static final String DELETE = "Delete";
	
	private LookupService lookupService;
	
	private SubOrganizationService subOrganizationService;
	
	private CountryService countryService;
	private ProvinceService provinceService;
	private CityService cityService;
	private OrganizationService organizationService;
	
	private ActivityService activityService;
	private SystemParameterService systemParameterService;
	
	/**
	 * Addresses added through the popup, kept apart from the Main address. An entity equal to one
	 * already held is not added a second time.
	 */
	private Set<SubOrganizationAddress> addresses = new HashSet<SubOrganizationAddress>();
	/**
	 * Contacts added through the popup. The same set is handed to the entity on save.
	 */
	private Set<SubOrganizationContact> contacts = new HashSet<SubOrganizationContact>();
			
	/**
	 * Wires the form once its components exist. Services must be looked up before the listboxes
	 * are filled and before any handler runs.
	 */
	@Override
	public void doAfterCompose(Component comp) throws Exception {
		super.doAfterCompose(comp);
		
		lookupService = (LookupService) SpringUtil.getBean("lookupService");
		countryService = (CountryService) SpringUtil.getBean("countryService");
		provinceService = (ProvinceService) SpringUtil.getBean("provinceService");
		cityService = (CityService) SpringUtil.getBean("cityService");
		organizationService = (OrganizationService) SpringUtil.getBean("organizationService");
		subOrganizationService = (SubOrganizationService) SpringUtil.getBean("subOrganizationService");
		activityService = (ActivityService) SpringUtil.getBean("activityService");
		systemParameterService = (SystemParameterService) SpringUtil.getBean("systemParameterService");
		
		// Reading the user here fixes who is credited in the activity log for every save made from
		// this page.
		admin = ContextHelper.getUser();
		
		List<Organization> orgs = organizationService.getAllOrganization();
		// The null-valued placeholder stays selected until the user picks an organization. Save
		// tests for that null value to spot a missing choice.
		Listitem pleaseSelectCo = new Listitem();
		pleaseSelectCo.setValue(null);
		pleaseSelectCo.setLabel(CommonFns.getLabel("va.common.pleaseselect"));
		pleaseSelectCo.setParent(lbCo);
		pleaseSelectCo.setSelected(true);
		
		for (Organization organization : orgs) {
			Listitem listitem = new Listitem();
			listitem.setValue(organization);
			listitem.setLabel(organization.getName());
			listitem.setParent(lbCo);
		}
		
        List<Country> countries = countryService.getAllCountries();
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
        }
        
        // Cascade from country to province: choosing a real country clears the provinces and loads
        // those with its id. Choosing the placeholder again is ignored, so the province list stays
        // as it was.
        lbCountry.addEventListener("onSelect", new EventListener() {
            @Override
            public void onEvent(Event event) throws Exception {
                if(lbCountry.getSelectedItem().getValue() != null) {
                    lbProvince.getItems().clear();
                    long countryId = ((Country) lbCountry.getSelectedItem().getValue()).getCountryId();
                    Listitem pleaseSelect = new Listitem();
                    pleaseSelect.setValue(null);
                    pleaseSelect.setLabel(CommonFns.getLabel("va.common.pleaseselect"));
                    pleaseSelect.setParent(lbProvince);
                    pleaseSelect.setSelected(true);
                    // Provinces are fetched by the numeric country id, while save later stores the
                    // country code string.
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
              
        // Gives the province listbox a selected placeholder before any country is chosen, so
        // getSelectedItem in save returns an item rather than null.
        Listitem pleaseSelectProvince = new Listitem();
        pleaseSelectProvince.setValue(null);
        pleaseSelectProvince.setLabel(CommonFns.getLabel("va.common.pleaseselect"));
        pleaseSelectProvince.setParent(lbProvince);
        pleaseSelectProvince.setSelected(true);
        
        // Cascade from province to city, the same way as country to province: only a real province
        // clears and reloads the cities.
        lbProvince.addEventListener("onSelect", new EventListener() {
            @Override
            public void onEvent(Event event) throws Exception {
                if(lbProvince.getSelectedItem().getValue()!=null){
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
            	
        // City placeholder for the same reason as the province one: save reads the selected item's
        // value on this listbox.
        Listitem pleaseSelectCity = new Listitem();
        pleaseSelectCity.setValue(null);
        pleaseSelectCity.setLabel(CommonFns.getLabel("va.common.pleaseselect"));
        pleaseSelectCity.setParent(lbCity);
        pleaseSelectCity.setSelected(true);
		
		// Both dates start with a no-past constraint. The listener below tightens the end date
		// once a start date exists.
		dbEffectiveDateFrom.setConstraint("no past");
		// Whenever the start date changes, the end date's constraint is rebuilt from it. For
		// example, a start of the 10th becomes the constraint "after" that date in the format
		// FormatterUtil produces. Clearing the start falls back to no past.
		dbEffectiveDateFrom.addEventListener(Events.ON_CHANGE, new SerializableEventListener<Event>() {
			private static final long serialVersionUID = 6378193884982323408L;

			public void onEvent(Event event) throws Exception {
				String eventName = event.getName();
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
	    * Handler names follow ZK's onEvent$componentId pattern. Cancel returns to the sub-CO account
	    * list without saving.
	    */
	   public void onClick$btnCancel() {
	    	navigateTo("~./va/coregistration/subCoAccountManagement.zul", null, winSubCoAccountManagementRegistration);
	    }
	   
	   /**
	    * Opens the add-contact page as a child of this window and passes this composer under
	    * "comp", so the popup can reach its public methods.
	    */
	   public void onClick$btnAddContact() throws Exception {
			Window window;
			window = (Window) Executions.createComponents(
					"~./va/coregistration/subContactAdd.zul",
					winSubCoAccountManagementRegistration, getArgs());

			// The window is shown as a popup and then made modal. Border, sizing and width are set
			// after it is already displayed.
			window.doPopup();
			window.doModal();
			window.setBorder("normal");
			window.setSizable(true);
			window.setWidth("500px");
		}
	   
	   /**
	    * Same pattern as the contact popup, but for the extra-address page. It receives the same
	    * "comp" argument.
	    */
	   public void onClick$btnAddAddress() throws Exception {
			Window window;
			window = (Window) Executions.createComponents(
					"~./va/coregistration/subCoAddressAdd.zul",
					winSubCoAccountManagementRegistration, getArgs());

			window.doPopup();
			window.doModal();
			window.setBorder("normal");
			window.setSizable(true);
			window.setWidth("500px");
		}

	/**
	 * Required by CommonSearchComposer. This form does no searching, so the body is empty.
	 */
	protected void search() {
	}

	/**
	 * Returns null because the two grids get their renderers from addContact, addAddress and their
	 * remove counterparts instead of from this hook.
	 */
	protected SerializableRowRenderer createGridRowRenderer() {
		return null;
	}

	/**
	 * Builds a fresh map on each call, so each popup gets its own arguments.
	 */
	public Map<String, Object> getArgs() throws Exception {
		Map<String, Object> args = new HashMap<String, Object>();

		// The key "comp" carries this composer itself to the popup page.
		args.put("comp", this);

		return args;

	}
	
	/**
	 * A new renderer is created on every grid rebuild. Each row shows the contact type, the
	 * contact value and a delete button, in that order.
	 */
	protected SerializableRowRenderer createGridRowRendererContact() {
		return new SerializableRowRenderer() {
			private static final long serialVersionUID = 112257226428925146L;
			public void render(Row row, Object data, int ind) throws Exception {
				renderDataRow(row, (SubOrganizationContact) data);
			}
			
			private void renderDataRow(Row row, final SubOrganizationContact contact) {
				try {
					// custom contact types carry the CT_XX prefix followed by their own name
					if(!contact.getContactType().contains("CT_XX")) {
					// Standard types are shown by their lookup value in the CONTACT_TYPE group,
					// not by the stored code.
					new Label(lookupService.getLookupByGroupdCodeAndCode
							("CONTACT_TYPE", contact.getContactType()).getLookupValue()).
							setParent(row);
					} else {
						// The first five characters are dropped whatever follows. For example,
						// "CT_XXPager" shows as "Pager".
						new Label(contact.getContactType().substring(
								"CT_XX".length())).setParent(row);
					}
					
					// Second column: the raw contact value as entered.
					new Label(contact.getContact()).setParent(row);
					Button deleteButton = new Button(DELETE);
					deleteButton.setParent(row);
					// Deletion asks first. Only OK removes the contact and rebuilds the grid,
					// while Cancel leaves both set and grid unchanged.
					deleteButton.addEventListener(Events.ON_CLICK, new SerializableEventListener<Event>() {
						private static final long serialVersionUID = 4354792252688672235L;
						@Override
						public void onEvent(Event event) throws Exception {
							String eventName = event.getName();
							if (eventName.equals(Events.ON_CLICK)) {
								Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.message.delete.confirm.contact"), CommonFns.getLabel("va.common.question"), Messagebox.OK | Messagebox.CANCEL,
										 Messagebox.QUESTION, new EventListener() {
											@Override
											public void onEvent(Event event)
													throws Exception {
												if (event.getName()
														.equalsIgnoreCase(Messagebox.ON_OK)) {
													removeContact(contact);
													Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.message.delete.contact"),
															CommonFns.getLabel("va.common.success"), Messagebox.OK,
															Messagebox.INFORMATION);
												}
											}
										});
							}
						}
					});
				} catch (Exception e) {
					// Any failure while building the row is only logged. The row then keeps
					// whatever cells were already added.
					logger.error(e.getMessage(), e);
				}
			}			
		};
	}
	
	/**
	 * Address rows show a single text cell and a delete button. The main address never appears
	 * here because it is only built inside save.
	 */
	protected SerializableRowRenderer createGridRowRendererAddress() {
		return new SerializableRowRenderer() {
			private static final long serialVersionUID = 112257226428925146L;
			public void render(Row row, Object data, int ind) throws Exception {
				renderDataRow(row, (SubOrganizationAddress) data);
			}
			
			private void renderDataRow(Row row, final SubOrganizationAddress address) {
				try {
					System.out.println(address.getCity().toString());
					// The stored city is a code, so its display name is looked up on each render.
					// A row reads as address, city name and postal code joined by ", ".
					new Label(address.getAddress() + ", "
							
					+ cityService.getCityByCode
					(address.getCity()).getCityValue()
							+ ", " + address.getPostalCode()).
							setParent(row);
					
					Button deleteButton = new Button(DELETE);
					deleteButton.setParent(row);
					// Same confirm-then-remove flow as contacts. OK calls removeAddress, which
					// rebuilds the address grid from the set.
					deleteButton.addEventListener(Events.ON_CLICK, new SerializableEventListener<Event>() {
						private static final long serialVersionUID = 4354792252688672235L;
						@Override
						public void onEvent(Event event) throws Exception {
							String eventName = event.getName();
							if (eventName.equals(Events.ON_CLICK)) {
								Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.message.delete.confirm.address"), CommonFns.getLabel("va.common.question"), Messagebox.OK | Messagebox.CANCEL,
										 Messagebox.QUESTION, new EventListener() {
											@Override
											public void onEvent(Event event)
													throws Exception {
												if (event.getName()
														.equalsIgnoreCase(Messagebox.ON_OK)) {
													removeAddress(address);
													Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.message.delete.address"),
															CommonFns.getLabel("va.common.success"), Messagebox.OK,
															Messagebox.INFORMATION);
												}
											}
										});
							}
						}
					});
				} catch (Exception e) {
					// A missing city, or a failed lookup, lands here and is logged. The row may
					// then be left without its label.
					logger.error(e.getMessage(), e);
				}
			}			
		};
	}
	
	/**
	 * Checks run top to bottom and stop at the first failure, showing one message. Nothing is
	 * saved until every check passes.
	 */
	public void onClick$btnSave() {
		
		try {
			// Relies on the placeholder item: a null value means no organization was picked.
			if (lbCo.getSelectedItem().getValue() == null) {
	            Messagebox.show(CommonFns.getLabel("va.coregistration.manage.subco.account.label.fill.co.code"), CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);			
			} else if (txtSubCoCode.getValue().isEmpty()) {
                Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.label.fill.co.code"), CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);			
			} else if (!ValidatorUtil.checkIfNumber(txtSubCoCode.getValue())) {
                Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.label.fill.co.code.must.be.number"), CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);			
			} else if (txtSubCoCode.getValue().length() != 6) {
                Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.label.fill.co.code.must.be.six"), CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);			
			} else if (subOrganizationService.getSubOrganizationByCode(txtSubCoCode.getValue()) != null) {
                Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.label.fill.co.code.already.exists"), CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);			
			} else if (txtSubCommunityName.getValue().isEmpty()) {
                Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.label.fill.community.name"), CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);			
			} else if (txtEmail.getValue().isEmpty()) {
                Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.label.fill.email"), CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);	
			} else if (!ValidatorUtil.isEmailValid(txtEmail.getValue())) {
                Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.label.fill.email.not.valid"), CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);			
			} else if (txtMainAddress.getValue().isEmpty()) {
                Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.label.fill.main.address"), CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);			
			} else if (lbCountry.getSelectedItem().getValue() == null) {
                Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.label.fill.country"), CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);			
			} else if (lbProvince.getSelectedItem().getValue() == null) {
                Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.label.fill.province"), CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);			
			} else if (lbCity.getSelectedItem().getValue() == null) {
                Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.label.fill.city"), CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);			
			} else if (txtPostalCode.getValue().isEmpty()) {
                Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.label.fill.postal.code"), CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);			
			} else if (!ValidatorUtil.checkIfNumber(txtPostalCode.getValue())) {
                Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.label.fill.postal.with.number"), CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);			
			} else if (dbEffectiveDateFrom.getValue() == null) {
                Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.label.fill.effective.from"), CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);			
			} else if (dbEffectiveDateTo.getValue() != null && 
					dbEffectiveDateTo.getValue().before(dbEffectiveDateFrom.getValue())) {
                Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.label.fill.effective.from.later.than.to"), CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);			
			} else {
				// Every check passed, so the entity is built from the current field values.
				SubOrganization subOrganization = new SubOrganization();
				subOrganization.setSubOrganizationCode(txtSubCoCode.getValue());
				subOrganization.setName(txtSubCommunityName.getValue());
				// New records always start with status "ACT".
				subOrganization.setStatus("ACT");
				subOrganization.setEmail(txtEmail.getValue());
				subOrganization.setOrganization(lbCo.getSelectedItem().getValue());
				subOrganization.setSubOrgLogo(orgLogo);
				subOrganization.setBackgroundCard(backCard);
				
				// Each contact gets its back-reference to the new entity before the set is
				// attached.
				for (SubOrganizationContact contact : contacts) {
					contact.setSubOrganization(subOrganization);
				}
				
				subOrganization.setSubOrganizationContact(contacts);
				
				// Popup addresses get the same back-reference. The main address is linked
				// separately below.
				for (SubOrganizationAddress orgAdd : addresses) {
					orgAdd.setSubOrganization(subOrganization);
				}
				
				SubOrganizationAddress address = new SubOrganizationAddress();
				address.setAddress(txtMainAddress.getValue());
				// Addresses store the city, province and country codes taken from the selected
				// entities, not their ids.
				address.setCity(((City) lbCity.getSelectedItem().getValue()).getCityCode());
				address.setProvince(((Province) lbProvince.getSelectedItem().getValue()).getProvinceCode());
				address.setCountry(((Country) lbCountry.getSelectedItem().getValue()).getCountryCode());
				address.setPostalCode(txtPostalCode.getValue());
				address.setAddressType("Main");
				address.setSubOrganization(subOrganization);
				// The main address is built from the form at save time and joined to a copy of the
				// set of addresses from the popup, marked with type "Main", so a failed save leaves
				// no Main address behind. It is never shown in the address grid.
				Set<SubOrganizationAddress> subOrganizationAddresses = new HashSet<SubOrganizationAddress>(addresses);
				subOrganizationAddresses.add(address);
				
				subOrganization.setSubOrganizationAddress(subOrganizationAddresses);
				subOrganization.setEffectiveDateFrom(dbEffectiveDateFrom.getValue());
				subOrganization.setEffectiveDateTo(dbEffectiveDateTo.getValue());
				
				// Persisting happens before the activity record. If saving throws, no activity is
				// written and the page stays open.
				subOrganizationService.saveSubOrganization(subOrganization);
				// Records who added what. For name "North" and code "123456" the subject reads
				// "Sub CO : North 123456".
				activityService.createActivity(admin.getLoginId(), "Sub CO : " +
						subOrganization.getName() + " " 
						+ subOrganization.getSubOrganizationCode(), "Sub CO MANAGEMENT", 
						"Admin user " + admin.getLoginId() + " added " + subOrganization.getName()
						+ " " + subOrganization.getSubOrganizationCode(), "APPROVE", "SETTLED", "");
				Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.message.save.subcommunity.owner"), CommonFns.getLabel("va.common.success"), Messagebox.OK, Messagebox.INFORMATION);
		    	// Navigates back to the list only after a successful save and its message.
		    	navigateTo("~./va/coregistration/subCoAccountManagement.zul", null, winSubCoAccountManagementRegistration);
				
			}
		} catch (BusinessException e) {
			// Business errors and all other exceptions both end in the same generic failure
			// message, and the user stays on the form.
			logger.error(e);
			Messagebox.show(CommonFns.getLabel("va.common.failed"), CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.ERROR);
		} catch (Exception e) {
			e.printStackTrace();
			Messagebox.show(CommonFns.getLabel("va.common.failed"), CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.ERROR);
		}
	}
	
	   /**
	    * Adds the contact, then replaces the grid's renderer and model with a new ListModelList
	    * built from the whole set. The grid order follows HashSet iteration, not insertion.
	    */
	   public void addContact(SubOrganizationContact contact) {
	    	contacts.add(contact);
			gridContact.setRowRenderer(createGridRowRendererContact());
			// modelList is one field shared by all four add and remove methods, so it holds
			// whichever grid's model was built last.
			modelList = new ListModelList();
			modelList.addAll(contacts);
			gridContact.setModel(modelList);
	    }
	   
	   /**
	    * Mirror of addContact. Removal only works if the passed entity equals one in the set.
	    */
	   public void removeContact(SubOrganizationContact contact) {
		   contacts.remove(contact);
			gridContact.setRowRenderer(createGridRowRendererContact());
			modelList = new ListModelList();
			modelList.addAll(contacts);
			gridContact.setModel(modelList);
	   }
	    
	    
	   /**
	    * Same rebuild approach for addresses. Only popup addresses are listed, never the Main
	    * address.
	    */
	   public void addAddress(SubOrganizationAddress address) {
		   addresses.add(address);
			gridAddress.setRowRenderer(createGridRowRendererAddress());
			modelList = new ListModelList();
			modelList.addAll(addresses);
			gridAddress.setModel(modelList);
	    }
	   
	   /**
	    * Called from the address row's delete confirmation, then refreshes the grid from the
	    * remaining set.
	    */
	   public void removeAddress(SubOrganizationAddress address) {
		   addresses.remove(address);
			gridAddress.setRowRenderer(createGridRowRendererAddress());
			modelList = new ListModelList();
			modelList.addAll(addresses);
			gridAddress.setModel(modelList);
	   }
	   
	   /**
	    * Validates and keeps a logo upload. The limit is read from the MAX_IMAGE_SIZE system
	    * parameter on each upload, and a non-integer value throws NumberFormatException.
	    */
	   public void onUpload$btnBrowseLogo(UploadEvent event) throws
       InterruptedException, NumberFormatException, BusinessException {
   Integer maxImageSize = Integer.parseInt(systemParameterService.getSystemParameterByCode("MAX_IMAGE_SIZE").
           getSystemParameterValue());
   Media media = event.getMedia();
   if (media == null) {
       Messagebox.show("Invalid file: "+media, "Error", Messagebox.OK, Messagebox.ERROR);  
   } else if (media.getByteData().length > maxImageSize){
       Messagebox.show("Maximum image size: " + toMb(maxImageSize) + "Mb", "Error", 
               Messagebox.OK, Messagebox.ERROR);  
   } else {
       // The label shows the file name resolved against the server's working directory, not a path
       // on the client.
       File myFile = new File(media.getName());
       lbLogoDir.setValue(myFile.getAbsolutePath());
       // Bytes are only kept here. They reach storage only when save succeeds.
       orgLogo = media.getByteData();
   }
 }
	   
	   /**
	    * Same flow as the logo upload, but it fills the background card label and bytes.
	    */
	   public void onUpload$btnBrowsBackroundCard(UploadEvent event) throws
	       InterruptedException, NumberFormatException, BusinessException {
	   Integer maxImageSize = Integer.parseInt(systemParameterService.getSystemParameterByCode("MAX_IMAGE_SIZE").
	           getSystemParameterValue());
	   Media media = event.getMedia();
	   if (media == null) {
	       Messagebox.show("Invalid file: "+media, "Error", Messagebox.OK, Messagebox.ERROR);  
	   } else if (media.getByteData().length > maxImageSize){
	       Messagebox.show("Maximum image size: " + toMb(maxImageSize) + "Mb", "Error", 
	               Messagebox.OK, Messagebox.ERROR);  
	   } else {
	       File myFile = new File(media.getName());
	       lbBackCard.setValue(myFile.getAbsolutePath());
	       backCard = media.getByteData();
	   }
	 }
	   
	   /**
	    * Converts bytes to megabytes using 1,000,000 per megabyte for the error text. For example,
	    * 2,000,000 becomes 2.0.
	    */
	   private Double toMb(Integer maxImageSize) {
	       return maxImageSize.doubleValue() / 1000000;
	   } 
}
