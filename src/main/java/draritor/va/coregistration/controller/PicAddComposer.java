/*
 * Drives a window that creates a person-in-charge login account for the organization passed in arg
 * under "organization". doAfterCompose loads all function groups as roles behind a placeholder and
 * links the effective-date boxes so the end date must fall after the start date. onClick$btnSave
 * checks the fields in order, including a username rule built from the organization name, then
 * builds an active CO_ADM User with a hashed password and a random security id. What follows
 * depends on the caller in arg "comp": an account-edit caller receives the user in memory, while a
 * PIC-list caller has it saved through the organization and its list refreshed.
 */
package draritor.va.coregistration.controller;

import draritor.va.core.common.util.FormatterUtil;
import draritor.va.core.controller.CommonComposer;
import draritor.va.core.entity.Organization;
import draritor.va.core.entity.User;
import draritor.va.core.entity.role.FunctionGroup;
import draritor.va.core.service.FunctionGroupService;
import draritor.va.core.service.OrganizationService;
import draritor.va.core.service.UserPasswordGenerator;
import draritor.va.core.service.UserService;
import draritor.va.core.service.exception.BusinessException;
import draritor.va.core.validator.ValidatorUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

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

public class PicAddComposer extends CommonComposer {

	private static final long serialVersionUID = -5346253039328146242L;
	private static final Logger logger = Logger.getLogger(PicAddComposer.class);

	// component
	private Window winPicAdd;
	private Textbox txtUsername, txtPassword, txtName;
	private Listbox lbRole;
	private Datebox dbEffectiveDateFrom, dbEffectiveDateTo;

	// service
	private OrganizationService organizationService;
	private UserPasswordGenerator userPasswordGenerator;
	private FunctionGroupService functionGroupService;
	private UserService userService;

	private Organization organization;

	@Override
	public void doAfterCompose(Component comp) throws Exception {
		super.doAfterCompose(comp);

		// get entity service bean from spring
		organizationService = (OrganizationService) SpringUtil
				.getBean("organizationService");
		userPasswordGenerator = (UserPasswordGenerator) SpringUtil
				.getBean("userPasswordGenerator");
		functionGroupService = (FunctionGroupService) SpringUtil
				.getBean("functionGroupService");
		userService = (UserService) SpringUtil.getBean("userService");

		// initial data
		organization = (Organization) arg.get("organization");

		// set lb role
		List<FunctionGroup> functionGroups = functionGroupService
				.searchFunctionGroup(null, null, null, 0, -1);
		// The placeholder's null value is what the role check in onClick$btnSave rejects.
		Listitem pleaseSelect = new Listitem();
		pleaseSelect.setValue(null);
		pleaseSelect.setLabel(CommonFns.getLabel("va.common.pleaseselect"));
		pleaseSelect.setParent(lbRole);
		pleaseSelect.setSelected(true);
		for (FunctionGroup functionGroup : functionGroups) {
			Listitem listitem = new Listitem();
			listitem.setValue(functionGroup);
			listitem.setLabel(functionGroup.getName());
			listitem.setParent(lbRole);
		}

		// set constraint
		dbEffectiveDateFrom.setConstraint("no past");
		dbEffectiveDateFrom.addEventListener("onChange",
				new SerializableEventListener<Event>() {

					private static final long serialVersionUID = 6378193884982323408L;

					@Override
					public void onEvent(Event event) throws Exception {
						String eventName = event.getName();
						if (eventName.equals("onChange")) {
							if (dbEffectiveDateFrom.getValue() != null)
								dbEffectiveDateTo
										.setConstraint("after "
												+ FormatterUtil
														.dateboxConstraintFormat(dbEffectiveDateFrom
																.getValue()));
							else
								dbEffectiveDateTo.setConstraint("no past");
						}
					}
				});
		dbEffectiveDateTo.setConstraint("no past");

	}

	/**
	 * on Click method for Save button
	 * 
	 **/
	public void onClick$btnSave() {
		try {
			if (txtUsername.getValue().isEmpty()) {
				Messagebox.show(CommonFns
						.getLabel("va.coregistration.manage.co.account.label.fill.username"),
						CommonFns.getLabel("va.common.error"), Messagebox.OK,
						Messagebox.EXCLAMATION);
			} else if (txtUsername.getValue().contains(" ")) {
				Messagebox.show(CommonFns
						.getLabel("va.coregistration.manage.co.account.label.fill.username.contains.space"),
						CommonFns.getLabel("va.common.error"), Messagebox.OK,
						Messagebox.EXCLAMATION);
			} else if (userService.getUserByLoginId(txtUsername.getValue()) != null) {
				// A login id that UserService already finds blocks the save.
				Messagebox.show(CommonFns
						.getLabel("va.coregistration.manage.co.account.label.fill.username.registered"),
						CommonFns.getLabel("va.common.error"), Messagebox.OK,
						Messagebox.EXCLAMATION);
			} else if (txtPassword.getValue().isEmpty()) {
				Messagebox.show(CommonFns
						.getLabel("va.coregistration.manage.co.account.label.fill.password"),
						CommonFns.getLabel("va.common.error"), Messagebox.OK,
						Messagebox.EXCLAMATION);
			} else if (lbRole.getSelectedItem().getValue() == null) {
				Messagebox.show(CommonFns
						.getLabel("va.coregistration.manage.co.account.label.fill.role"),
						CommonFns.getLabel("va.common.error"), Messagebox.OK,
						Messagebox.EXCLAMATION);
			} else if (txtName.getValue().isEmpty()) {
				Messagebox.show(CommonFns
						.getLabel("va.coregistration.manage.co.account.label.fill.name"),
						CommonFns.getLabel("va.common.error"), Messagebox.OK,
						Messagebox.EXCLAMATION);
			} else if (dbEffectiveDateFrom.getValue() == null) {
				Messagebox.show(CommonFns
						.getLabel("va.coregistration.manage.co.account.label.fill.effective.date.from"),
						CommonFns.getLabel("va.common.error"), Messagebox.OK,
						Messagebox.EXCLAMATION);
			} else if (dbEffectiveDateFrom.getValue() != null
					&& (dbEffectiveDateTo.getValue() != null && dbEffectiveDateTo
							.getValue().before(dbEffectiveDateFrom.getValue()))) {
				// The end date is optional; it is rejected only when set and earlier than the
				// start date, and a null end date is stored as null.
				Messagebox.show(CommonFns
						.getLabel("va.coregistration.manage.co.account.label.fill.effective.date.from.greater.than.to"),
						CommonFns.getLabel("va.common.error"), Messagebox.OK,
						Messagebox.EXCLAMATION);
			} else if (txtUsername.getValue().length() < organization
					.getName().replaceAll("\\s", "").length()) {
				// The username must begin with the organization name stripped of all whitespace,
				// compared ignoring case, and the rest must pass ValidatorUtil.checkIfNumber. For
				// an organization "Acme Corp" the prefix is "AcmeCorp" (8 characters), so
				// "acmecorp01" passes with suffix "01" while "acme01" fails here. This length
				// check runs first so the substring calls below never cut past the end of the
				// username.
				Messagebox.show(CommonFns
						.getLabel("va.coregistration.manage.co.account.label.fill.username.format"),
						CommonFns.getLabel("va.common.error"), Messagebox.OK,
						Messagebox.EXCLAMATION);
			} else if (!txtUsername
					.getValue()
					.substring(
							0,
							organization.getName().replaceAll("\\s", "")
									.length())
					.equalsIgnoreCase(
							organization.getName().replaceAll("\\s", ""))) {
				Messagebox.show(CommonFns
						.getLabel("va.coregistration.manage.co.account.label.fill.username.format"),
						CommonFns.getLabel("va.common.error"), Messagebox.OK,
						Messagebox.EXCLAMATION);
			} else if (!ValidatorUtil.checkIfNumber(txtUsername.getValue()
					.substring(
							organization.getName().replaceAll("\\s", "")
									.length()))) {
				// Everything after the prefix must be numeric, e.g. "01" in "acmecorp01".
				Messagebox.show(CommonFns
						.getLabel("va.coregistration.manage.co.account.label.fill.username.format"),
						CommonFns.getLabel("va.common.error"), Messagebox.OK,
						Messagebox.EXCLAMATION);
			} else {
				User user = new User();
				user.setLoginId(txtUsername.getValue());
				// The generator stores a hash on the user rather than the typed password.
				userPasswordGenerator.setHashedPasword(user,
						txtPassword.getValue());
				user.setName(txtName.getValue());
				user.setEffectiveDateFrom(dbEffectiveDateFrom.getValue());
				user.setEffectiveDateTo(dbEffectiveDateTo.getValue());
				// Each new user gets a fresh random UUID string as its security id.
				user.setSecurityId(UUID.randomUUID().toString());
				user.setFunctionGroup(lbRole.getSelectedItem().getValue());
				user.setType("CO_ADM");
				user.setStatus("ACT");
				user.setOrganization(organization);

				// The success message is shown before either caller branch runs.
				Messagebox.show(CommonFns
						.getLabel("va.coregistration.manage.co.account.message.save.pic"),
						CommonFns.getLabel("va.common.success"),
						Messagebox.OK, Messagebox.INFORMATION);
				// An account-edit caller only receives the user through addUser; nothing is saved
				// here in that case.
				if (arg.get("comp").getClass()
						.equals(CoAccountManagementEditComposer.class)) {
					CoAccountManagementEditComposer comp = (CoAccountManagementEditComposer) arg
							.get("comp");
					comp.addUser(user);
				}
				if (arg.get("comp").getClass().equals(CoPicComposer.class)) {
					// Copies the existing users into a new HashSet, adds the new one and sets the
					// set back, so the save goes through OrganizationService.updateOrganization
					// rather than UserService; searchPic then reloads the caller's list.
					Set<User> users = new HashSet<User>();
					for (User exUser : organization.getUsers()) {
						users.add(exUser);
					}
					users.add(user);
					organization.setUsers(users);
					organizationService.updateOrganization(organization);
					CoPicComposer comp = (CoPicComposer) arg.get("comp");
					comp.searchPic();
				}
				// The window closes only after a full pass; any exception in the caller branches
				// leaves it open.
				winPicAdd.detach();
			}
		} catch (BusinessException e) {
			// Both handlers log the error and show it, and the window stays open.
			logger.error(e);
			Messagebox.show(CommonFns.getLabel("va.common.failed"), CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.ERROR);
		} catch (Exception e) {
			// Other exceptions print their stack trace instead of going to the logger.
			e.printStackTrace();
			Messagebox.show(CommonFns.getLabel("va.common.failed"), CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.ERROR);
		}

	}
}
