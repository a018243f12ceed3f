/*
 * Runs the dialog that edits an existing sub-organization contact. It uses the same form,
 * placeholder item and save checks as the add dialog, but doAfterCompose first fills the form from
 * the contact passed in the "contact" argument. A stored type that starts with CT_XX selects the
 * CT_XX item and brings back the "other" row and its text. On a valid save, the chosen type and
 * contact are written onto newContact. The registration composer receives the result through
 * addContact, and the edit composer receives it through editContact together with oldContact.
 */
package draritor.va.coregistration.controller;

import draritor.va.core.controller.CommonComposer;
import draritor.va.core.entity.Lookup;
import draritor.va.core.entity.SubOrganizationContact;
import draritor.va.core.service.LookupService;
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

public class SubContactEditComposer extends CommonComposer {

	private static final long serialVersionUID = -8370636855187545726L;

	private static final Logger logger = Logger.getLogger(SubContactAddComposer.class);

	private Window winSubContactAdd;
	private Row rowOther;
	private Listbox lbContactType;
	private Textbox txtContactNumber;
	private Textbox txtOther;

	private LookupService lookupService;
	private SubOrganizationContact newContact;
	private SubOrganizationContact oldContact;

	@Override
	public void doAfterCompose(Component comp) throws Exception {
		super.doAfterCompose(comp);

		lookupService = (LookupService) SpringUtil.getBean("lookupService");

		// Both fields are read from the same "contact" argument; save writes the type and contact
		// value onto newContact.
		newContact = (SubOrganizationContact) arg.get("contact");
		oldContact = (SubOrganizationContact) arg.get("contact");

		List<Lookup> contactType = lookupService.getLookupByLookupGroupCode("CONTACT_TYPE", 0, -1);

		// The placeholder is selected first, and a matching lookup in the loop takes the selection
		// from it. If no lookup matches the stored type, the placeholder stays selected, and save
		// then asks for a type.
		Listitem pleaseSelect = new Listitem();
		pleaseSelect.setValue(null);
		pleaseSelect.setLabel(CommonFns.getLabel("va.common.pleaseselect"));
		pleaseSelect.setParent(lbContactType);
		pleaseSelect.setSelected(true);

		for (Lookup lookup : contactType) {
			Listitem listitem = new Listitem();
			listitem.setValue(lookup);
			listitem.setLabel(lookup.getLookupValue());
			listitem.setParent(lbContactType);
			
			// Pre-selects the lookup whose code equals the stored type. A custom type such as
			// "CT_XXFax" selects the CT_XX item, and its text goes back into txtOther.
			if (lookup.getLookupCode().equalsIgnoreCase(oldContact.getContactType())
					|| lookup.getLookupCode().equalsIgnoreCase("CT_XX") && oldContact.getContactType().startsWith("CT_XX")) {
				listitem.setSelected(true);
			}
		}
		// For example, a stored type "CT_XXFax" shows the other row with "Fax" in txtOther.
		if (oldContact.getContactType().startsWith("CT_XX")) {
			rowOther.setVisible(true);
			txtOther.setValue(oldContact.getContactType().substring("CT_XX".length()));
		}
		
		// The contact value is shown unchanged; only its type is mapped onto the listbox.
		txtContactNumber.setValue(oldContact.getContact());

		lbContactType.addEventListener("onSelect", new EventListener() {

			public void onEvent(Event event) throws Exception {
				// the "please select" item carries no lookup
				Lookup selected = lbContactType.getSelectedItem().getValue();
				if (selected != null && selected.getLookupCode().equalsIgnoreCase("CT_XX"))
					rowOther.setVisible(true);
				else
					rowOther.setVisible(false);
			}
		});
	}

	public void onClick$btnSave() {
		try {
			// Checks in the same order as the add dialog: a type is chosen, the value is not
			// empty, an EMAIL value is a valid email, the value is numeric unless the type is
			// EMAIL or CT_XX, and CT_XX has its other text.
			if (lbContactType.getSelectedItem().getValue() == null) {
				Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.label.fill.contact.type"),
						CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);
			} else if (txtContactNumber.getValue().isEmpty()) {
				Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.label.fill.contact.number"),
						CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);
			} else if (((Lookup) lbContactType.getSelectedItem().getValue()).getLookupCode().equalsIgnoreCase("EMAIL") && !ValidatorUtil.isEmailValid(txtContactNumber.getValue())) {
				Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.label.fill.email.not.valid"),
						CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);
			} else if (!((Lookup) lbContactType.getSelectedItem().getValue()).getLookupCode().equalsIgnoreCase("EMAIL")
					&& !((Lookup) lbContactType.getSelectedItem().getValue()).getLookupCode().equalsIgnoreCase("CT_XX") && !ValidatorUtil.checkIfNumber(txtContactNumber.getValue())) {
				Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.label.fill.must.be.number"),
						CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.EXCLAMATION);
			} else if (((Lookup) lbContactType.getSelectedItem().getValue()).getLookupCode().equalsIgnoreCase("CT_XX") && txtOther.getValue().isEmpty()) {
				Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.label.fill.other"), CommonFns.getLabel("va.common.error"), Messagebox.OK,
						Messagebox.EXCLAMATION);
			} else {
				// Rebuilds the stored type the same way as the add dialog, a lookup code or
				// "CT_XX" plus the typed name.
				if (!((Lookup) lbContactType.getSelectedItem().getValue()).getLookupCode().equalsIgnoreCase("CT_XX"))
					newContact.setContactType(((Lookup) lbContactType.getSelectedItem().getValue()).getLookupCode());
				else
					newContact.setContactType("CT_XX" + txtOther.getValue());

				newContact.setContact(txtContactNumber.getValue());

				Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.message.save.contact"), CommonFns.getLabel("va.common.success"), Messagebox.OK,
						Messagebox.INFORMATION);

				// With the registration composer the edited contact is passed to addContact; with
				// the edit composer both objects go to editContact. If the class matches neither,
				// nothing is handed over, but the window still closes.
				if (arg.get("comp").getClass().equals(SubCoAccountManagementRegistrationComposer.class)) {
					SubCoAccountManagementRegistrationComposer comp = (SubCoAccountManagementRegistrationComposer) arg.get("comp");
					comp.addContact(newContact);
				} else if (arg.get("comp").getClass().equals(SubCoAccountManagementEditComposer.class)) {
					SubCoAccountManagementEditComposer comp = (SubCoAccountManagementEditComposer) arg.get("comp");
					comp.editContact(oldContact, newContact);
				}

				winSubContactAdd.detach();
			}
		} catch (Exception e) {
			// Errors are only logged, and the dialog stays open.
			logger.error(e);
		}
	}

}
