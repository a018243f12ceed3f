/*
 * Drives a pop-up window that edits an existing organization contact passed in arg under
 * "contact". doAfterCompose lists the CONTACT_TYPE lookups without a placeholder and selects the
 * one whose code appears in the stored type. For a CT_XX type it also restores the free text into
 * txtOther. onClick$btnSave repeats the add window's ordered checks and writes the chosen type and
 * value back into the same contact object. It then passes that object to the calling composer from
 * arg "comp": a registration caller gets addContact, an edit caller gets editContact with the old
 * reference too.
 */
package draritor.va.coregistration.controller;

import draritor.va.core.controller.CommonComposer;
import draritor.va.core.entity.Lookup;
import draritor.va.core.entity.OrganizationContact;
import draritor.va.core.service.LookupService;
import draritor.va.core.service.OrganizationContactService;
import draritor.va.core.validator.ValidatorUtil;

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
import org.zkoss.zul.Row;
import org.zkoss.zul.Textbox;
import org.zkoss.zul.Window;

public class ContactEditComposer extends CommonComposer {

	private static final long serialVersionUID = 3309635062463017553L;
	private static final Logger logger = Logger
			.getLogger(ContactEditComposer.class);

	// component
	private Window winContactEdit;
	private Row rowOther;
	private Listbox lbContactType;
	private Textbox txtContactNumber, txtOther;

	// entity service
	private LookupService lookupService;

	// edit entity
	private OrganizationContact organizationContact, organizationContactOld;
	private OrganizationContactService organizationContactService;

	@Override
	public void doAfterCompose(Component comp) throws Exception {

		super.doAfterCompose(comp);

		// get entity service bean from spring
		lookupService = (LookupService) SpringUtil.getBean("lookupService");
		organizationContactService = (OrganizationContactService) SpringUtil
				.getBean("organizationContactService");

		// initial argument data
		organizationContactOld = (OrganizationContact) arg.get("contact");
		organizationContact = (OrganizationContact) arg.get("contact");

		// set lb contact type
		List<Lookup> contactType = lookupService
				.getLookupByLookupGroupCode("CONTACT_TYPE", 0, -1);
		// No placeholder item is added here, so every item carries a Lookup and the listener below
		// needs no null check.
		for (Lookup lookup : contactType) {
			Listitem listitem = new Listitem();
			listitem.setValue(lookup);
			listitem.setLabel(lookup.getLookupValue());
			listitem.setParent(lbContactType);
			// contains rather than equals lets a stored free-text type match its base code: a
			// stored "CT_XXPager" contains "CT_XX" and selects that item.
			if (organizationContact.getContactType().contains(
					lookup.getLookupCode()))
				listitem.setSelected(true);
		}
		if (((Lookup) lbContactType.getSelectedItem().getValue())
				.getLookupCode().equalsIgnoreCase("CT_XX")) {
			rowOther.setVisible(true);
			// Strips the five-character CT_XX prefix, so "CT_XXPager" puts "Pager" back into
			// txtOther.
			txtOther.setValue(organizationContact.getContactType().substring(
					"CT_XX".length()));
		}
		txtContactNumber.setValue(organizationContact.getContact());

		lbContactType.addEventListener("onSelect", new EventListener() {

			@Override
			public void onEvent(Event event) throws Exception {
				if (((Lookup) lbContactType.getSelectedItem().getValue())
						.getLookupCode().equalsIgnoreCase("CT_XX")) {
					rowOther.setVisible(true);
				} else {
					rowOther.setVisible(false);
				}
			}
		});
	}

	/**
	 * on Click method for Save button
	 * 
	 **/
	public void onClick$btnSave() {
		try {
			// Validation order and rules match ContactAddComposer: the first failing check shows
			// its message and the window stays open.
			if (lbContactType.getSelectedItem().getValue() == null) {
				Messagebox.show(CommonFns
						.getLabel("va.coregistration.manage.co.account.label.fill.contact.type"),
						CommonFns.getLabel("va.common.error"), Messagebox.OK,
						Messagebox.EXCLAMATION);
			} else if (txtContactNumber.getValue().isEmpty()) {
				Messagebox.show(CommonFns
						.getLabel("va.coregistration.manage.co.account.label.fill.contact.number"),
						CommonFns.getLabel("va.common.error"), Messagebox.OK,
						Messagebox.EXCLAMATION);
			} else if (((Lookup) lbContactType.getSelectedItem().getValue())
					.getLookupCode().equalsIgnoreCase("EMAIL")
					&& !ValidatorUtil.isEmailValid(txtContactNumber.getValue())) {
				Messagebox.show(
						CommonFns.getLabel("va.coregistration.manage.co.account.label.fill.email.not.valid"),
						CommonFns.getLabel("va.common.error"), Messagebox.OK,
						Messagebox.EXCLAMATION);
			} else if (!((Lookup) lbContactType.getSelectedItem().getValue())
					.getLookupCode().equalsIgnoreCase("EMAIL")
					&& !((Lookup) lbContactType.getSelectedItem().getValue())
							.getLookupCode().equalsIgnoreCase("CT_XX")
					&& !ValidatorUtil.checkIfNumber(txtContactNumber.getValue())) {
				Messagebox.show(CommonFns
						.getLabel("va.coregistration.manage.co.account.label.fill.must.be.number"),
						CommonFns.getLabel("va.common.error"), Messagebox.OK,
						Messagebox.EXCLAMATION);
			} else if (((Lookup) lbContactType.getSelectedItem().getValue())
					.getLookupCode().equalsIgnoreCase("CT_XX")
					&& txtOther.getValue().isEmpty()) {
				Messagebox.show(CommonFns
						.getLabel("va.coregistration.manage.co.account.label.fill.other"),
						CommonFns.getLabel("va.common.error"), Messagebox.OK,
						Messagebox.EXCLAMATION);
			} else {
				if (!((Lookup) lbContactType.getSelectedItem().getValue())
						.getLookupCode().equalsIgnoreCase("CT_XX")) {
					organizationContact
							.setContactType(((Lookup) lbContactType
									.getSelectedItem().getValue())
									.getLookupCode());
				} else {
					// Rebuilds the combined type, e.g. "CT_XX" plus "Fax2" gives "CT_XXFax2", the
					// form doAfterCompose splits apart.
					organizationContact.setContactType("CT_XX"
							+ txtOther.getValue());
				}
				organizationContact.setContact(txtContactNumber.getValue());

				// The success message appears before the caller is updated; this method persists
				// nothing itself.
				Messagebox.show(CommonFns
						.getLabel("va.coregistration.manage.co.account.message.edit.contact"),
						CommonFns.getLabel("va.common.success"),
						Messagebox.OK, Messagebox.INFORMATION);

				// A registration caller receives the edited contact through addContact; the match
				// is on the exact class only.
				if (arg.get("comp").getClass()
						.equals(CoAccountManagementRegistrationComposer.class)) {
					CoAccountManagementRegistrationComposer comp = (CoAccountManagementRegistrationComposer) arg
							.get("comp");
					comp.addContact(organizationContact);
				}
				if (arg.get("comp").getClass()
						.equals(CoAccountManagementEditComposer.class)) {
					// editContact receives the edited contact along with the old reference.
					CoAccountManagementEditComposer comp = (CoAccountManagementEditComposer) arg
							.get("comp");
					comp.editContact(organizationContact, organizationContactOld);
				}
				winContactEdit.detach();
			}
		} catch (Exception e) {
			// Unlike the add window, failures here also show a generic error box; the window stays
			// open.
			logger.error(e);
			Messagebox.show(CommonFns.getLabel("va.common.failed"), CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.ERROR);
		}

	}
}
