/*
 * Shows read-only identity details for the logged-in user's own organization: name, SIUP, email,
 * its main address, and two grids of addresses and contacts. doAfterCompose looks up the services,
 * takes the user from the Spring Security principal, loads the organization's addresses and
 * contacts once, fills the labels, then hands the lists to searchAddress and searchContact, which
 * each set a renderer and a fresh model on their grid. Country, province, city and contact type
 * codes are turned into display text through lookup services, with an empty value where a code is
 * unknown. The next button moves on to the bank account page.
 */
package draritor.va.coregistration.controller;

import draritor.security.userdetails.DraritorUserDetails;
import draritor.va.core.controller.CommonComposer;
import draritor.va.core.controller.SerializableRowRenderer;
import draritor.va.core.entity.City;
import draritor.va.core.entity.Country;
import draritor.va.core.entity.Organization;
import draritor.va.core.entity.OrganizationAddress;
import draritor.va.core.entity.OrganizationContact;
import draritor.va.core.entity.Province;
import draritor.va.core.entity.User;
import draritor.va.core.service.CityService;
import draritor.va.core.service.CountryService;
import draritor.va.core.service.LookupService;
import draritor.va.core.service.OrganizationAddressService;
import draritor.va.core.service.OrganizationContactService;
import draritor.va.core.service.ProvinceService;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.security.core.context.SecurityContextHolder;
import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.spring.SpringUtil;
import org.zkoss.zul.Grid;
import org.zkoss.zul.Label;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Row;
import org.zkoss.zul.Window;

public class CoIdentityComposer extends CommonComposer {

	private static final long serialVersionUID = -2624275367267897461L;

	private Window winCoIdentity;

	private static final Logger logger = Logger.getLogger(CoIdentityComposer.class);

	private Grid gridContact;
	private Grid gridAddress;
	/**
	 * Shared by both grids: each search method replaces it with a new model, so after compose it
	 * holds the contact model while each grid keeps its own.
	 */
	private ListModelList modelList;

	private User user;
	private Organization organization;
	private Label lblCommunityName;
	private Label lblSiup;
	private Label lblMainAddress;
	private Label lblCountry;
	private Label lblProvince;
	private Label lblCity;
	private Label lblPostalCode;
	private Label lblEmail;

	//service
	private LookupService lookupService;
	private CountryService countryService;
	private ProvinceService provinceService;
	private CityService cityService;
	private OrganizationAddressService organizationAddressService;
	private OrganizationContactService organizationContactService;

	//lists
	private List<OrganizationAddress> addresses;
	private List<OrganizationContact> contacts;

	@Override
	public void doAfterCompose(Component comp) throws Exception {
		super.doAfterCompose(comp);

		//services
		lookupService = (LookupService) SpringUtil.getBean("lookupService");
		countryService = (CountryService) SpringUtil.getBean("countryService");
		provinceService = (ProvinceService) SpringUtil.getBean("provinceService");
		cityService = (CityService) SpringUtil.getBean("cityService");
		organizationAddressService = (OrganizationAddressService) SpringUtil.getBean("organizationAddressService");
		organizationContactService = (OrganizationContactService) SpringUtil.getBean("organizationContactService");

		// The principal must be a DraritorUserDetails, or this cast throws. The organization comes
		// from the user, not from page arguments.
		DraritorUserDetails loggedInUser = (DraritorUserDetails)
				SecurityContextHolder.getContext().getAuthentication().getPrincipal();
		// The stored User object behind the login credential; its organization drives every query
		// below.
		user = (User)loggedInUser.getCredential().getOriginal();
		organization = user.getOrganization();
		addresses = organizationAddressService.findAddressByOrganizationId(organization.getOrganizationId());
		contacts = organizationContactService.findContactByOrganizationId(organization.getOrganizationId());

		//data
		lblCommunityName.setValue(organization.getName());
		lblSiup.setValue(organization.getSiup());
		// Every address of type Main, compared ignoring case, overwrites the address labels, so
		// with several the last one in the list wins and with none they stay empty.
		for(OrganizationAddress address : addresses){
			if(address.getAddressType().equalsIgnoreCase("Main")){
				lblMainAddress.setValue(address.getAddress());
				Country country = countryService.getCountryByCode(address.getCountry());
				// Each code lookup may return null for an unknown code, which is shown as an empty
				// label.
				lblCountry.setValue(country == null ? "" : country.getCountryValue());
				Province province =  provinceService.getProvinceByCode(address.getProvince());
				lblProvince.setValue(province == null ? "" : province.getProvinceValue());
				City city = cityService.getCityByCode(address.getCity());
				lblCity.setValue(city == null ? "" : city.getCityValue());
				lblPostalCode.setValue(address.getPostalCode());
			}
		}

		lblEmail.setValue(organization.getEmail());

		// Both lists were loaded above, so these calls only build the grids and make no further
		// queries of their own.
		searchAddress();
		searchContact();
	}

	@Override
	protected void navigateTo(String url, Map<String,Object> args,Component c){
		super.navigateTo(url, args, c);
	}

	public void onClick$btnNext(){
		navigateTo("~./va/coregistration/coBankAccount.zul", null, winCoIdentity);
	}

	public void searchContact(){
		// The renderer is set before the model so rows built from the new model use it.
		gridContact.setRowRenderer(createGridRowRendererContact());
		modelList = new ListModelList();
		modelList.addAll(contacts);
		gridContact.setModel(modelList);
	}

	public SerializableRowRenderer createGridRowRendererContact() {
		return new SerializableRowRenderer(){

			private static final long serialVersionUID = 112257226428925146L;

			@Override
			public void render(Row row, Object data, int ind)
					throws Exception
					{
				renderDataRow(row, (OrganizationContact)data);
					}

			private void renderDataRow(Row row, OrganizationContact contact)
			{
				// A CT_XX type shows the text after the prefix; other types are looked up. If the
				// lookup fails, the error is only logged. The row may then be left with fewer
				// cells or none.
				try{
					// For example a type CT_XXFax is shown as Fax, while a code without the marker
					// is looked up in the CONTACT_TYPE group.
					if(!contact.getContactType().contains("CT_XX"))
						new Label(lookupService.getLookupByGroupdCodeAndCode("CONTACT_TYPE", contact.getContactType()).getLookupValue()).setParent(row);
					else
						new Label(contact.getContactType().substring("CT_XX".length())).setParent(row);
					new Label(contact.getContact()).setParent(row);
				} catch(Exception e){
					logger.error(e.getMessage(), e);
				}
			}
		};
	}

	public void searchAddress(){
		// Same steps as searchContact, on the address grid with the address list.
		gridAddress.setRowRenderer(createGridRowRendererAddress());
		modelList = new ListModelList();
		modelList.addAll(addresses);
		gridAddress.setModel(modelList);
	}

	public SerializableRowRenderer createGridRowRendererAddress() {
		return new SerializableRowRenderer(){

			private static final long serialVersionUID = 112257226428925146L;

			@Override
			public void render(Row row, Object data, int ind)
					throws Exception
					{
				renderDataRow(row, (OrganizationAddress)data);
					}

			// Each address row is a single cell of the form address, city name, postal code; if
			// the city lookup throws, the error is logged and the row stays empty.
			private void renderDataRow(Row row, OrganizationAddress address)
			{
				try{

					// An unknown city code makes getCityByCode yield null; the city name is then
					// left empty.
					City city = cityService.getCityByCode(address.getCity());
					new Label(address.getAddress() + ", " + (city == null ? "" : city.getCityValue())
							+ ", " + address.getPostalCode()).setParent(row);
				} catch(Exception e){
					logger.error(e.getMessage(), e);
				}
			}
		};
	}
}
