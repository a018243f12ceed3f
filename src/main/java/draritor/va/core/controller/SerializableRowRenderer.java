/*
 * A ZK grid row renderer that is also Serializable. It is the type that
 * CommonSearchComposer.createGridRowRenderer returns.
 */
package draritor.va.core.controller;

import java.io.Serializable;

import org.zkoss.zul.RowRenderer;

public interface SerializableRowRenderer extends RowRenderer<Object>, Serializable {
}
