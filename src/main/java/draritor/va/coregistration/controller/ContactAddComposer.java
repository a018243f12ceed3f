/*
 * Drives a pop-up window that adds one organization contact. doAfterCompose fills the contact-type
 * list from the CONTACT_TYPE lookup group behind a placeholder item. It also shows the free-text
 * "other" row only while the CT_XX type is picked. onClick$btnSave runs its checks in a fixed
 * order, shows the first failing message and stops. When every check passes it builds an
 * OrganizationContact in memory, hands it to the calling composer passed in arg under "comp", and
 * closes the window.
 */
package draritor.va.coregistration.controller;

import draritor.va.core.controller.CommonComposer;
import draritor.va.core.entity.Lookup;
import draritor.va.core.entity.OrganizationContact;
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

public class ContactAddComposer extends CommonComposer {

	private static final long serialVersionUID = -8370636855187545726L;
	private static final Logger logger = Logger
			.getLogger(ContactAddComposer.class);

	// component
	private Window winContactAdd;
	/**
	 * Holds txtOther and is visible only while the CT_XX type is selected.
	 */
	private Row rowOther;
	private Listbox lbContactType;
	private Textbox txtContactNumber, txtOther;

	// entity service
	private LookupService lookupService;

	@Override
	public void doAfterCompose(Component comp) throws Exception {
		super.doAfterCompose(comp);

		// get entity service bean from spring
		lookupService = (LookupService) SpringUtil.getBean("lookupService");

		// set lb contact type
		List<Lookup> contactType = lookupService
				.getLookupByLookupGroupCode("CONTACT_TYPE", 0, -1);
		// The placeholder carries a null value, which the save checks read as "no type chosen";
		// selecting it first means a fresh window starts with no type picked.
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
		}
		lbContactType.addEventListener("onSelect", new EventListener() {

			@Override
			public void onEvent(Event event) throws Exception {
				// The placeholder's value is null, so the null check keeps it away from
				// getLookupCode; picking any type other than CT_XX hides the other row again.
				Lookup selected = lbContactType.getSelectedItem()
						.getValue();
				if (selected != null
						&& selected.getLookupCode().equalsIgnoreCase("CT_XX")) {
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
			// Checks run top to bottom and only the first failing one shows its message; the
			// window stays open so the user can correct that field.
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
				// Reached for types other than EMAIL and CT_XX whose value fails
				// ValidatorUtil.checkIfNumber; EMAIL is checked by the branch above and CT_XX
				// takes free text.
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
				OrganizationContact contact = new OrganizationContact();
				if (!((Lookup) lbContactType.getSelectedItem().getValue())
						.getLookupCode().equalsIgnoreCase("CT_XX")) {
					contact.setContactType(((Lookup) lbContactType
							.getSelectedItem().getValue()).getLookupCode());
				} else {
					// For the other type the free text is appended to the code, e.g. other text
					// "Pager" is stored as "CT_XXPager"; ContactEditComposer later splits it back
					// off after the first five characters.
					contact.setContactType("CT_XX" + txtOther.getValue());
				}
				contact.setContact(txtContactNumber.getValue());

				// The success message is shown before the contact reaches the caller; nothing is
				// persisted here.
				Messagebox.show(CommonFns
						.getLabel("va.coregistration.manage.co.account.message.save.contact"),
						CommonFns.getLabel("va.common.success"),
						Messagebox.OK, Messagebox.INFORMATION);
				// getClass().equals matches the exact class only, so a subclass of either caller
				// would receive nothing; both checks run and at most one can match.
				if (arg.get("comp").getClass()
						.equals(CoAccountManagementRegistrationComposer.class)) {
					CoAccountManagementRegistrationComposer comp = (CoAccountManagementRegistrationComposer) arg
							.get("comp");
					comp.addContact(contact);
				}
				if (arg.get("comp").getClass()
						.equals(CoAccountManagementEditComposer.class)) {
					CoAccountManagementEditComposer comp = (CoAccountManagementEditComposer) arg
							.get("comp");
					comp.addContact(contact);
				}
				// The window closes only on this success path.
				winContactAdd.detach();
			}
		} catch (Exception e) {
			// Failures are only logged; no message is shown and the window stays open.
			logger.error(e);
		}

	}
}
