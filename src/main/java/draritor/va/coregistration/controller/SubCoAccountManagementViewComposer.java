/*
 * Shows a read-only detail page for one sub-organization. doAfterCompose reloads the
 * sub-organization by the code of the one passed in the "subOrganization" argument, then loads its
 * parent organization, logo and back-card bytes, addresses and contacts. It fills the header
 * labels, fills the main-address labels from addresses typed "Main", and binds the contact and
 * address grids, each with its own renderer. The button handlers reuse the data loaded at compose
 * time without reloading it: they go back to the list page, open the ledger page for the parent
 * organization, open the member popup, or show the logo or back card in a modal picture window.
 */
package draritor.va.coregistration.controller;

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
import draritor.va.core.service.CityService;
import draritor.va.core.service.CountryService;
import draritor.va.core.service.LookupService;
import draritor.va.core.service.OrganizationService;
import draritor.va.core.service.ProvinceService;
import draritor.va.core.service.SubOrganizationAddressService;
import draritor.va.core.service.SubOrganizationContactService;
import draritor.va.core.service.SubOrganizationService;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.zkoss.image.AImage;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zkplus.spring.SpringUtil;
import org.zkoss.zul.Grid;
import org.zkoss.zul.Hbox;
import org.zkoss.zul.Image;
import org.zkoss.zul.Label;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Row;
import org.zkoss.zul.Window;

public class SubCoAccountManagementViewComposer extends CommonSearchComposer {

	private static final long serialVersionUID = 5084860170671537047L;

	private static final Logger logger = Logger.getLogger(SubCoAccountManagementViewComposer.class);

	/**
	 * doAfterCompose calls setValue on these labels right after super.doAfterCompose, so they must
	 * be set by then or it fails with a NullPointerException.
	 */
	private Window winSubCoAccountManagementView;
	private Grid gridContact;
	private Grid gridAddress;

	private Label lblCoName;
	private Label lblSubCoCode;
	private Label lblSubCoName;
	private Label lblSubCoEmail;
	private Label lblMainAddress;
	private Label lblCountry;
	private Label lblProvince;
	private Label lblCity;
	private Label lblPostalCode;
	private Label lblDateFrom;
	private Label lblDateTo;
	/**
	 * Raw image bytes taken from the reloaded sub-organization; onClick$btnViewLogo wraps them
	 * into an image.
	 */
	private byte[] orgLogo;
	private Label lbLogoDir;
	/**
	 * Background-card bytes, shown by onClick$btnViewBackCard the same way as the logo.
	 */
	private byte[] backCard;
	private Label lbBackCard;

	private LookupService lookupService;
	private SubOrganizationService subOrganizationService;
	private CountryService countryService;
	private ProvinceService provinceService;
	private CityService cityService;
	private OrganizationService organizationService;
	private SubOrganizationAddressService subOrganizationAddressService;
	private SubOrganizationContactService subOrganizationContactService;

	/**
	 * Loaded once in doAfterCompose; the grids and button handlers read these fields as they were
	 * at compose time.
	 */
	private Organization organization;
	private SubOrganization subOrganization;
	private List<SubOrganizationAddress> addresses;
	private List<SubOrganizationContact> contacts;

	private List<SubOrganization> subOrganizations;

	@Override
	public void doAfterCompose(Component comp) throws Exception {
		super.doAfterCompose(comp);

		lookupService = (LookupService) SpringUtil.getBean("lookupService");
		organizationService = (OrganizationService) SpringUtil.getBean("organizationService");
		countryService = (CountryService) SpringUtil.getBean("countryService");
		provinceService = (ProvinceService) SpringUtil.getBean("provinceService");
		cityService = (CityService) SpringUtil.getBean("cityService");

		// Only the code of the passed object is used; the next lines replace it with a fresh copy,
		// so the argument must be non-null and carry a code.
		subOrganization = (SubOrganization) arg.get("subOrganization");
		subOrganizationService = (SubOrganizationService) SpringUtil.getBean("subOrganizationService");
		subOrganizationAddressService = (SubOrganizationAddressService) SpringUtil.getBean("subOrganizationAddressService");
		subOrganizationContactService = (SubOrganizationContactService) SpringUtil.getBean("subOrganizationContactService");
		subOrganization = subOrganizationService.getSubOrganizationByCode(subOrganization.getSubOrganizationCode());
		// The parent is looked up again by code rather than taken from the sub-organization's own
		// reference, and the ledger button passes this copy on.
		organization = organizationService.getOrganizationByCode(subOrganization.getOrganization().getOrganizationCode());
		orgLogo = subOrganization.getSubOrgLogo();
		backCard = subOrganization.getBackgroundCard();
		addresses = subOrganizationAddressService.findAddressBySubOrganizationId(subOrganization.getSubOrganizationId());
		contacts = subOrganizationContactService.findContactBySubOrganizationId(subOrganization.getSubOrganizationId());

		lblCoName.setValue(organization.getName());
		lblSubCoCode.setValue(subOrganization.getSubOrganizationCode());
		lblSubCoName.setValue(subOrganization.getName());
		lblSubCoEmail.setValue(subOrganization.getEmail());
		lblDateFrom.setValue(FormatterUtil.dateFullFormat(subOrganization.getEffectiveDateFrom()));
		lblDateTo.setValue(FormatterUtil.dateFullFormat(subOrganization.getEffectiveDateTo()));

		// Type matching ignores case, so "MAIN" also counts. If several addresses are Main, the
		// last one in the list sets the labels; if none is, the labels keep what the page gave
		// them.
		for (SubOrganizationAddress address : addresses) {
			if (address.getAddressType().equalsIgnoreCase("Main")) {
				lblMainAddress.setValue(address.getAddress());
				// Country, province and city are stored as codes and shown by their looked-up
				// values; an unknown code shows an empty label.
				Country country = countryService.getCountryByCode(address.getCountry());
				lblCountry.setValue((country == null) ? "" : country.getCountryValue());
				Province province = provinceService.getProvinceByCode(address.getProvince());
				lblProvince.setValue((province == null) ? "" : province.getProvinceValue());
				City city = cityService.getCityByCode(address.getCity());
				lblCity.setValue((city == null) ? "" : city.getCityValue());
				lblPostalCode.setValue(address.getPostalCode());
			}
		}

		// Both calls reassign the inherited modelList, so after this pair it refers to the address
		// model.
		searchContact();
		searchAddress();
	}

	@Override
	protected void navigateTo(String url, Map<String, Object> args, Component currentComponent) {
		super.navigateTo(url, args, currentComponent);
	}

	public void onClick$btnBack() {
		// Passes no arguments, so the list page starts without any selection from this view.
		navigateTo("~./va/coregistration/subCoAccountManagement.zul", null, winSubCoAccountManagementView);
	}

	public void onClick$btnViewMember() throws Exception {
		// The popup is a child of this window and receives the map from getArgs.
		Window window = (Window) Executions.createComponents(
				"~./va/coregistration/viewCoMember.zul", winSubCoAccountManagementView, getArgs(subOrganization));

		window.doPopup();
		window.doModal();

		window.setBorder("normal");
		window.setSizable(true);
		window.setWidth("500px");
	}

	protected SerializableRowRenderer createGridRowRenderer() {
		return null;
	}

	/**
	 * Puts the sub-organization under "subOrganization" and this composer under "comp".
	 */
	public Map<String, Object> getArgs(SubOrganization subOrganization) throws Exception {
		Map<String, Object> args = new HashMap<String, Object>();
		args.put("subOrganization", subOrganization);
		args.put("comp", this);
		return args;
	}

	/**
	 * Fills the contact grid from the contacts list loaded in doAfterCompose; the renderer is set
	 * before the model so rows are drawn with it.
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

			public void render(Row row, Object data, int ind) throws Exception {
				renderDataRow(row, (SubOrganizationContact) data);
			}

			private void renderDataRow(Row row, SubOrganizationContact contact) {
				try {
					// A CT_XX type shows the text after the prefix, e.g. "CT_XXFax" as "Fax"; other
					// types are shown through the CONTACT_TYPE lookup. If the lookup throws or
					// yields nothing, the error is logged and the row gets no cells.
					if (!contact.getContactType().contains("CT_XX")) {
						new Label(lookupService.getLookupByGroupdCodeAndCode("CONTACT_TYPE", contact.getContactType()).getLookupValue()).setParent(row);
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
	 * Same steps as searchContact, applied to the address grid.
	 */
	protected void searchAddress() {
		gridAddress.setRowRenderer(createGridRowRendererAddress());
		modelList = new ListModelList();
		modelList.addAll(addresses);
		gridAddress.setModel(modelList);
	}

	protected SerializableRowRenderer createGridRowRendererAddress() {
		return new SerializableRowRenderer() {
			private static final long serialVersionUID = 112257226428925146L;

			public void render(Row row, Object data, int ind) throws Exception {
				renderDataRow(row, (SubOrganizationAddress) data);
			}

			private void renderDataRow(Row row, SubOrganizationAddress address) {
				try {
					// One cell per address: street, city name and postal code joined by ", "; a
					// city code with no city leaves the name empty.
					City city = cityService.getCityByCode(address.getCity());
					new Label(address.getAddress() + ", " + (city == null ? "" : city.getCityValue()) + ", " + address.getPostalCode()).setParent(row);
				} catch (Exception e) {
					// A failed city lookup is logged and the row is left without a cell.
					logger.error(e.getMessage(), e);
				}
			}
		};
	}

	/**
	 * The ledger page receives the parent organization, not the sub-organization.
	 */
	public void onClick$btnViewLedger() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("organization", organization);
		navigateTo("~./va/coregistration/coBookLedger.zul", map, winSubCoAccountManagementView);
	}

	protected void search() {

	}

	/**
	 * Shows the sub-organization logo in a modal picture window.
	 */
	public void onClick$btnViewLogo() {

		AImage ktp = null;
		try {
			// If the bytes cannot be read as an image, the stack trace is printed and ktp stays
			// null, so the Image below gets null content.
			ktp = new AImage("ktp.jpg", orgLogo);
		} catch (IOException e) {
			e.printStackTrace();
		}

		String template = "~./va/modalPicture.zul";
		// Created with no parent, so the picture window is a root of the page; the Image inside an
		// Hbox is added before doModal.
		Window imgWin = (Window) Executions.createComponents(template, null, null);

		Hbox hboxImg = new Hbox();

		Image imgKtpModal = new Image();

		imgKtpModal.setContent(ktp);
		imgKtpModal.setParent(hboxImg);
		hboxImg.setParent(imgWin);

		imgWin.doModal();

	}

	/**
	 * Same steps as onClick$btnViewLogo, using the background-card bytes.
	 */
	public void onClick$btnViewBackCard() {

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
