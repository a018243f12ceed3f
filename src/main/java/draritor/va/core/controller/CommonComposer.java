package draritor.va.core.controller;

import java.util.Map;

import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.util.GenericForwardComposer;

/**
 * Base of the page composers: wires the page's components and forwards their events.
 */
public abstract class CommonComposer extends GenericForwardComposer<Component> {

	private static final long serialVersionUID = 1L;

	/**
	 * Puts the page at url, given args, in the place of currentComponent, in the same parent.
	 */
	protected void navigateTo(String url, Map<String, Object> args, Component currentComponent) {
		Component parent = currentComponent.getParent();
		currentComponent.detach();
		Executions.createComponents(url, parent, args);
	}
}
