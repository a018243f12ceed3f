/*
 * Drives a dialog that builds a new organization address from a free-text line, three cascading
 * listboxes for country, province and city, and a postal code, then hands it to the composer that
 * opened it. doAfterCompose fetches the country, province and city services from Spring, fills the
 * country list and gives each list a placeholder entry with a null value. Selecting a country
 * reloads the provinces, and selecting a province reloads the cities. The save handler checks the
 * fields in a fixed order, creates the address with type Other and passes it to the caller found
 * in arg under "comp" before closing the window.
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
import draritor.va.coregistration.constant.AddressConstants;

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

public class AddressAddComposer extends CommonComposer {

	private static final long serialVersionUID = 1967147308733077936L;
	/**
	 * The window and input fields are never assigned in this class, yet doAfterCompose uses them
	 * directly, so they must already be bound to the page's components once super.doAfterCompose
	 * returns.
	 */
	private Window winAddressAdd;
	private static final Logger logger = Logger.getLogger(AddressAddComposer.class);
	private Textbox txtFullAddress;
	private Listbox lbCountry;
	private Listbox lbCity;
	private Listbox lbProvince;
	private Textbox txtPostalCode;
	
	/**
	 * Looked up from the Spring context in doAfterCompose rather than injected, so they stay null
	 * until the page has been composed.
	 */
	private CountryService countryService;
	private ProvinceService provinceService;
	private CityService cityService;
	
	
	@Override
	public void doAfterCompose(Component comp) throws Exception {
		super.doAfterCompose(comp);
		
		countryService = (CountryService) SpringUtil.getBean("countryService");
		provinceService = (ProvinceService) SpringUtil.getBean("provinceService");
		cityService = (CityService) SpringUtil.getBean("cityService");
		
		List<Country> countries = countryService.getAllCountries();
		
		// A placeholder with a null value means nothing is chosen: the listeners and the save
		// checks compare getValue() with null. Selecting it up front gives getSelectedItem() an
		// item to return before the user picks anything.
		Listitem pleaseSelect = new Listitem();
		pleaseSelect.setValue(null);
		pleaseSelect.setLabel(CommonFns.getLabel("va.common.pleaseselect"));
		pleaseSelect.setParent(lbCountry);
		pleaseSelect.setSelected(true);
		
		for(Country country : countries) {
			Listitem listitem = new Listitem();
			listitem.setValue(country);
			listitem.setLabel(country.getCountryValue());
			listitem.setParent(lbCountry);
		}
		
		// Picking a real country replaces the whole province list. Picking the placeholder fails
		// the null check and leaves the provinces as they were.
		lbCountry.addEventListener("onSelect",new EventListener() {
			
			@Override
			public void onEvent(Event event) throws Exception {
				if (lbCountry.getSelectedItem().getValue()!=null){
					// Clearing first keeps the provinces of the previously chosen country from
					// piling up below the new ones.
					lbProvince.getItems().clear(); 
					
					// Provinces are looked up by the country's numeric id, while the saved address
					// keeps only the country code.
					long countryId = ((Country)(lbCountry.getSelectedItem().getValue())).getCountryId();
					
					Listitem pleaseSelect = new Listitem();
					pleaseSelect.setValue(null);
					pleaseSelect.setLabel(CommonFns.getLabel("va.common.pleaseselect"));
					pleaseSelect.setParent(lbProvince);
					pleaseSelect.setSelected(true);
					
					List<Province> provinces = provinceService.getProvincesByCountryId(countryId);
					for(Province province : provinces) {
						Listitem listitem = new Listitem();
						listitem.setValue(province);
						listitem.setLabel(province.getProvinceValue());
						listitem.setParent(lbProvince);
					}
					
					
				}
				
			}
		});
		
		// The province and city lists start with only their placeholder, since nothing can be
		// loaded until a parent is chosen. The country listener clears this item together with any
		// provinces.
		Listitem pleaseSelectProvince = new Listitem();
		pleaseSelectProvince.setValue(null);
		pleaseSelectProvince.setLabel(CommonFns.getLabel("va.common.pleaseselect"));
		pleaseSelectProvince.setParent(lbProvince);
		pleaseSelectProvince.setSelected(true);
		
		// The same pattern one level down: a real province replaces the city list with a
		// placeholder plus that province's cities.
		lbProvince.addEventListener("onSelect",new EventListener() {
			
			@Override
			public void onEvent(Event event) throws Exception {
				if (lbProvince.getSelectedItem().getValue()!=null){
					lbCity.getItems().clear(); 
					
					long provinceId = ((Province)(lbProvince.getSelectedItem().getValue())).getProvinceId();
					
					Listitem pleaseSelect = new Listitem();
					pleaseSelect.setValue(null);
					pleaseSelect.setLabel(CommonFns.getLabel("va.common.pleaseselect"));
					pleaseSelect.setParent(lbCity);
					pleaseSelect.setSelected(true);
					
					List<City> cities = cityService.getCitiesByProvinceId(provinceId);
					for(City city : cities) {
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
	}
	
	/**
	 * Runs the checks in the order address, country, city, province, postal code present, postal
	 * code numeric, and shows only the first failing message. The user must press save again after
	 * fixing it. Any exception is logged and skips detach, so the dialog stays open.
	 */
	public void onClick$btnSave() {
		
		try {
			// isEmpty rejects only zero-length text, so an address made of spaces passes this
			// check.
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

				// The address stores codes, not ids or display labels, taken from the objects held
				// as listitem values. The null checks above ensure that each cast receives a real
				// City, Province or Country.
				OrganizationAddress address = new OrganizationAddress();
				address.setAddress(txtFullAddress.getValue());
				address.setCity(((City)(lbCity.getSelectedItem().getValue())).getCityCode());
				address.setProvince(((Province)(lbProvince.getSelectedItem().getValue())).getProvinceCode());
				address.setCountry(((Country)(lbCountry.getSelectedItem().getValue())).getCountryCode());
				address.setPostalCode(txtPostalCode.getValue());
				// Addresses created through this dialog are always typed Other; Main is never set
				// here.
				address.setAddressType(AddressConstants.ADDRESS_TYPE_OTHER);
				
				System.out.println("Add address CO composer");
				System.out.println(arg.get("comp"));
				
				Messagebox.show(
						CommonFns.getLabel("va.coregistration.manage.co.account.message.save.address"),
						CommonFns.getLabel("va.common.success"),
							Messagebox.OK, Messagebox.INFORMATION);
				
				// The caller is matched by exact class, so a subclass of either composer matches
				// neither branch. In that case the address reaches no one, but the dialog still
				// closes.
				if(arg.get("comp").getClass().equals(CoAccountManagementRegistrationComposer.class)) {
					CoAccountManagementRegistrationComposer comp = (CoAccountManagementRegistrationComposer) arg.get("comp");
					comp.addAddress(address);
					
					System.out.println("Register");
				}
				
				System.out.println(arg.get("comp").getClass().equals(CoAccountManagementEditComposer.class));
				
				// Both composers receive the new address through addAddress. One object cannot be
				// of both classes, so at most one of the two calls runs.
				if(arg.get("comp").getClass().equals(CoAccountManagementEditComposer.class)) {
					System.out.println("Edit");
					CoAccountManagementEditComposer comp = (CoAccountManagementEditComposer) arg.get("comp");
					
					comp.addAddress(address);
				}
				
				// Detaching removes the dialog from the page, and this runs only when every check
				// has passed.
				winAddressAdd.detach();
			}
		} catch (Exception e) {
			logger.error(e);
		}
	}
	
	/**
	 * Accepts anything Long.parseLong can read. "40115" and "00123" pass, and the saved text keeps
	 * its leading zeros. "40 115", "12a" and a 20-digit code that overflows a long are rejected. A
	 * leading sign, as in "-5", also passes.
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
