/*
 * Collects a new SMS credential in a popup and hands it to the window that opened it. On save,
 * user, password and sender must be non-empty, and division and channel fall back to "default" and
 * "2" when left blank. The opener comes from arg "comp" and is matched against exactly two
 * classes, CoAccountManagementRegistrationComposer and CoAccountManagementEditComposer. Each of
 * them receives the credential through addSmsCred.
 */
package draritor.va.coregistration.controller;

import draritor.va.core.controller.CommonComposer;
import draritor.va.core.entity.SmsCredential;

import org.apache.log4j.Logger;
import org.zkoss.xel.fn.CommonFns;
import org.zkoss.zk.ui.Component;
import org.zkoss.zul.Messagebox;
import org.zkoss.zul.Textbox;
import org.zkoss.zul.Window;

public class SMSCredentialAddComposer extends CommonComposer{

	private static final long serialVersionUID = -717658460674841939L;
	private static final Logger logger = Logger.getLogger(SMSCredentialAddComposer.class);
	
	private Window winSMSCredentialAdd;
	private Textbox txtUser;
	private Textbox txtPassword;
	private Textbox txtSender;
	private Textbox txtDivision;
	private Textbox txtChannel;
	
	public void doAfterCompose(Component comp) throws Exception {
		super.doAfterCompose(comp);
	}
	
	public void onClick$btnSave(){
		try {
			// Validation stops at the first empty required box, in the order user, password,
			// sender. It shows that box's message and leaves the popup open.
			if (txtUser.getValue().isEmpty()) {
				Messagebox.show(CommonFns.getLabel("va.coregistration.manage.sms.credential.label.fill.user"),
						CommonFns.getLabel("va.common.error"), Messagebox.OK, "z-msgbox z-msgbox-exclamation");
			} else if (txtPassword.getValue().isEmpty()) {
				Messagebox.show(CommonFns.getLabel("va.coregistration.manage.sms.credential.label.fill.password"),
					CommonFns.getLabel("va.common.error"), Messagebox.OK, "z-msgbox z-msgbox-exclamation");
			} else if (txtSender.getValue().isEmpty()) {
				Messagebox.show(CommonFns.getLabel("va.coregistration.manage.sms.credential.label.fill.sender"),
					CommonFns.getLabel("va.common.error"), Messagebox.OK, "z-msgbox z-msgbox-exclamation");
			} else {
				// getClass().equals matches only the exact class, so a subclass of either composer
				// falls through both branches. In that case nothing is added, but the popup is
				// still detached below.
				if(arg.get("comp").getClass().equals(CoAccountManagementRegistrationComposer.class)){
					CoAccountManagementRegistrationComposer comp = (CoAccountManagementRegistrationComposer)arg.get("comp");
					SmsCredential smsCredential = new SmsCredential();
					// Blank optional boxes get defaults. For example, with division empty and
					// channel "5", the credential gets division "default" and channel "5".
					smsCredential.setDivision(txtDivision.getValue().isEmpty() ? "default" : txtDivision.getValue());
					smsCredential.setChannel(txtChannel.getValue().isEmpty() ? "2" : txtChannel.getValue());
					smsCredential.setPassword(txtPassword.getValue());
					smsCredential.setSender(txtSender.getValue());
					smsCredential.setUserId(txtUser.getValue());
					
					comp.addSmsCred(smsCredential);
					Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.message.save.sms.credential"),
						CommonFns.getLabel("va.common.success"), Messagebox.OK, "z-msgbox z-msgbox-information");
				} else if (arg.get("comp").getClass().equals(CoAccountManagementEditComposer.class)){
					CoAccountManagementEditComposer comp = (CoAccountManagementEditComposer)arg.get("comp");
					SmsCredential smsCredential = new SmsCredential();
					smsCredential.setDivision(txtDivision.getValue().isEmpty() ? "default" : txtDivision.getValue());
					smsCredential.setChannel(txtChannel.getValue().isEmpty() ? "2" : txtChannel.getValue());
					smsCredential.setPassword(txtPassword.getValue());
					smsCredential.setSender(txtSender.getValue());
					smsCredential.setUserId(txtUser.getValue());
					
					comp.addSmsCred(smsCredential);
					Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.message.save.sms.credential"),
						CommonFns.getLabel("va.common.success"), Messagebox.OK, "z-msgbox z-msgbox-information");
				}

				// Runs after either branch. Any exception thrown earlier skips this line, is
				// logged, and leaves the popup open.
				winSMSCredentialAdd.detach();
			}

		} catch (Exception e) {
			logger.error(e);
		}
	}
}
