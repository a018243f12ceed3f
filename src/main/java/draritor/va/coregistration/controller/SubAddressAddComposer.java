/*
 * Builds a SubOrganizationAddress in a popup with cascading country, province and city lists, and
 * passes it to the window that opened it. doAfterCompose loads all countries and registers
 * onSelect listeners: picking a country reloads provinces by country id, and picking a province
 * reloads cities by province id. Each list starts with a "please select" item whose value is null,
 * and save uses that null to detect a missing choice. The finished address stores the country,
 * province and city codes, not their ids, with type "Other". It goes to a sub-account registration
 * or edit composer through addAddress.
 */
package draritor.va.coregistration.controller;

import draritor.va.core.controller.CommonComposer;
import draritor.va.core.entity.City;
import draritor.va.core.entity.Country;
import draritor.va.core.entity.Province;
import draritor.va.core.entity.SubOrganizationAddress;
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

public class SubAddressAddComposer extends CommonComposer{

	private static final long serialVersionUID = 1967147308733077936L;
	private Window winSubAddressAdd;
	private static final Logger logger = Logger.getLogger(SubAddressAddComposer.class);
	private Textbox txtFullAddress;
	private Listbox lbCountry;
	private Listbox lbCity;
	private Listbox lbProvince;
	private Textbox txtPostalCode;
	/**
	 * Fetched by bean name in doAfterCompose. The onSelect listeners below keep using them after
	 * composing ends.
	 */
	private CountryService countryService;
	private ProvinceService provinceService;
	private CityService cityService;
	public void doAfterCompose(Component comp) throws Exception {
		super.doAfterCompose(comp);
		countryService = (CountryService)SpringUtil.getBean("countryService");
		provinceService = (ProvinceService)SpringUtil.getBean("provinceService");
		cityService = (CityService)SpringUtil.getBean("cityService");
		
		List<Country> countries = countryService.getAllCountries();
		
		// Please Select
		Listitem pleaseSelect = new Listitem();
		// A null value marks the placeholder; both the listeners and the save checks test for it.
		pleaseSelect.setValue(null);
		pleaseSelect.setLabel(CommonFns.getLabel("va.common.pleaseselect"));
		pleaseSelect.setParent(lbCountry);
		pleaseSelect.setSelected(true);
		
		for(Country country : countries){
			Listitem listitem = new Listitem();
			listitem.setValue(country);
			listitem.setLabel(country.getCountryValue());
			listitem.setParent(lbCountry);
		}
		
		// Selecting a real country clears the province list and refills it with a fresh
		// placeholder plus that country's provinces. Selecting the placeholder leaves the province
		// list as it is.
		lbCountry.addEventListener("onSelect", new EventListener() {
			public void onEvent(Event event) throws Exception {
				if(lbCountry.getSelectedItem().getValue() != null){
					lbProvince.getItems().clear();
					// The numeric id drives the province lookup, while save later reads the
					// province code instead.
					long countryId = ((Country)lbCountry.getSelectedItem().getValue()).getCountryId();
					
					// Please Select
					Listitem pleaseSelect = new Listitem();
					pleaseSelect.setValue(null);
					pleaseSelect.setLabel(CommonFns.getLabel("va.common.pleaseselect"));
					pleaseSelect.setParent(lbProvince);
					pleaseSelect.setSelected(true);
					
					List<Province> provinces = provinceService.getProvincesByCountryId(countryId);
					for(Province province : provinces){
						Listitem listitem = new Listitem();
						listitem.setValue(province);
						listitem.setLabel(province.getProvinceValue());
						listitem.setParent(lbProvince);
					}
				}
			}
		});
		
		// Please Select
		Listitem pleaseSelectProvince = new Listitem();
		pleaseSelectProvince.setValue(null);
		pleaseSelectProvince.setLabel(CommonFns.getLabel("va.common.pleaseselect"));
		pleaseSelectProvince.setParent(lbProvince);
		pleaseSelectProvince.setSelected(true);
		
		// Same pattern one level down: a real province reloads the city list from
		// getCitiesByProvinceId, while the placeholder leaves it unchanged.
		lbProvince.addEventListener("onSelect", new EventListener() {
			public void onEvent(Event event) throws Exception {
				if(lbProvince.getSelectedItem().getValue() != null){
					lbCity.getItems().clear();
					long provinceId = ((Province)lbProvince.getSelectedItem().getValue()).getProvinceId();
					
					// Please Select
					Listitem pleaseSelect = new Listitem();
					pleaseSelect.setValue(null);
					pleaseSelect.setLabel(CommonFns.getLabel("va.common.pleaseselect"));
					pleaseSelect.setParent(lbCity);
					pleaseSelect.setSelected(true);
					
					List<City> cities = cityService.getCitiesByProvinceId(provinceId);
					for(City city : cities){
						Listitem listitem = new Listitem();
						listitem.setValue(city);
						listitem.setLabel(city.getCityValue());
						listitem.setParent(lbCity);
					}
				}
			}
		});
		
		// Please Select
		Listitem pleaseSelectCity = new Listitem();
		pleaseSelectCity.setValue(null);
		pleaseSelectCity.setLabel(CommonFns.getLabel("va.common.pleaseselect"));
		pleaseSelectCity.setParent(lbCity);
		pleaseSelectCity.setSelected(true);
	}
	
	
	/**
	 * For save event
	 */
	public void onClick$btnSave() {
		try {
			// Checks stop at the first failure, in the order full address, country, city,
			// province, postal code present, postal code numeric. Each failure shows its own
			// labelled message and keeps the popup open.
			if (txtFullAddress.getValue().isEmpty()) {
				Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.label.fill.full.address"),
						CommonFns.getLabel("va.common.error"), Messagebox.OK, "z-msgbox z-msgbox-exclamation");
			} else if (lbCountry.getSelectedItem().getValue() == null) {
				Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.label.fill.country"),
						CommonFns.getLabel("va.common.error"), Messagebox.OK, "z-msgbox z-msgbox-exclamation");
			} else if (lbCity.getSelectedItem().getValue() == null) {
				Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.label.fill.city"),
						CommonFns.getLabel("va.common.error"), Messagebox.OK, "z-msgbox z-msgbox-exclamation");
			} else if (lbProvince.getSelectedItem().getValue() == null) {
				Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.label.fill.province"),
						CommonFns.getLabel("va.common.error"), Messagebox.OK, "z-msgbox z-msgbox-exclamation");
			}
			else if (txtPostalCode.getValue().isEmpty()) {
				Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.label.fill.postal.code"),
						CommonFns.getLabel("va.common.error"), Messagebox.OK, "z-msgbox z-msgbox-exclamation");
			}
			else if (!isNumber(txtPostalCode.getValue())) {
				Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.label.fill.postal.with.number"),
						CommonFns.getLabel("va.common.error"), Messagebox.OK, "z-msgbox z-msgbox-exclamation");
			}
			else {
				SubOrganizationAddress address = new SubOrganizationAddress();
				address.setAddress(txtFullAddress.getValue());
				// Each value is cast back to the entity type stored in its list. The checks above
				// have already rejected the null placeholders.
				address.setCity(((City)lbCity.getSelectedItem().getValue()).getCityCode());
				address.setProvince(((Province)lbProvince.getSelectedItem().getValue()).getProvinceCode());
				address.setCountry(((Country)lbCountry.getSelectedItem().getValue()).getCountryCode());
				address.setPostalCode(txtPostalCode.getValue());
				// Every address built here gets the fixed type "Other".
				address.setAddressType("Other");
				
				// The success message is shown before the opener receives the address.
				Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.message.save.address"),
						CommonFns.getLabel("va.common.success"), Messagebox.OK, "z-msgbox z-msgbox-information");
				
				// Dispatch compares exact classes in two independent ifs. With any other opener
				// the address is not passed on, but the popup still closes.
				if (arg.get("comp").getClass().equals(SubCoAccountManagementRegistrationComposer.class)){
					SubCoAccountManagementRegistrationComposer comp = (SubCoAccountManagementRegistrationComposer) arg.get("comp");
					comp.addAddress(address);
				}
				if (arg.get("comp").getClass().equals(SubCoAccountManagementEditComposer.class)){
					System.out.println("Edit");
					SubCoAccountManagementEditComposer comp = (SubCoAccountManagementEditComposer) arg.get("comp");
					comp.addAddress(address);
				}
				
				winSubAddressAdd.detach();
			}
		} catch (Exception e) {
			logger.error(e);
		}
	}
	
	/**
	 * Returns true only when Long.parseLong accepts the whole string. Any exception it throws
	 * yields false, for example a digit string longer than the long range allows.
	 */
	public boolean isNumber(String input){
		try{
			Long.parseLong(input);
		    return true;
		}
		catch (Exception e){
		    return false;
		}
	}
}
