/*
 * Drives a dialog that loads an existing organization address from arg under "address" into a text
 * field, cascading country, province and city listboxes and a postal code field, then writes the
 * user's changes back into that object. doAfterCompose preselects the country, province and city
 * whose codes match the stored ones, ignoring case, and wires the same cascade as the add dialog:
 * a chosen country reloads the provinces and a chosen province reloads the cities. On save, the
 * fields pass through the same ordered checks and the address object is updated in place. It is
 * then handed to the composer in arg under "comp", through editAddress for the edit composer or
 * addAddress for the registration composer.
 */
package draritor.va.coregistration.controller;

import draritor.va.core.controller.CommonComposer;
import draritor.va.core.entity.City;
import draritor.va.core.entity.Country;
import draritor.va.core.entity.OrganizationAddress;
import draritor.va.core.entity.Province;
import draritor.va.core.service.CityService;
import draritor.va.core.service.CountryService;
import draritor.va.core.service.ProvinceService;

import java.util.List;

import org.apache.log4j.Logger;
import org.zkoss.xel.fn.CommonFns;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zkplus.spring.SpringUtil;
import org.zkoss.zul.Listbox;
import org.zkoss.zul.Listitem;
import org.zkoss.zul.Messagebox;
import org.zkoss.zul.Textbox;
import org.zkoss.zul.Window;

public class AddressEditComposer extends CommonComposer {

	private static final long serialVersionUID = -8679377839871753791L;
	/**
	 * Like the add dialog, these components are never assigned here and must be bound to the page
	 * before doAfterCompose uses them.
	 */
	private Window winAddressEdit;
	private static final Logger logger = Logger.getLogger(AddressEditComposer.class);
	private Textbox txtFullAddress;
	private Listbox lbCountry;
	private Listbox lbCity;
	private Listbox lbProvince;
	private Textbox txtPostalCode;
	
	/**
	 * Both fields are filled from the same arg entry in doAfterCompose. organizationAddressOld is
	 * read only when it is passed to the edit composer's editAddress.
	 */
	private OrganizationAddress organizationAddressOld;
	private OrganizationAddress organizationAddress;
	
	private CountryService countryService;
	private ProvinceService provinceService;
	private CityService cityService;
	
	@Override
	public void doAfterCompose(Component comp) throws Exception {
		super.doAfterCompose(comp);
		
		
		countryService = (CountryService) SpringUtil.getBean("countryService");
		provinceService = (ProvinceService) SpringUtil.getBean("provinceService");
		cityService = (CityService) SpringUtil.getBean("cityService");
		
		// The address must be present in arg, because its getters are called right away. A null
		// here ends composition with an exception.
		organizationAddressOld = (OrganizationAddress) arg.get("address");
		organizationAddress = (OrganizationAddress) arg.get("address");
		
		txtFullAddress.setValue(organizationAddress.getAddress());
		
		// Unlike the add dialog, the country list gets no placeholder. The item whose code equals
		// the stored country code, ignoring case, is selected.
		List<Country> countries = countryService.getAllCountries();
		for(Country country : countries) {
			Listitem listitem = new Listitem();
			listitem.setValue(country);
			listitem.setLabel(country.getCountryValue());
			listitem.setParent(lbCountry);
			
			if(country.getCountryCode().equalsIgnoreCase(organizationAddress.getCountry())){
				listitem.setSelected(true);
			}
		}
		
		// Choosing another country swaps the province list for a placeholder plus that country's
		// provinces, with the placeholder selected, so the user must pick a province again.
		lbCountry.addEventListener("onSelect",new EventListener() {
			
			@Override
			public void onEvent(Event event) throws Exception {
				if (lbCountry.getSelectedItem().getValue()!=null){
					lbProvince.getItems().clear(); 
					
					long countryId = ((Country)(lbCountry.getSelectedItem().getValue())).getCountryId();
					
					List<Province> provinces = provinceService.getProvincesByCountryId(countryId);
					
					Listitem pleaseSelect = new Listitem();
					pleaseSelect.setValue(null);
					pleaseSelect.setLabel(CommonFns.getLabel("va.common.pleaseselect"));
					pleaseSelect.setParent(lbProvince);
					pleaseSelect.setSelected(true);
					
					for(Province province : provinces) {
						Listitem listitem = new Listitem();
						listitem.setValue(province);
						listitem.setLabel(province.getProvinceValue());
						listitem.setParent(lbProvince);
					}
					
					
				}
				
			}
		});
		
		// The initial province list comes from the stored province code, not the stored country
		// code. That code is looked up, its country's id loads all provinces of that country, and
		// the stored one is preselected. For a stored province P, the list holds every province of
		// P's country with P selected.
		List<Province> provinces = provinceService.getProvincesByCountryId(provinceService.getProvinceByCode(organizationAddress.getProvince()).getCountry().getCountryId());
		
		for(Province province : provinces) {
			Listitem listitem = new Listitem();
			listitem.setValue(province);
			listitem.setLabel(province.getProvinceValue());
			listitem.setParent(lbProvince);
			
			if(province.getProvinceCode().equalsIgnoreCase(organizationAddress.getProvince())) {
				listitem.setSelected(true);
			}
		}
		
		// A real province replaces the city list with a placeholder plus its cities. Because the
		// placeholder is selected, the save check then asks for a city until one is chosen.
		lbProvince.addEventListener("onSelect",new EventListener() {
			
			@Override
			public void onEvent(Event event) throws Exception {
				if (lbProvince.getSelectedItem().getValue()!=null){
					lbCity.getItems().clear(); 
					
					long provinceId = ((Province)(lbProvince.getSelectedItem().getValue())).getProvinceId();
					List<City> cities = cityService.getCitiesByProvinceId(provinceId);
					
					Listitem pleaseSelect = new Listitem();
					pleaseSelect.setValue(null);
					pleaseSelect.setLabel(CommonFns.getLabel("va.common.pleaseselect"));
					pleaseSelect.setParent(lbCity);
					pleaseSelect.setSelected(true);
					
					for(City city : cities) {
						Listitem listitem = new Listitem();
						listitem.setValue(city);
						listitem.setLabel(city.getCityValue());
						listitem.setParent(lbCity);
					}
					
				}
				
			}
		});
		
		// The stored province code is looked up a second time, now for its own id, to load its
		// cities and preselect the one whose code matches the stored city.
		List<City> cities = cityService.getCitiesByProvinceId(provinceService.getProvinceByCode(organizationAddress.getProvince()).getProvinceId());
		
		for(City city : cities) {
			Listitem listitem = new Listitem();
			listitem.setValue(city);
			listitem.setLabel(city.getCityValue());
			listitem.setParent(lbCity);
			
			if(city.getCityCode().equalsIgnoreCase(organizationAddress.getCity())) {
				listitem.setSelected(true);
			}
		}
		
		// Filled last, after all the lists, from the stored postal code.
		txtPostalCode.setValue(organizationAddress.getPostalCode());
	}
	
	/**
	 * Uses the same checks in the same order as the add dialog, and copies the fields into
	 * organizationAddress only when all of them pass. A failure shows one message and keeps the
	 * dialog open, and an exception is logged without closing it.
	 */
	public void onClick$btnSave() {
		
		try {
			if(txtFullAddress.getValue().isEmpty()) {
				Messagebox.show(
						CommonFns.getLabel("va.coregistration.manage.co.account.label.fill.full.address"),
						CommonFns.getLabel("va.common.error"),
							Messagebox.OK, Messagebox.EXCLAMATION);
			} else if(lbCountry.getSelectedItem().getValue() == null) {
				Messagebox.show(
						CommonFns.getLabel("va.coregistration.manage.co.account.label.fill.country"),
						CommonFns.getLabel("va.common.error"),
							Messagebox.OK, Messagebox.EXCLAMATION);
			} else if(lbCity.getSelectedItem().getValue() == null) {
				Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.label.fill.city"),
						CommonFns.getLabel("va.common.error"),
							Messagebox.OK, Messagebox.EXCLAMATION);
			} else if(lbProvince.getSelectedItem().getValue() == null) {
				Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.label.fill.province"),
						CommonFns.getLabel("va.common.error"),
							Messagebox.OK, Messagebox.EXCLAMATION);
			} else if(txtPostalCode.getValue().isEmpty()) {
				Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.label.fill.postal.code"),
						CommonFns.getLabel("va.common.error"),
							Messagebox.OK, Messagebox.EXCLAMATION);
			} else if(!isNumber(txtPostalCode.getValue())) {
				Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.label.fill.postal.with.number"),
						CommonFns.getLabel("va.common.error"),
							Messagebox.OK, Messagebox.EXCLAMATION);
			}
			else {

				// The setters change the object received from arg directly, so the caller's
				// reference already holds the new values before addAddress or editAddress runs.
				// The address type is left as it was.
				organizationAddress.setAddress(txtFullAddress.getValue());
				organizationAddress.setCity(((City)(lbCity.getSelectedItem().getValue())).getCityCode());
				organizationAddress.setProvince(((Province)(lbProvince.getSelectedItem().getValue())).getProvinceCode());
				organizationAddress.setCountry(((Country)(lbCountry.getSelectedItem().getValue())).getCountryCode());
				organizationAddress.setPostalCode(txtPostalCode.getValue());
				
				Messagebox.show(
						CommonFns.getLabel("va.coregistration.manage.co.account.message.edit.address"),
						CommonFns.getLabel("va.common.success"),
							Messagebox.OK, Messagebox.INFORMATION);
				
				// A registration caller receives the edited object through addAddress, just as it
				// would a new address. An edit caller receives editAddress with the updated object
				// and organizationAddressOld. Matching is by exact class, so any other caller
				// receives nothing, but the dialog still closes.
				if(arg.get("comp").getClass().equals(CoAccountManagementRegistrationComposer.class)) {
					CoAccountManagementRegistrationComposer comp = (CoAccountManagementRegistrationComposer) arg.get("comp");

					comp.addAddress(organizationAddress);
				}
				if(arg.get("comp").getClass().equals(CoAccountManagementEditComposer.class)) {
					CoAccountManagementEditComposer comp = (CoAccountManagementEditComposer) arg.get("comp");
					
					comp.editAddress(organizationAddress, organizationAddressOld);
				}
				
				winAddressEdit.detach();
			}
		} catch (Exception e) {
			logger.error(e);
		}
	}
	
	/**
	 * Same rule as the add dialog: returns true when Long.parseLong reads the whole text. "12345"
	 * passes, while "12-34" and an empty string fail; the empty case is already caught earlier
	 * with its own message.
	 */
	public boolean isNumber(String input) {
		try {
			Long.parseLong(input);
			return true;
		} catch (Exception e) {
			return false;
		}
		
	}
}
