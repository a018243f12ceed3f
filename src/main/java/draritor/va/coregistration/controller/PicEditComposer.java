/*
 * Edits an existing user in a popup. doAfterCompose fills the role list and the form from the User
 * in the window's arg map. onClick$btnSave validates the form, writes the values back onto that
 * same User object and hands it to the CoAccountManagementEditComposer passed as arg "comp". The
 * login id and password boxes are read-only, so only the name, the role and the effective date
 * range can change. An onChange listener on the start date keeps the end-date box's constraint in
 * step with it.
 */
package draritor.va.coregistration.controller;

import draritor.va.core.common.util.FormatterUtil;
import draritor.va.core.controller.CommonComposer;
import draritor.va.core.entity.User;
import draritor.va.core.entity.role.FunctionGroup;
import draritor.va.core.service.FunctionGroupService;

import java.util.List;

import org.apache.log4j.Logger;
import org.zkoss.xel.fn.CommonFns;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.SerializableEventListener;
import org.zkoss.zkplus.spring.SpringUtil;
import org.zkoss.zul.Datebox;
import org.zkoss.zul.Listbox;
import org.zkoss.zul.Listitem;
import org.zkoss.zul.Messagebox;
import org.zkoss.zul.Textbox;
import org.zkoss.zul.Window;

public class PicEditComposer extends CommonComposer{

	private static final long serialVersionUID = -5346253039328146242L;
	private static final Logger logger = Logger.getLogger(PicEditComposer.class);
	private Window winPicEdit;
	private Textbox txtUsername;
	private Textbox txtPassword;
	private Listbox lbRole;
	private Textbox txtName;
	private Datebox dbEffectiveDateFrom;
	private Datebox dbEffectiveDateTo;
	private FunctionGroupService functionGroupService;
	/**
	 * The User taken from arg "user". Save changes this object in place through its setters and
	 * does not build a new one.
	 */
	private User user;
	
	@Override
	public void doAfterCompose(Component comp) throws Exception {
		super.doAfterCompose(comp);
		
		// The service is fetched by bean name from the Spring context each time the window is
		// composed.
		functionGroupService = (FunctionGroupService)SpringUtil.getBean("functionGroupService");
		
		user = (User) arg.get("user");
		System.out.println(user.getLoginId() + " " + user.getUserId());
		List<FunctionGroup> functionGroups = functionGroupService.searchFunctionGroup(null, null, null, 0, -1);
		for(FunctionGroup functionGroup : functionGroups){
			Listitem listitem = new Listitem();
			listitem.setValue(functionGroup);
			listitem.setLabel(functionGroup.getName());
			listitem.setParent(lbRole);
			// Preselects the role whose id equals the user's current function group id. equals
			// compares the id objects, not primitive values.
			if(functionGroup.getFunctionGroupId().equals(user.getFunctionGroup().getFunctionGroupId())){
				listitem.setSelected(true);
			}
		}
		
		txtUsername.setValue(user.getLoginId());
		txtUsername.setDisabled(true);
		// The stored hash stays on the server; the box shows a mask, as the PIC grid does.
		txtPassword.setValue("********");
		txtPassword.setDisabled(true);
		txtName.setValue(user.getName());
		dbEffectiveDateFrom.setValue(user.getEffectiveDateFrom());
		dbEffectiveDateTo.setValue(user.getEffectiveDateTo());
		
		// Keeps the end date after the start date. When a start date is set, the end box gets an
		// "after <formatted start>" constraint; when the start is cleared, the end box falls back
		// to "no past".
		dbEffectiveDateFrom.addEventListener("onChange",new SerializableEventListener<Event>() {

			private static final long serialVersionUID = 6378193884982323408L;

			public void onEvent(Event event) throws Exception {
				String eventName = event.getName();
				if (eventName.equals("onChange")) {
					if(dbEffectiveDateFrom.getValue() != null){
						dbEffectiveDateTo.setConstraint("after "+FormatterUtil.dateboxConstraintFormat(dbEffectiveDateFrom.getValue()));
					} else {
						dbEffectiveDateTo.setConstraint("no past");
					}
				}
			}
		});
		// This is the starting constraint; the listener above replaces it on the first change to
		// the start date.
		dbEffectiveDateTo.setConstraint("no past");
	}
	
	
	/**
	 * For save button
	 */
	public void onClick$btnSave() {
		try {
			// Checks run in order and stop at the first failure: empty name, missing start date,
			// then end before start. A null end date passes, so the range may be open-ended. For
			// example, an end date one day before the start shows the greater-than message and
			// changes nothing.
			if (txtName.getValue().isEmpty()) {
				Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.label.fill.name"),
						CommonFns.getLabel("va.common.error"), Messagebox.OK, "z-msgbox z-msgbox-exclamation");
			} else if (dbEffectiveDateFrom.getValue() == null) {
				Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.label.fill.effective.date.from"),
						CommonFns.getLabel("va.common.error"), Messagebox.OK, "z-msgbox z-msgbox-exclamation");
			} else if (dbEffectiveDateFrom.getValue() != null && dbEffectiveDateTo.getValue() != null 
					&& dbEffectiveDateTo.getValue().before(dbEffectiveDateFrom.getValue())) {
				Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.label.fill.effective.date.from.greater.than.to"),
						CommonFns.getLabel("va.common.error"), Messagebox.OK, "z-msgbox z-msgbox-exclamation");
			} else {
						User old = user;
						user.setName(txtName.getValue());
						user.setEffectiveDateFrom(dbEffectiveDateFrom.getValue());
						user.setEffectiveDateTo(dbEffectiveDateTo.getValue());
						// The selected item's value is the FunctionGroup attached when the list
						// was built in doAfterCompose.
						user.setFunctionGroup(this.lbRole.getSelectedItem().getValue());
					
				Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.message.edit.pic"),
						CommonFns.getLabel("va.common.success"), Messagebox.OK, "z-msgbox z-msgbox-information");
				// The parent edit composer from arg "comp" receives the edited user. The popup is
				// detached only after that call returns; a thrown exception is only logged and
				// leaves the popup open.
				CoAccountManagementEditComposer comp = (CoAccountManagementEditComposer) arg.get("comp");
				comp.editUser(old, user);
				winPicEdit.detach();
			}

		} catch (Exception e) {
			logger.error(e);
		}
	}
}
