/*
 * Runs a ZK page for editing one sub-organization. On compose it reads the sub-organization handed
 * in by the opener, reloads its parent organization, addresses and contacts, and fills the form,
 * the cascading country, province and city listboxes, the status list and two grids. Contacts and
 * non-main addresses change through popup windows that receive this composer under the key comp
 * and call back the add, edit and remove methods; each of these writes through its service and
 * rebuilds its grid from the shared lists. Update checks the form in a fixed order, folds the main
 * address into the address set, saves, records an activity and returns to the list page.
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
import draritor.va.core.service.SubOrganizationAddressService;
import draritor.va.core.service.SubOrganizationContactService;
import draritor.va.core.service.SubOrganizationService;
import draritor.va.core.service.exception.BusinessException;
import draritor.va.core.validator.ValidatorUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.zkoss.image.AImage;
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
import org.zkoss.zul.Hbox;
import org.zkoss.zul.Image;
import org.zkoss.zul.Label;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Listbox;
import org.zkoss.zul.Listitem;
import org.zkoss.zul.Messagebox;
import org.zkoss.zul.Row;
import org.zkoss.zul.Textbox;
import org.zkoss.zul.Window;

/**
 * Takes arg, navigateTo and the modelList field from CommonSearchComposer. Both grids reassign
 * that one modelList field, so after any refresh it points at whichever grid was rebuilt last.
 */
public class SubCoAccountManagementEditComposer extends CommonSearchComposer {

    private static final long serialVersionUID = 3441756222955891473L;
    private static final Logger logger = Logger.getLogger(SubCoAccountManagementEditComposer.class);

    /**
     * None of the component fields, this one included, is assigned in this class. doAfterCompose
     * reads them right away, so the page must supply components under these names before compose
     * finishes.
     */
    private Window winSubCoAccountManagementEdit;
    /**
     * Label of the per-row delete button in both grids; EDIT below plays the same part for the
     * edit button.
     */
    private static final String DELETE = "Delete";
    private static final String EDIT = "Edit";
    private Grid gridContact;
    private Grid gridAddress;
    private User admin;
    private Textbox txtSubCommunityName;
    private Textbox txtEmail;
    private Textbox txtMainAddress;
    private Listbox lbCo;
    private Listbox lbCountry;
    private Listbox lbProvince;
    private Listbox lbCity;
    private Textbox txtPostalCode;
    private Listbox lbStatus;
    private Label lblCoName;
    /**
     * Logo bytes. They are loaded from the sub-organization, replaced by an upload, shown by
     * btnViewLogo, and written back to the entity only when update succeeds.
     */
    private byte[] orgLogo;
    private Label lbLogoDir;
    /**
     * Background card bytes, handled the same way as orgLogo through their own upload and view
     * handlers.
     */
    private byte[] backCard;
    private Label lbBackCard;
    private Datebox dbEffectiveDateFrom;
    private Datebox dbEffectiveDateTo;
    private Button btnAddSmsCredential;

    /**
     * doAfterCompose replaces this empty instance with the one passed in, and every later method
     * uses the replacement.
     */
    private SubOrganization subOrganization = new SubOrganization();
    private LookupService lookupService;
    private SubOrganizationService subOrganizationService;
    private CountryService countryService;
    private ProvinceService provinceService;
    private CityService cityService;
    private OrganizationService organizationService;
    private SubOrganizationAddressService subOrganizationAddressService;
    private SubOrganizationContactService subOrganizationContactService;
    private ActivityService activityService;

    private Organization organization;
    /**
     * These are the lists the services return. The grids, the popup callbacks and update all read
     * and change these same list objects, so a change here shows up in the next grid rebuild and
     * in the next save.
     */
    private List<SubOrganizationAddress> addresses;
    private List<SubOrganizationContact> contacts;

    @Override
    public void doAfterCompose(Component comp) throws Exception {
        // The base compose runs first so that arg and the component fields are ready before they
        // are used below.
        super.doAfterCompose(comp);
        // Each service is fetched from the Spring context by bean name. All of them must be
        // fetched before any lookup below runs.
        this.lookupService = (LookupService) SpringUtil.getBean("lookupService");
        this.countryService = (CountryService) SpringUtil.getBean("countryService");
        this.provinceService = (ProvinceService) SpringUtil.getBean("provinceService");
        this.cityService = (CityService) SpringUtil.getBean("cityService");
        this.organizationService = (OrganizationService) SpringUtil.getBean("organizationService");
        this.subOrganizationService = (SubOrganizationService) SpringUtil.getBean("subOrganizationService");
        this.subOrganizationAddressService = (SubOrganizationAddressService) SpringUtil.getBean("subOrganizationAddressService");
        this.subOrganizationContactService = (SubOrganizationContactService) SpringUtil.getBean("subOrganizationContactService");
        this.activityService = (ActivityService) SpringUtil.getBean("activityService");
        // The logged-in user is kept for the activity record that update writes.
        this.admin = ContextHelper.getUser();
        // The caller must pass the sub-organization under the key subOrganization. Its
        // organization must not be null, because its code is read on the next line.
        this.subOrganization = (SubOrganization) arg.get("subOrganization");
        // The parent organization is reloaded by code rather than taken from the passed entity,
        // and only its name is shown.
        this.organization = organizationService.getOrganizationByCode(subOrganization.getOrganization().getOrganizationCode());

        this.txtEmail.setValue(subOrganization.getEmail());
        this.lblCoName.setValue(organization.getName());
        this.txtSubCommunityName.setValue(subOrganization.getName());
        // The current logo and card are copied into the fields so that view and update work even
        // when nothing is uploaded.
        this.orgLogo = subOrganization.getSubOrgLogo();
        this.backCard = subOrganization.getBackgroundCard();

        // Both lists are fetched by sub-organization id. Later code iterates and changes them, so
        // the services must return non-null, modifiable lists.
        this.addresses = subOrganizationAddressService.findAddressBySubOrganizationId(subOrganization.getSubOrganizationId());
        this.contacts = subOrganizationContactService.findContactBySubOrganizationId(subOrganization.getSubOrganizationId());

        // The country, province and city listboxes are filled only inside this loop. That happens
        // for each address whose type equals "Main", ignoring case; without one, for an empty Main
        // address, so that a country, province and city can be chosen.
        List<SubOrganizationAddress> mainAddresses = new ArrayList<SubOrganizationAddress>(addresses);
        // An address with a null type would fail here and in the loop below, because
        // equalsIgnoreCase is called on the type.
        if (addresses.stream().noneMatch(address -> address.getAddressType().equalsIgnoreCase("Main"))) {
            SubOrganizationAddress emptyMain = new SubOrganizationAddress();
            emptyMain.setAddressType("Main");
            mainAddresses.add(emptyMain);
        }
        for (SubOrganizationAddress address : mainAddresses) {
            if (address.getAddressType().equalsIgnoreCase("Main")) {
                // For an empty Main address both text boxes receive null values.
                this.txtMainAddress.setValue(address.getAddress());
                this.txtPostalCode.setValue(address.getPostalCode());
                // listbox country
                List<Country> countries = countryService.getAllCountries();
                // A null-valued item is added and selected first. If no country code matches, it
                // stays selected, and update rejects the form until a real country is chosen. A
                // matching country added later takes the selection.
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
                    }
                }

                // Picking a real country clears the province items and lists that country's
                // provinces behind a new selected please-select item. Picking the please-select
                // item changes nothing.
                lbCountry.addEventListener(Events.ON_SELECT, new EventListener() {

                    @Override
                    public void onEvent(Event event) throws Exception {
                        // The selected item's value is the Country object placed on it above,
                        // which is why the cast on the next line holds.
                        if (lbCountry.getSelectedItem().getValue() != null) {
                            lbProvince.getItems().clear();
                            long countryId = ((Country) lbCountry.getSelectedItem().getValue()).getCountryId();
                            List<Province> provinces = provinceService.getProvincesByCountryId(countryId);
                            Listitem pleaseSelect = new Listitem();
                            pleaseSelect.setValue(null);
                            pleaseSelect.setLabel(CommonFns.getLabel("va.common.pleaseselect"));
                            pleaseSelect.setParent(lbProvince);
                            pleaseSelect.setSelected(true);
                            for (Province province : provinces) {
                                Listitem listitem = new Listitem();
                                listitem.setValue(province);
                                listitem.setLabel(province.getProvinceValue());
                                listitem.setParent(lbProvince);
                            }
                        }
                    }
                });
                // listbox province
                Province coProvince = provinceService.getProvinceByCode(address.getProvince());
                // The province list is built from the stored province's own country, not from the
                // stored country code. Unlike the list rebuilt on a country change, it gets no
                // "please select" item, so the stored province stays selected. Without a stored
                // province the province and city lists start empty.
                List<Province> provinces = coProvince == null ? new ArrayList<Province>() : provinceService.getProvincesByCountryId(coProvince.getCountry().getCountryId());
                for (Province province : provinces) {
                    Listitem listitem = new Listitem();
                    listitem.setValue(province);
                    listitem.setLabel(province.getProvinceValue());
                    listitem.setParent(lbProvince);
                    // Matches by code, ignoring case, so a stored code of "jb" selects a province
                    // whose code is "JB".
                    if (province.getProvinceCode().equalsIgnoreCase(address.getProvince())) {
                        listitem.setSelected(true);
                    }
                }

                // Works like the country listener one level down: a real province rebuilds the
                // city items behind a selected please-select item, and the please-select item
                // leaves them as they are.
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
                // listbox city
                List<City> cities = coProvince == null ? new ArrayList<City>() : cityService.getCitiesByProvinceId(coProvince.getProvinceId());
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

        // listbox status
        List<Lookup> statusLookups = lookupService.getLookupByLookupGroupCode("STATUS", 0, -1);
        for (Lookup lookup : statusLookups) {
            Listitem listitem = new Listitem();
            listitem.setValue(lookup);
            listitem.setLabel(lookup.getLookupValue());
            listitem.setParent(lbStatus);
            if (lookup.getLookupCode().equalsIgnoreCase(subOrganization.getStatus())) {
                listitem.setSelected(true);
            }
        }

        dbEffectiveDateFrom.setValue(subOrganization.getEffectiveDateFrom());
        dbEffectiveDateTo.setValue(subOrganization.getEffectiveDateTo());

        // Whenever From changes, the To box must be later than the new From, using the text
        // FormatterUtil produces for that date. Clearing From brings back the rule that To may not
        // lie in the past.
        dbEffectiveDateFrom.addEventListener(Events.ON_CHANGE, new SerializableEventListener<Event>() {
            private static final long serialVersionUID = 6378193884982323408L;

            @Override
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
        // This starting rule applies until From is first changed, so the stored From does not
        // limit To when the page opens.
        dbEffectiveDateTo.setConstraint("no past");

        //load grid data
        search();
        searchAddress();
        searchContact();
    }

    /**
     * Leaves the page without saving form fields or uploads. Contacts and addresses changed
     * through the popups were already written by their services and stay.
     */
    public void onClick$btnBack() {
        navigateTo("~./va/coregistration/subCoAccountManagement.zul", null, winSubCoAccountManagementEdit);
    }

    /**
     * Opens the add-contact popup inside this window. getArgs passes this composer so the popup
     * can call addContact.
     */
    public void onClick$btnAddContact() throws Exception {
        Window window = (Window) Executions.createComponents(
                "~./va/coregistration/subContactAdd.zul", winSubCoAccountManagementEdit, getArgs());
        // doPopup is followed by doModal, so the window ends up modal. Border, size and width are
        // set after that on the window already shown.
        window.doPopup();
        window.doModal();
        window.setBorder("normal");
        window.setSizable(true);
        window.setWidth("500px");
    }

    /**
     * Same popup pattern as the contact popup, with the address page that is expected to call
     * addAddress back.
     */
    public void onClick$btnAddAddress() throws Exception {
        Window window = (Window) Executions.createComponents(
                "~./va/coregistration/subCoAddressAdd.zul",
                winSubCoAccountManagementEdit,
                getArgs());
        window.doPopup();
        window.doModal();
        window.setBorder("normal");
        window.setSizable(true);
        window.setWidth("500px");
    }

    /**
     * Each getArgs overload builds a new map holding one payload under its own key plus this
     * composer under comp. This one stores the sub-organization under the key organization.
     */
    public Map<String, Object> getArgs(SubOrganization subOrganization) throws Exception {
        Map<String, Object> args = new HashMap<String, Object>();
        args.put("organization", subOrganization);
        args.put("comp", this);
        return args;
    }

    /**
     * Used by the address edit button, so the edit popup receives the row's address object itself.
     */
    public Map<String, Object> getArgs(SubOrganizationAddress address) throws Exception {
        Map<String, Object> args = new HashMap<String, Object>();
        args.put("address", address);
        args.put("comp", this);
        return args;
    }

    /**
     * Used by the contact edit button, with the row's contact under the key contact.
     */
    public Map<String, Object> getArgs(SubOrganizationContact contact) throws Exception {
        Map<String, Object> args = new HashMap<String, Object>();
        args.put("contact", contact);
        args.put("comp", this);
        return args;
    }

    /**
     * Passes an array as is under data, together with the composer.
     */
    public Map<String, Object> getArgs(Object[] data) throws Exception {
        Map<String, Object> args = new HashMap<String, Object>();
        args.put("data", data);
        args.put("comp", this);
        return args;
    }

    /**
     * Carries only the composer; the add popups use it.
     */
    public Map<String, Object> getArgs() throws Exception {
        Map<String, Object> args = new HashMap<String, Object>();
        args.put("comp", this);
        return args;
    }

    /**
     * The grids on this page are filled by searchAddress and searchContact. This override does
     * nothing, and the base renderer hook below returns null.
     */
    @Override
    protected void search() {

    }

    @Override
    protected SerializableRowRenderer createGridRowRenderer() {
        return null;
    }

    /**
     * Sets the contact renderer, then binds a new model copied from contacts. Later changes to the
     * list need another rebuild to appear.
     */
    protected void searchContact() {
        gridContact.setRowRenderer(createGridRowRendererContact());
        modelList = new ListModelList<SubOrganizationContact>();
        modelList.addAll(contacts);
        gridContact.setModel(modelList);
    }

    /**
     * Each row shows the contact type label, the contact value and a div with Edit and Delete
     * buttons.
     */
    protected SerializableRowRenderer createGridRowRendererContact() {
        return new SerializableRowRenderer() {
            private static final long serialVersionUID = 112257226428925146L;

            @Override
            public void render(Row row, Object data, int ind) throws Exception {
                renderDataRow(row, (SubOrganizationContact) data);
            }

            private void renderDataRow(Row row, final SubOrganizationContact contact) {
                try {
                    // Types containing CT_XX are shown as the text after the first five
                    // characters. For example, "CT_XXFax" shows "Fax". Any other type is looked up
                    // in the CONTACT_TYPE group, and a missing lookup throws into the catch below.
                    if (!contact.getContactType().contains("CT_XX")) {
                        new Label(lookupService.getLookupByGroupdCodeAndCode(
                                "CONTACT_TYPE", contact.getContactType()).getLookupValue()).setParent(row);
                    } else {
                        new Label(contact.getContactType().substring("CT_XX".length())).setParent(row);
                    }
                    new Label(contact.getContact()).setParent(row);
                    Div actionDiv = new Div();
                    Button editButton = new Button(EDIT);
                    editButton.setParent(actionDiv);
                    editButton.addEventListener(Events.ON_CLICK, new SerializableEventListener<Event>() {
                        private static final long serialVersionUID = 4354792252688672235L;

                        @Override
                        public void onEvent(Event event) throws Exception {
                            String eventName = event.getName();
                            if (eventName.equals(Events.ON_CLICK)) {
                                // The edit popup gets the row's contact under contact and is
                                // expected to call editContact back.
                                Window window = (Window) Executions.createComponents(
                                        "~./va/coregistration/subContactEdit.zul",
                                        winSubCoAccountManagementEdit,
                                        getArgs(contact));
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
                    deleteButton.addEventListener(Events.ON_CLICK, new SerializableEventListener<Event>() {
                        private static final long serialVersionUID = 4354792252688672235L;

                        @Override
                        public void onEvent(Event event) throws Exception {
                            String eventName = event.getName();
                            if (eventName.equals(Events.ON_CLICK)) {
                                // Nothing is deleted until the user confirms. Cancel leaves both
                                // the database and the grid unchanged.
                                Messagebox.show(
                                        CommonFns.getLabel("va.coregistration.manage.co.account.message.delete.confirm.contact"),
                                        CommonFns.getLabel("va.common.question"),
                                        Messagebox.OK | Messagebox.CANCEL,
                                        Messagebox.QUESTION,
                                        new EventListener() {
                                            @Override
                                            public void onEvent(Event event) throws Exception {
                                                // The database delete comes first, and only then is
                                                // the row taken out of the list and the grid
                                                // rebuilt. If the service throws, the grid keeps the
                                                // row.
                                                if (event.getName().equalsIgnoreCase("onOk")) {
                                                    subOrganizationContactService.removeSubOrganizationContact(contact.getSubOrganizationContactId());
                                                    removeContact(contact);
                                                }
                                            }
                                        });
                            }
                        }
                    });
                    actionDiv.setParent(row);
                } catch (Exception e) {
                    logger.error(e.getMessage(), e);
                }
            }
        };
    }

    /**
     * Binds the address grid the same way searchContact binds contacts. Every address is shown,
     * the Main one included.
     */
    protected void searchAddress() {
        gridAddress.setRowRenderer(createGridRowRendererAddress());
        modelList = new ListModelList<SubOrganizationAddress>();
        modelList.addAll(addresses);
        gridAddress.setModel(modelList);
    }

    protected SerializableRowRenderer createGridRowRendererAddress() {
        return new SerializableRowRenderer() {
            private static final long serialVersionUID = 112257226428925146L;

            @Override
            public void render(Row row, Object data, int ind) throws Exception {
                renderDataRow(row, (SubOrganizationAddress) data);
            }

            private void renderDataRow(Row row, final SubOrganizationAddress address) {
                try {
                    // The label joins address, city name and postal code. For example,
                    // "Street 1" in Bandung with "40115" shows as "Street 1, Bandung, 40115"; a
                    // city code with no city leaves the name empty.
                    City city = cityService.getCityByCode(address.getCity());
                    new Label(address.getAddress() + ", " + (city == null ? "" : city.getCityValue()) + ", " + address.getPostalCode()).setParent(row);
                    Div actionDiv = new Div();
                    // Main addresses get an empty action div. They can only be changed through the
                    // form fields and update.
                    if (!address.getAddressType().equalsIgnoreCase("Main")) {
                        Button editButton = new Button(EDIT);
                        editButton.setParent(actionDiv);
                        editButton.addEventListener(Events.ON_CLICK, new SerializableEventListener<Event>() {
                            private static final long serialVersionUID = 4354792252688672235L;

                            @Override
                            public void onEvent(Event event) throws Exception {
                                String eventName = event.getName();
                                if (eventName.equals(Events.ON_CLICK)) {
                                    // The edit popup gets the row's address and is expected to
                                    // call editAddress back.
                                    Window window = (Window) Executions.createComponents(
                                            "~./va/coregistration/subCoAddressEdit.zul",
                                            winSubCoAccountManagementEdit,
                                            getArgs(address));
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
                        deleteButton.addEventListener(Events.ON_CLICK, new SerializableEventListener<Event>() {
                            private static final long serialVersionUID = 4354792252688672235L;

                            @Override
                            public void onEvent(Event event) throws Exception {
                                String eventName = event.getName();
                                if (eventName.equals(Events.ON_CLICK)) {
                                    Messagebox.show(
                                            CommonFns.getLabel("va.coregistration.manage.co.account.message.delete.confirm.address"),
                                            CommonFns.getLabel("va.common.question"),
                                            Messagebox.OK | Messagebox.CANCEL,
                                            Messagebox.QUESTION,
                                            new EventListener() {
                                                @Override
                                                public void onEvent(Event event) throws Exception {
                                                    // As with contacts, the database delete runs before
                                                    // removeAddress. A service failure leaves the row in
                                                    // place.
                                                    if (event.getName().equalsIgnoreCase("onOk")) {
                                                        subOrganizationAddressService.removeSubOrganizationAddress(address.getSubOrganizationAddressId());
                                                        removeAddress(address);
                                                    }
                                                }
                                            });
                                }
                            }
                        });
                    }
                    actionDiv.setParent(row);
                } catch (Exception e) {
                    logger.error(e.getMessage(), e);
                }
            }
        };
    }

    /**
     * Checks run in order and only the first failure shows its message; nothing is saved or
     * changed until every check passes. The To date is checked against From only after From is
     * known to be set.
     */
    public void onClick$btnUpdate() {
        try {
            if (txtSubCommunityName.getValue().isEmpty()) {
                Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.label.fill.community.name"),
                        CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);
            } else if (txtEmail.getValue().isEmpty()) {
                Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.label.fill.email"),
                        CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);
            } else if (!ValidatorUtil.isEmailValid(txtEmail.getValue())) {
                Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.label.fill.email.not.valid"),
                        CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);
            } else if (txtMainAddress.getValue().isEmpty()) {
                Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.label.fill.main.address"),
                        CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);
            } else if (lbCountry.getSelectedItem() == null || lbCountry.getSelectedItem().getValue() == null) {
                Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.label.fill.country"),
                        CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);
            } else if (lbProvince.getSelectedItem() == null || lbProvince.getSelectedItem().getValue() == null) {
                Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.label.fill.province"),
                        CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);
            } else if (lbCity.getSelectedItem() == null || lbCity.getSelectedItem().getValue() == null) {
                Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.label.fill.city"),
                        CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);
            } else if (txtPostalCode.getValue().isEmpty()) {
                Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.label.fill.postal.code"),
                        CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);
            } else if (!ValidatorUtil.checkIfNumber(txtPostalCode.getValue())) {
                Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.label.fill.postal.with.number"),
                        CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);
            } else if (lbStatus.getSelectedItem().getValue() != null && ((Lookup) lbStatus.getSelectedItem().getValue()).getLookupCode().equalsIgnoreCase("ACT")
                    && dbEffectiveDateTo.getValue() != null
                    && dbEffectiveDateTo.getValue().before(new Date())) {
                Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.label.fill.later.than.today"),
                        CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);
            } else if (dbEffectiveDateFrom.getValue() == null) {
                Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.label.fill.effective.from"),
                        CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);
            } else if (dbEffectiveDateTo.getValue() != null
                    && dbEffectiveDateTo.getValue().before(dbEffectiveDateFrom.getValue())) {
                Messagebox.show(
                        CommonFns.getLabel("va.coregistration.manage.co.account.label.fill.effective.from.later.than.to"),
                        CommonFns.getLabel("va.common.error"), Messagebox.OK,
                        Messagebox.EXCLAMATION);
            } else {
                // The entity fields are set only after all checks pass, so a failed check leaves
                // the entity as it was loaded.
                subOrganization.setName(txtSubCommunityName.getValue());
                subOrganization.setEmail(txtEmail.getValue());
                // The status code comes from the Lookup stored on the selected item.
                subOrganization.setStatus(((Lookup) lbStatus.getSelectedItem().getValue()).getLookupCode());
                subOrganization.setEffectiveDateFrom(dbEffectiveDateFrom.getValue());
                subOrganization.setEffectiveDateTo(dbEffectiveDateTo.getValue());
                subOrganization.setSubOrgLogo(orgLogo);
                subOrganization.setBackgroundCard(backCard);

                Set<SubOrganizationAddress> addresses = new HashSet<SubOrganizationAddress>();
                SubOrganizationAddress exAddress = new SubOrganizationAddress();
                // Every address whose type is not "Other" is taken as the main one. If several
                // exist, the last in list order wins. If none exists, the fresh
                // SubOrganizationAddress made above, a Main address of this sub-organization, is
                // filled from the form and added instead.
                exAddress.setAddressType("Main");
                exAddress.setSubOrganization(subOrganization);
                for (SubOrganizationAddress address : this.addresses) {
                    if (address.getAddressType().equalsIgnoreCase("Other")) {
                        addresses.add(address);
                    } else {
                        exAddress = address;
                    }
                }
                exAddress.setAddress(txtMainAddress.getValue());
                // The three casts are safe because the checks above rejected please-select items,
                // whose value is null.
                exAddress.setCity(((City) lbCity.getSelectedItem().getValue()).getCityCode());
                exAddress.setProvince(((Province) lbProvince.getSelectedItem().getValue()).getProvinceCode());
                exAddress.setCountry(((Country) lbCountry.getSelectedItem().getValue()).getCountryCode());
                exAddress.setPostalCode(txtPostalCode.getValue());
                // The address set holds each Other address unchanged plus the one main address
                // updated from the form.
                addresses.add(exAddress);

                subOrganization.setSubOrganizationAddress(addresses);
                subOrganization.setSubOrganizationContact(new HashSet<SubOrganizationContact>(contacts));

                // Only the sub-organization and its address set are saved here. Contacts and extra
                // addresses were already saved when they were added, edited or deleted; the contact
                // set is taken from the grid's list so a deleted contact is not looked up again.
                subOrganizationService.saveSubOrganization(subOrganization);

                // The activity is written only after the save returns. If the save throws, no
                // activity is written, an error is shown and the page stays open with the entered
                // values.
                activityService.createActivity(admin.getLoginId(), "Sub CO : " + subOrganization.getName() + " " + subOrganization.getSubOrganizationCode(), "Sub CO MANAGEMENT", "Admin user " + admin.getLoginId() + " Edited " + subOrganization.getName() + " " + subOrganization.getSubOrganizationCode(), "APPROVE", "SETTLED", "");
                Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.message.save.subcommunity.owner"),
                        CommonFns.getLabel("va.common.success"), Messagebox.OK, Messagebox.INFORMATION);
                navigateTo("~./va/coregistration/subCoAccountManagement.zul", null, winSubCoAccountManagementEdit);
            }
        } catch (BusinessException e) {
            logger.error(e);
            Messagebox.show(CommonFns.getLabel("va.common.failed"), CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.ERROR);
        } catch (Exception e) {
            e.printStackTrace();
            Messagebox.show(CommonFns.getLabel("va.common.failed"), CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.ERROR);
        }
    }

    /**
     * Links the contact to this sub-organization and saves it at once, before it is added to the
     * list. If the save throws, the list and grid stay as they were.
     */
    public void addContact(SubOrganizationContact contact) {
        contact.setSubOrganization(subOrganization);
        subOrganizationContactService.saveSubOrganizationContact(subOrganization, contact);
        contacts.add(contact);
        gridContact.setRowRenderer(createGridRowRendererContact());
        modelList = new ListModelList<SubOrganizationContact>();
        modelList.addAll(contacts);
        gridContact.setModel(modelList);
    }

    /**
     * The service update runs first. The old object is then taken out and the new one appended, so
     * the edited contact moves to the end: with [A, B, C], editing A gives [B, C, A'].
     */
    public void editContact(SubOrganizationContact old, SubOrganizationContact contact) {
        subOrganizationContactService.updateSubOrganizationContact(contact);
        contacts.remove(old);
        contacts.add(contact);
        gridContact.setRowRenderer(createGridRowRendererContact());
        modelList = new ListModelList<SubOrganizationContact>();
        modelList.addAll(contacts);
        gridContact.setModel(modelList);
    }

    /**
     * Only changes the list and grid. The database delete is done by the caller, as in the row's
     * delete listener.
     */
    public void removeContact(SubOrganizationContact contact) {
        contacts.remove(contact);
        gridContact.setRowRenderer(createGridRowRendererContact());
        modelList = new ListModelList<SubOrganizationContact>();
        modelList.addAll(contacts);
        gridContact.setModel(modelList);
    }

    /**
     * Same order as addContact: link, save, append, rebuild.
     */
    public void addAddress(SubOrganizationAddress address) {
        address.setSubOrganization(subOrganization);
        subOrganizationAddressService.saveSubOrganizationAddress(subOrganization, address);
        addresses.add(address);
        gridAddress.setRowRenderer(createGridRowRendererAddress());
        modelList = new ListModelList<SubOrganizationAddress>();
        modelList.addAll(addresses);
        gridAddress.setModel(modelList);
    }

    /**
     * Adds the new address before removing the old one. Because List.remove drops the first equal
     * element, the old entry is the one removed. For example, editing B in [A, B, C] gives [A, C,
     * B'].
     */
    public void editAddress(SubOrganizationAddress addressold, SubOrganizationAddress addressnew) {
        subOrganizationAddressService.updateSubOrganizationAddress(addressnew);
        addresses.add(addressnew);
        addresses.remove(addressold);
        gridAddress.setRowRenderer(createGridRowRendererAddress());
        modelList = new ListModelList<SubOrganizationAddress>();
        modelList.addAll(addresses);
        gridAddress.setModel(modelList);
    }

    /**
     * As with removeContact, the database delete must already have happened.
     */
    public void removeAddress(SubOrganizationAddress address) {
        addresses.remove(address);
        gridAddress.setRowRenderer(createGridRowRendererAddress());
        modelList = new ListModelList<SubOrganizationAddress>();
        modelList.addAll(addresses);
        gridAddress.setModel(modelList);
    }

    /**
     * Keeps the uploaded bytes in orgLogo; they reach the entity only when update runs. A null
     * media shows an error and keeps the previous logo.
     */
    public void onUpload$btnBrowseLogo(UploadEvent event) throws InterruptedException {
        Media media = event.getMedia();
        if (media == null) {
            Messagebox.show("invalid file : " + media, "Error", Messagebox.OK, Messagebox.ERROR);
            return;
        }
        // The file name is resolved against the server's working directory, so the label shows a
        // server-side path built from the uploaded name, not the client's path.
        File myFile = new File(media.getName());
        lbLogoDir.setValue(myFile.getAbsolutePath()); //tampil lokasi file image
        orgLogo = media.getByteData(); //isi image logo ke dalam varible orgLogo
    }

    /**
     * Same flow as the logo upload, storing the bytes in backCard.
     */
    public void onUpload$btnBrowsBackroundCard(UploadEvent event) throws InterruptedException {
        Media media = event.getMedia();
        if (media == null) {
            Messagebox.show("invalid file : " + media, "Error", Messagebox.OK, Messagebox.ERROR);
            return;
        }
        File myFile = new File(media.getName());
        lbBackCard.setValue(myFile.getAbsolutePath()); //tampil lokasi file image
        backCard = media.getByteData();
    }
    
    /**
     * Wraps the current logo bytes in an AImage and shows it in a new modal window built from
     * modalPicture.zul.
     */
    public void onClick$btnViewLogo() {
        AImage ktp = null;
        try {
            ktp = new AImage("ktp.jpg", orgLogo);
        } catch (IOException e) {
            e.printStackTrace();
        }

        final String template = "~./va/modalPicture.zul";
        // With a null parent, the window is created as a root component of the current page, and
        // doModal then shows it above the edit window.
        Window imgWin = (Window) Executions.createComponents(template, null, null);
        Hbox hboxImg = new Hbox();
        Image imgKtpModal = new Image();
        imgKtpModal.setContent(ktp);
        imgKtpModal.setParent(hboxImg);
        hboxImg.setParent(imgWin);
        imgWin.doModal();
    }

    /**
     * Same viewer as btnViewLogo, fed with the background card bytes.
     */
    public void onClick$btnViewBackCard() {
        AImage ktp = null;
        try {
            ktp = new AImage("ktp.jpg", backCard);
        } catch (IOException e) {
            e.printStackTrace();
        }

        final String template = "~./va/modalPicture.zul";
        Window imgWin = (Window) Executions.createComponents(template, null, null);
        Hbox hboxImg = new Hbox();
        Image imgKtpModal = new Image();
        imgKtpModal.setContent(ktp);
        imgKtpModal.setParent(hboxImg);
        hboxImg.setParent(imgWin);
        imgWin.doModal();
    }
}
