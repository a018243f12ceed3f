/*
 * Drives a small window for entering loyalty connection settings: host, port and context.
 * doAfterCompose prefills the three text boxes, in that order, from an optional three-element
 * array passed in arg under "data". onClick$btnSave requires all three to be non-empty, then hands
 * a new array in the same order to the calling composer.
 */
package draritor.va.coregistration.controller;

import draritor.va.core.controller.CommonComposer;

import org.apache.log4j.Logger;
import org.zkoss.xel.fn.CommonFns;
import org.zkoss.zk.ui.Component;
import org.zkoss.zul.Messagebox;
import org.zkoss.zul.Textbox;
import org.zkoss.zul.Window;

public class LoyaltySetupComposer extends CommonComposer {

	private static final long serialVersionUID = 3309635062463017553L;
	private static final Logger logger = Logger
			.getLogger(LoyaltySetupComposer.class);

	// component
	private Window winLoyaltySetup;
	private Textbox txtHost, txtPort, txtContext;

	private Object[] data;

	@Override
	public void doAfterCompose(Component comp) throws Exception {

		super.doAfterCompose(comp);

		// initial argument data
		data = (Object[]) arg.get("data");

		if (data != null) {
			// A null element becomes an empty box, so the save checks treat that setting as
			// missing.
			txtHost.setText(data[0] != null ? data[0].toString() : "");
			txtPort.setText(data[1] != null ? data[1].toString() : "");
			txtContext.setText(data[2] != null ? data[2].toString() : "");
		}
	}

	/**
	 * on Click method for Save button
	 * 
	 **/
	public void onClick$btnSave() {
		try {
			// Only emptiness is checked; the port is passed on as text with no numeric check.
			if (txtHost.getValue() == null || txtHost.getValue().isEmpty()) {
				Messagebox.show(CommonFns
						.getLabel("va.coregistration.manage.co.configure.label.loyalty.host"),
						CommonFns.getLabel("va.common.error"), Messagebox.OK,
						Messagebox.EXCLAMATION);
			} else if (txtPort.getValue().isEmpty()) {
				Messagebox.show(CommonFns
						.getLabel("va.coregistration.manage.co.configure.label.loyalty.port"),
						CommonFns.getLabel("va.common.error"), Messagebox.OK,
						Messagebox.EXCLAMATION);
			} else if (txtContext.getValue().isEmpty()) {
				Messagebox.show(CommonFns
						.getLabel("va.coregistration.manage.co.configure.label.loyalty.context"),
						CommonFns.getLabel("va.common.error"), Messagebox.OK,
						Messagebox.EXCLAMATION);
			} else {
				// Only a CoAccountManagementEditComposer caller receives the values; for any other
				// caller the window closes and the input is dropped.
				if (arg.get("comp").getClass()
						.equals(CoAccountManagementEditComposer.class)) {
					CoAccountManagementEditComposer comp = (CoAccountManagementEditComposer) arg
							.get("comp");
					comp.addLoyalty(new Object[] { txtHost.getValue(),
							txtPort.getValue(), txtContext.getValue() });
				}

				winLoyaltySetup.detach();
			}
		} catch (Exception e) {
			// Failures are only logged and the window stays open.
			logger.error(e);
		}

	}
}
