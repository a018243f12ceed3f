package draritor.va.core.controller;

import org.zkoss.zul.Div;
import org.zkoss.zul.Grid;
import org.zkoss.zul.ListModelList;

/**
 * Base of the composers whose page shows a result grid, gridSearchResult, in divSearchResult.
 */
public abstract class CommonSearchComposer extends CommonComposer {

	private static final long serialVersionUID = 1L;

	protected Grid gridSearchResult;
	protected Div divSearchResult;
	@SuppressWarnings("rawtypes")
	protected ListModelList modelList;

	protected abstract void search();

	protected abstract SerializableRowRenderer createGridRowRenderer();
}
