/*
 * Creates or edits the single SMS credential held by a CoAccountManagementEditComposer.
 * doAfterCompose reads the opener's current credential through arg "comp"; if one exists, it fills
 * the boxes from it and clears createNew. Save runs the same required-field checks as the add
 * popup. It then sets either a new credential, or the existing one updated in place, back on the
 * opener with setSmsCredential.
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

public class SMSCredentialEditComposer extends CommonComposer{

	private static final long serialVersionUID = -717658460674841939L;
	private static final Logger logger = Logger.getLogger(SMSCredentialEditComposer.class);
	
	private Window winSMSCredentialEdit;
	private Textbox txtUser;
	private Textbox txtPassword;
	private Textbox txtSender;
	private Textbox txtDivision;
	private Textbox txtChannel;
	/**
	 * The credential obtained from the opener at compose time. The edit branch of save modifies
	 * this same object.
	 */
	private SmsCredential smsCredential;
	/**
	 * True when the opener had no credential at compose time. It decides whether save builds a new
	 * object or updates the existing one.
	 */
	private boolean createNew;
	public void doAfterCompose(Component comp) throws Exception {
		super.doAfterCompose(comp);
		// arg "comp" is cast directly, so composing fails with a ClassCastException for any other
		// kind of opener.
		CoAccountManagementEditComposer compEdit = (CoAccountManagementEditComposer)arg.get("comp");
		smsCredential = compEdit.getSmsCredential();
		createNew = true;
		if(smsCredential != null){
			createNew = false;
			txtChannel.setValue(smsCredential.getChannel());
			txtDivision.setValue(smsCredential.getDivision());
			txtPassword.setValue(smsCredential.getPassword());
			txtSender.setValue(smsCredential.getSender());
			txtUser.setValue(smsCredential.getUserId());
		}
	}
	
	public void onClick$btnSave(){
		try {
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
				CoAccountManagementEditComposer comp = (CoAccountManagementEditComposer)arg.get("comp");
				System.out.println("here SMS " + createNew);
				if(createNew){
					// This local shadows the field, so the field stays null in the create branch.
					SmsCredential smsCredential = new SmsCredential();
					smsCredential.setDivision(txtDivision.getValue().isEmpty() ? "default" : txtDivision.getValue());
					smsCredential.setChannel(txtChannel.getValue().isEmpty() ? "2" : txtChannel.getValue());
					smsCredential.setPassword(txtPassword.getValue());
					smsCredential.setSender(txtSender.getValue());
					smsCredential.setUserId(txtUser.getValue());
					
					comp.setSmsCredential(smsCredential);
					Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.message.save.sms.credential"),
						CommonFns.getLabel("va.common.success"), Messagebox.OK, "z-msgbox z-msgbox-information");
				} else{
					// Defaults apply when editing too. A division box the user emptied is saved as
					// "default", and an empty channel is saved as "2".
					this.smsCredential.setDivision(txtDivision.getValue().isEmpty() ? "default" : txtDivision.getValue());
					this.smsCredential.setChannel(txtChannel.getValue().isEmpty() ? "2" : txtChannel.getValue());
					this.smsCredential.setPassword(txtPassword.getValue());
					this.smsCredential.setSender(txtSender.getValue());
					this.smsCredential.setUserId(txtUser.getValue());
					
					comp.setSmsCredential(this.smsCredential);
					// The edit branch shows the edit message, while the create branch shows the
					// save message.
					Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.message.edit.sms.credential"),
						CommonFns.getLabel("va.common.success"), Messagebox.OK, "z-msgbox z-msgbox-information");
				}

				winSMSCredentialEdit.detach();
			}

		} catch (Exception e) {
			logger.error(e);
		}
	}
}
