/*
 * Runs the change-password screen for the signed-in user. doAfterCompose looks up the user,
 * password and system-parameter services through SpringUtil and keeps the User taken from the
 * Spring Security principal. onClick$btnSave runs a fixed chain of checks against that User and
 * the three text boxes, and shows the first failure in an error box. When every check passes, it
 * hashes the new password into the same User, saves it and moves to the identity page.
 * doAfterCompose must run before any click, because the handler depends on the services and the
 * user it sets.
 */
package draritor.va.coregistration.controller;

import draritor.security.userdetails.DraritorUserDetails;
import draritor.va.core.controller.CommonComposer;
import draritor.va.core.entity.User;
import draritor.va.core.service.SystemParameterService;
import draritor.va.core.service.UserPasswordGenerator;
import draritor.va.core.service.UserService;
import draritor.va.core.service.exception.BusinessException;

import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.security.core.context.SecurityContextHolder;
import org.zkoss.xel.fn.CommonFns;
import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.spring.SpringUtil;
import org.zkoss.zul.Messagebox;
import org.zkoss.zul.Textbox;
import org.zkoss.zul.Window;

public class ChangePasswordComposer extends CommonComposer {

    private static final long serialVersionUID = 8541865257605538758L;

    private static final Logger logger = Logger.getLogger(ChangePasswordComposer.class);

    /**
     * Input components that onClick$btnSave reads on each click; they must be bound to the page's
     * boxes before a click arrives.
     */
    private Window winChangePassword;
    private Textbox txtOldPassword;
    private Textbox txtNewPassword;
    private Textbox txtConfirmNewPassword;

    private UserService userService;
    private UserPasswordGenerator userPasswordGenerator;
    private SystemParameterService systemParameterService;
    /**
     * The one User object that is verified against the old password, given the new hash and passed
     * to updateUser.
     */
    private User user;

    @Override
    public void doAfterCompose(Component comp) throws Exception {
	super.doAfterCompose(comp);

	// initiate service
	userService = (UserService) SpringUtil.getBean("userService");
	userPasswordGenerator = (UserPasswordGenerator) SpringUtil.getBean("userPasswordGenerator");
	systemParameterService = (SystemParameterService) SpringUtil.getBean("systemParameterService");
	// The cast expects the current authentication principal to be a DraritorUserDetails; any other
	// principal type throws a ClassCastException out of doAfterCompose.
	DraritorUserDetails loggedInUser = (DraritorUserDetails) SecurityContextHolder.getContext().getAuthentication()
		.getPrincipal();

	user = (User) loggedInUser.getCredential().getOriginal();
    }

    /**
     * Only delegates to CommonComposer with the same arguments.
     */
    @Override
    protected void navigateTo(String url, Map<String, Object> args, Component currentComponent) {
	super.navigateTo(url, args, currentComponent);
    }

    /**
     * Each branch of the chain shows a localized message and ends the click, so only the first
     * failing rule is reported and nothing is saved until every rule passes.
     */
    public void onClick$btnSave() throws BusinessException {
	try {
	    // Both bounds are read again on every click. A missing or non-numeric parameter makes this
	    // throw, and the catch at the end turns that into the generic failure box.
	    int min = Integer.parseInt(systemParameterService.getSystemParameterByCode("MIN_LENGTH_PASSWORD")
		    .getSystemParameterValue());
	    int max = Integer.parseInt(systemParameterService.getSystemParameterByCode("MAX_LENGTH_PASSWORD")
		    .getSystemParameterValue());
	    // validate for required field
	    if (txtOldPassword.getValue().isEmpty()) {
		Messagebox.show(CommonFns.getLabel("va.coregistration.change.password.co.admin.label.fill.old.password"),
			CommonFns.getLabel("va.common.error"), Messagebox.OK, "z-msgbox z-msgbox-exclamation");
		// not match with old password
	    } else if (!userPasswordGenerator.verify(user, txtOldPassword.getValue())) {
		// The old password is checked against the stored hash before any rule on the new password,
		// so a wrong old password is reported first.
		Messagebox.show(
			CommonFns.getLabel("va.coregistration.change.password.co.admin.label.fill.not.match.old.password"),
			CommonFns.getLabel("va.common.error"), Messagebox.OK, "z-msgbox z-msgbox-exclamation");
	    } else if (txtNewPassword.getValue().isEmpty()) {
		Messagebox.show(CommonFns.getLabel("va.coregistration.change.password.co.admin.label.fill.new.password"),
			CommonFns.getLabel("va.common.error"), Messagebox.OK, "z-msgbox z-msgbox-exclamation");
	    } else if (txtConfirmNewPassword.getValue().isEmpty()) {
		Messagebox.show(
			CommonFns.getLabel("va.coregistration.change.password.co.admin.label.fill.confirm.new.password"),
			CommonFns.getLabel("va.common.error"), Messagebox.OK, "z-msgbox z-msgbox-exclamation");
		// validate new - verified password
	    } else if (!txtConfirmNewPassword.getValue().equals(txtNewPassword.getValue())) {
		Messagebox.show(
			CommonFns.getLabel("va.coregistration.change.password.co.admin.label.match.confirm.new.password"),
			CommonFns.getLabel("va.common.error"), Messagebox.OK, "z-msgbox z-msgbox-exclamation");
		// validate new password with old password
	    } else if (txtNewPassword.getValue().equals(txtOldPassword.getValue())) {
		Messagebox.show(
			CommonFns.getLabel("va.coregistration.change.password.co.admin.label.match.new.old.password"),
			CommonFns.getLabel("va.common.error"), Messagebox.OK, "z-msgbox z-msgbox-exclamation");
		// validate new password in accordance with SystemParameter
	    } else if (txtNewPassword.getValue().length() < min || txtNewPassword.getValue().length() > max) {
		// The bounds are inclusive: with min 8 and max 20, lengths 8 and 20 pass while 7 and 21
		// fail. min and max fill the placeholders of the label.
		Messagebox.show(CommonFns.getLabel("va.coregistration.sign.up.new.member.fill.pin.length", new String[] {
			String.valueOf(min), String.valueOf(max) }), CommonFns.getLabel("va.common.error"), Messagebox.OK,
			"z-msgbox z-msgbox-exclamation");
		// validate with login id
	    } else if (txtNewPassword.getValue().equalsIgnoreCase(user.getLoginId())) {
		// The comparison ignores case, so for the login id "admin01" the new password "ADMIN01" is
		// also rejected.
		Messagebox.show(
			CommonFns.getLabel("va.coregistration.change.password.co.admin.label.match.login.id"),
			CommonFns.getLabel("va.common.error"), Messagebox.OK, "z-msgbox z-msgbox-exclamation");
		// validate with word password on new password
	    } else if (txtNewPassword.getValue().toLowerCase().contains("password")) {
		// The value is lowercased before the search, so "MyPassWord1" is rejected too.
		Messagebox.show(
			CommonFns.getLabel("va.coregistration.change.password.co.admin.label.contain.word.password"),
			CommonFns.getLabel("va.common.error"), Messagebox.OK, "z-msgbox z-msgbox-exclamation");
		// validate maximal char 50
	    } else if (txtNewPassword.getValue().length() > 50) {
		// A fixed ceiling of 50 characters that does not depend on the system parameters.
		Messagebox.show(
			CommonFns.getLabel("va.coregistration.change.password.co.admin.label.max.character"),
			CommonFns.getLabel("va.common.error"), Messagebox.OK, "z-msgbox z-msgbox-exclamation");
	    } else {
		// save password changed
		userPasswordGenerator.setHashedPasword(user, txtNewPassword.getValue());
		// Persists the hash that was just written into the user; without this call, the change
		// would exist only on the in-memory User.
		userService.updateUser(user);
		Messagebox.show(
			CommonFns.getLabel("va.coregistration.change.password.co.admin.message.update"),
			CommonFns.getLabel("va.common.success"), Messagebox.OK, "z-msgbox z-msgbox-information");
		// Runs after the success box has been shown and leaves this window for the identity page.
		navigateTo("~./va/coregistration/coIdentity.zul", null, winChangePassword);
	    }
	} catch (Exception e) {
	    // Catches every exception from the checks, the hashing and the update, logs it, and
	    // reports only a generic failure to the user.
	    logger.error(e);
	    Messagebox.show(CommonFns.getLabel("va.common.failed"), CommonFns.getLabel("va.common.error"), Messagebox.OK, "z-msgbox z-msgbox-error");
	}
    }
}
