/*
 * Fills an address edit window from the SubOrganizationAddress passed in the "address" arg and
 * lets the user change the street, the postal code and a country, province and city choice. The
 * finished address goes to the composer passed as "comp". doAfterCompose loads the three Listboxes
 * and attaches listeners, so choosing a country reloads the provinces and choosing a province
 * reloads the cities. The starting province and city lists are built from the stored province
 * code. onClick$btnSave checks the fields in a fixed order, writes them into the address object,
 * hands it to the caller chosen by its exact class, and closes the window.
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
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zkplus.spring.SpringUtil;
import org.zkoss.zul.Listbox;
import org.zkoss.zul.Listitem;
import org.zkoss.zul.Messagebox;
import org.zkoss.zul.Textbox;
import org.zkoss.zul.Window;

public class SubAddressEditComposer extends CommonComposer {

	private static final long serialVersionUID = 1967147308733077936L;
	/**
	 * Root window of the dialog; detached after a successful save, which closes it.
	 */
	private Window winSubAddressEdit;

	private static final Logger logger = Logger.getLogger(SubAddressAddComposer.class);

	private Textbox txtFullAddress;
	private Listbox lbCountry, lbCity, lbProvince;
	private Textbox txtPostalCode;
	private CountryService countryService;
	private ProvinceService provinceService;
	private CityService cityService;
	/**
	 * Both are read from the "address" arg; oldAddress supplies the starting values and newAddress
	 * receives the edited ones.
	 */
	private SubOrganizationAddress oldAddress, newAddress;

	@Override
	public void doAfterCompose(Component comp) throws Exception {
		super.doAfterCompose(comp);
		countryService = (CountryService) SpringUtil.getBean("countryService");
		provinceService = (ProvinceService) SpringUtil.getBean("provinceService");
		cityService = (CityService) SpringUtil.getBean("cityService");
		// Expects the "address" arg to hold a SubOrganizationAddress, because its getters are
		// called right away; if it is missing, compose ends with an exception.
		oldAddress = (SubOrganizationAddress) arg.get("address");
		newAddress = (SubOrganizationAddress) arg.get("address");
		
		txtFullAddress.setValue(oldAddress.getAddress());
		txtPostalCode.setValue(oldAddress.getPostalCode());
		
		List<Country> countries = countryService.getAllCountries();
		
		// The placeholder holds a null value, which onClick$btnSave treats as no country chosen.
		// It is selected first, then the country whose code matches the stored one (compared
		// ignoring case) takes the selection; if none matches, the placeholder stays selected.
		Listitem pleaseSelect = new Listitem();
		pleaseSelect.setValue(null);
		pleaseSelect.setLabel(CommonFns.getLabel("va.common.pleaseselect"));
		pleaseSelect.setParent(lbCountry);
		pleaseSelect.setSelected(true);
		for (final Country country : countries) {
			Listitem listitem = new Listitem();
			listitem.setValue(country);
			listitem.setLabel(country.getCountryValue());
			listitem.setParent(lbCountry);
			if (country.getCountryCode().equalsIgnoreCase(oldAddress.getCountry())) {
				listitem.setSelected(true);
			}
		}

		// Rebuilds only the province list, with a fresh null placeholder on top; choosing the
		// placeholder leaves the list as it was. The city list is not touched here, so it keeps
		// the previous province's cities until a new province is picked.
		lbCountry.addEventListener(Events.ON_SELECT, new EventListener() {
			@Override
			public void onEvent(Event event) throws Exception {
				if (lbCountry.getSelectedItem().getValue() != null) {
					lbProvince.getItems().clear();
					long countryId = ((Country) lbCountry.getSelectedItem().getValue()).getCountryId();
					Listitem pleaseSelect = new Listitem();
					pleaseSelect.setValue(null);
					pleaseSelect.setLabel(CommonFns.getLabel("va.common.pleaseselect"));
					pleaseSelect.setParent(lbProvince);
					pleaseSelect.setSelected(true);
					List<Province> provinces = provinceService.getProvincesByCountryId(countryId);
					for (final Province province : provinces) {
						Listitem listitem = new Listitem();
						listitem.setValue(province);
						listitem.setLabel(province.getProvinceValue());
						listitem.setParent(lbProvince);
					}
				}
			}

		});

		// The starting province list holds every province of the country that owns the stored
		// province code, found through getProvinceByCode. Unlike the listener, it adds no
		// placeholder, so the stored province is selected directly.
		List<Province> provinces = provinceService.getProvincesByCountryId(provinceService
				.getProvinceByCode(oldAddress.getProvince()).getCountry().getCountryId());
		for (Province province : provinces) {
			Listitem listitem = new Listitem();
			listitem.setValue(province);
			listitem.setLabel(province.getProvinceValue());
			listitem.setParent(lbProvince);
			if (province.getProvinceCode().equalsIgnoreCase(oldAddress.getProvince())) {
				listitem.setSelected(true);
			}
		}
		// Same pattern as the country listener one level down: choosing a real province clears the
		// city list and reloads it under a fresh null placeholder.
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

					for (final City city : cities) {
						Listitem listitem = new Listitem();
						listitem.setValue(city);
						listitem.setLabel(city.getCityValue());
						listitem.setParent(lbCity);
					}
				}
			}
		});
		
		// Starting cities come from the stored province's id, again with no placeholder, and the
		// city whose code matches the stored one is selected.
		List<City> cities = cityService.getCitiesByProvinceId(provinceService
				.getProvinceByCode(oldAddress.getProvince()).getProvinceId());
		for (City city : cities) {
			Listitem listitem = new Listitem();
			listitem.setValue(city);
			listitem.setLabel(city.getCityValue());
			listitem.setParent(lbCity);
			if(city.getCityCode().equalsIgnoreCase(oldAddress.getCity())){
				listitem.setSelected(true);
			}
		}
	}

	/**
	 * Checks run in this order and stop at the first failure, each showing its own label: full
	 * address, country, city, province, empty postal code, non-numeric postal code. Only when all
	 * of them pass are the entity's fields filled, using the selected items' codes rather than
	 * their display values.
	 */
	public void onClick$btnSave() {
		try {
			if (txtFullAddress.getValue().isEmpty()) {
				Messagebox.show(
						CommonFns.getLabel("va.coregistration.manage.co.account.label.fill.full.address"),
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
			} else if (txtPostalCode.getValue().isEmpty()) {
				Messagebox.show(
						CommonFns.getLabel("va.coregistration.manage.co.account.label.fill.postal.code"),
						CommonFns.getLabel("va.common.error"), Messagebox.OK, "z-msgbox z-msgbox-exclamation");
			} else if (!isNumber(txtPostalCode.getValue())) {
				Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.label.fill.postal.with.number"),
						CommonFns.getLabel("va.common.error"), Messagebox.OK, "z-msgbox z-msgbox-exclamation");
			} else {
				newAddress.setAddress(txtFullAddress.getValue());
				newAddress.setCity(((City) lbCity.getSelectedItem().getValue()).getCityCode());
				newAddress.setProvince(((Province) lbProvince.getSelectedItem().getValue())
						.getProvinceCode());
				newAddress.setCountry(((Country) lbCountry.getSelectedItem().getValue())
						.getCountryCode());
				newAddress.setPostalCode(txtPostalCode.getValue());
				// The address type is set to "Other" on every save, whatever it held before.
				newAddress.setAddressType("Other");
				Messagebox.show(
						CommonFns.getLabel("va.coregistration.manage.co.account.message.save.address"),
						CommonFns.getLabel("va.common.success"), Messagebox.OK, "z-msgbox z-msgbox-information");

				// The dispatch compares exact classes, so a subclass of either composer matches
				// neither branch; then nothing receives the address, but the window is still
				// detached. The registration caller gets only the new address, while the edit
				// caller gets both objects.
				if (arg.get("comp").getClass().equals(SubCoAccountManagementRegistrationComposer.class)) { // Registration
					SubCoAccountManagementRegistrationComposer comp = (SubCoAccountManagementRegistrationComposer) arg
							.get("comp");
					comp.addAddress(newAddress);
				}
				if (arg.get("comp").getClass().equals(SubCoAccountManagementEditComposer.class)) { // Edit
					System.out.println("Edit");
					SubCoAccountManagementEditComposer comp = (SubCoAccountManagementEditComposer) arg
							.get("comp");
					comp.editAddress(oldAddress, newAddress);
				}
				winSubAddressEdit.detach();
			}
		} catch (Exception e) {
			// Any failure, including a missing "comp" arg, is logged and shown, and the window
			// stays open.
			logger.error(e);
			Messagebox.show(CommonFns.getLabel("va.common.failed"), CommonFns.getLabel("va.common.error"), Messagebox.OK, "z-msgbox z-msgbox-error");
		}
	}
	
	/**
	 * Accepts whatever Long.parseLong accepts: "12345" and "-5" pass. "12a", an empty string, or a
	 * 20-digit value such as "99999999999999999999" (above Long.MAX_VALUE) throw, so the method
	 * returns false.
	 */
	public boolean isNumber(String input){
	   try{
	      Long.parseLong(input);
	      return true;
	   }
	   catch(Exception e){
	      return false;
	   }
	}

}
