/*
 * Lists organizations in a paged grid, with Edit and View actions on each row. doAfterCompose
 * reads the page size and then branches on the user type. A CO_ADM user gets the search panels
 * hidden and sees only their own organization. Other users get a status list to filter by. The
 * search button runs an unpaged query to find the total match count, then search() loads the first
 * page and sets up the paging component. The paging listener then reloads later pages through
 * refreshModel. offset, limit and count are shared among these methods, and count must be set
 * before search() runs, because search() hands it to the paging component as the total size.
 */
package draritor.va.coregistration.controller;

import draritor.va.core.common.util.ContextHelper;
import draritor.va.core.common.util.FormatterUtil;
import draritor.va.core.controller.CommonSearchComposer;
import draritor.va.core.controller.SerializableRowRenderer;
import draritor.va.core.entity.Lookup;
import draritor.va.core.entity.Organization;
import draritor.va.core.entity.User;
import draritor.va.core.service.LookupService;
import draritor.va.core.service.OrganizationService;
import draritor.va.core.service.SystemParameterService;
import draritor.va.core.service.exception.BusinessException;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.zkoss.xel.fn.CommonFns;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.event.SerializableEventListener;
import org.zkoss.zkplus.spring.SpringUtil;
import org.zkoss.zul.Button;
import org.zkoss.zul.Datebox;
import org.zkoss.zul.Div;
import org.zkoss.zul.Label;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Listbox;
import org.zkoss.zul.Listitem;
import org.zkoss.zul.Messagebox;
import org.zkoss.zul.Paging;
import org.zkoss.zul.Panel;
import org.zkoss.zul.Row;
import org.zkoss.zul.Textbox;
import org.zkoss.zul.Window;
import org.zkoss.zul.event.PagingEvent;

public class CoAccountManagementComposer extends CommonSearchComposer {

    private static final long serialVersionUID = 5417547375192008642L;

    private static final Logger logger = Logger.getLogger(CoAccountManagementComposer.class);

    private Window winCoAccountManagement;

    /**
     * Captions for the action buttons in each rendered row.
     */
    public static final String EDIT = "Edit";
    public static final String DELETE = "Delete";
    public static final String VIEW = "View";

    private Paging paging;
    /**
     * Row index where the current page query starts: 0 for a new search, page number times limit
     * after paging.
     */
    private int offset;
    /**
     * Rows per page, taken from MAX_ROW_PER_PAGE; it is used both as the query limit and as the
     * paging page size.
     */
    private int limit;
    /**
     * Total number of matching organizations, shown as the paging total; for CO_ADM it stays 1.
     */
    private int count;
    private Textbox txtCoCode;
    private Textbox txtCoName;
    private Listbox lbStatus;
    private Datebox txtEffectiveDateFrom;
    private Datebox txtEffectiveDateTo;
    private Panel panelSearchCOAccount;
    private Panel panelButton;
    private LookupService lookupService;
    private OrganizationService organizationService;
    private SystemParameterService systemParameterService;
    private User user;

    @Override
    public void doAfterCompose(Component comp) throws Exception {
	super.doAfterCompose(comp);

	// initiate service
	lookupService = (LookupService) SpringUtil.getBean("lookupService");
	organizationService = (OrganizationService) SpringUtil.getBean("organizationService");
	systemParameterService = (SystemParameterService) SpringUtil.getBean("systemParameterService");

	user = ContextHelper.getUser();

	modelList = new ListModelList();
	gridSearchResult.setRowRenderer(createGridRowRenderer());

	// A non-numeric parameter makes parseInt throw, and the exception leaves doAfterCompose.
	limit = Integer.parseInt(systemParameterService.getSystemParameterByCode("MAX_ROW_PER_PAGE")
		.getSystemParameterValue());

	// CO_ADM
	if (user.getType().trim().equalsIgnoreCase("CO_ADM")) {
	    // A CO_ADM user gets no filters or buttons; the total is fixed at 1 because the list will
	    // hold only their own organization.
	    panelSearchCOAccount.setVisible(false);
	    panelButton.setVisible(false);
	    count = 1;
	    offset = 0;
	    // Called right away so this single row appears without any button click.
	    search();
	} else {
	    panelSearchCOAccount.setVisible(true);
	    panelButton.setVisible(true);
	    List<Lookup> statusLookups = lookupService.getLookupByLookupGroupCode("STATUS", 0, -1);

	    // The placeholder carries a null value and starts selected, so the status filter stays
	    // null until a real status is picked.
	    Listitem pleaseSelect = new Listitem();
	    pleaseSelect.setValue(null);
	    pleaseSelect.setLabel(CommonFns.getLabel("va.common.pleaseselect"));
	    pleaseSelect.setParent(lbStatus);
	    pleaseSelect.setSelected(true);

	    for (Lookup lookup : statusLookups) {
		Listitem listitem = new Listitem();
		listitem.setValue(lookup);
		listitem.setLabel(lookup.getLookupValue());
		listitem.setParent(lbStatus);
	    }
	}
	// Runs for both user types, after the components have been set up.
	bindComponents();
    }

    private void bindComponents() {
	// When the From date changes, the To datebox gets the constraint "after <From>", so it rejects
	// earlier dates; clearing From clears the constraint.
	txtEffectiveDateFrom.addEventListener(Events.ON_CHANGE, new SerializableEventListener() {
	    private static final long serialVersionUID = -5818255426587958999L;

	    @Override
	    public void onEvent(Event event) throws Exception {
		String eventName = event.getName();
		if (eventName.equals(Events.ON_CHANGE)) {
		    if (txtEffectiveDateFrom.getValue() != null) {
			txtEffectiveDateTo.setConstraint("after "
				+ FormatterUtil.dateboxConstraintFormat(txtEffectiveDateFrom.getValue()));
		    } else {
			txtEffectiveDateTo.setConstraint("");
		    }
		}
	    }
	});
    }

    @Override
    protected void navigateTo(String url, Map<String, Object> args, Component currentComponent) {
	super.navigateTo(url, args, currentComponent);
    }

    public void onClick$btnSearch() {
	// A new search always starts on the first page.
	offset = 0;
	try {
	    String coName = txtCoName.getValue();
	    String coCode = txtCoCode.getValue();
	    String status = null;
	    if (lbStatus.getSelectedItem().getValue() != null) {
		status = ((Lookup) lbStatus.getSelectedItem().getValue()).getLookupCode();
	    }
	    // The same date handling is repeated in search and refreshModel, so the count query and
	    // the page queries filter identically; a change here must be made in all three places.
	    Date effectiveTo = FormatterUtil.setOneMilisecondBeforeMidnight(txtEffectiveDateTo.getValue());
	    Date effectiveFrom = FormatterUtil.discardTimeDetail(txtEffectiveDateFrom.getValue());

	    /**
	     * if txtEffectiveDateFrom is null, the time detail of txtEffectiveDateTo is discarded
	     */
	    if (effectiveFrom == null) {
		effectiveTo = FormatterUtil.discardTimeDetail(txtEffectiveDateTo.getValue());
	    }

	    // Counts every match with an unpaged query; this runs before search() because search()
	    // puts count into the paging total.
	    count = organizationService.searchOrganizations(coName, coCode, status, effectiveTo, effectiveFrom, 0, -1).size();
	    search();
	} catch (BusinessException e) {
	    logger.error(e);
	    Messagebox.show(CommonFns.getLabel("va.common.failed"), CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.ERROR);
	}
    }

    /**
     * Builds the current page from offset, which a new search has just set to 0, and resets the
     * paging display to page 0.
     */
    protected void search() {
	try {
	    List<Organization> list = new ArrayList<Organization>(0);

	    if (user.getType().trim().equalsIgnoreCase("CO_ADM")) {
		// CO_ADM users get their own organization only, without querying the service.
		list.add(user.getOrganization());
	    } else {
		String coName = txtCoName.getValue();
		String coCode = txtCoCode.getValue();
		String status = null;
		if (lbStatus.getSelectedItem().getValue() != null) {
		    status = ((Lookup) lbStatus.getSelectedItem().getValue()).getLookupCode();
		}
		Date effectiveTo = FormatterUtil.setOneMilisecondBeforeMidnight(txtEffectiveDateTo.getValue());
		Date effectiveFrom = FormatterUtil.discardTimeDetail(txtEffectiveDateFrom.getValue());

		if (effectiveFrom == null) {
		    effectiveTo = FormatterUtil.discardTimeDetail(txtEffectiveDateTo.getValue());
		}

		list = organizationService.searchOrganizations(coName, coCode, status, effectiveTo, effectiveFrom, offset, limit);
	    }

	    paging.setTotalSize(count);
	    paging.setPageSize(limit);
	    paging.setActivePage(0);
	    paging.setDetailed(true);
	    // One listener serves every search.
	    if (!paging.isListenerAvailable("onPaging", true)) {
		// Without this check, each search would add another listener, and every page change would
		// reload the grid once per listener.
		paging.addEventListener("onPaging", new OnPagingEventListener());
	    }
	    paging.setParent(divSearchResult);

	    // A fresh model is built and bound to the grid, replacing the previous results; an empty
	    // or null list leaves the grid empty.
	    modelList = new ListModelList();
	    if (list != null && list.size() > 0) {
		modelList.addAll(list);
	    }
	    gridSearchResult.setModel(modelList);

	    divSearchResult.setVisible(true);
	} catch (BusinessException e) {
	    logger.error(e);
	    Messagebox.show(CommonFns.getLabel("va.common.failed"), CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.ERROR);
	}
    }

    /**
     * Each Organization becomes a row of five labels (code, name, status text, two dates) followed
     * by a div holding Edit and View buttons.
     */
    protected SerializableRowRenderer createGridRowRenderer() {
	return new SerializableRowRenderer() {
	    private static final long serialVersionUID = 112257226428925146L;

	    public void render(Row row, Object data, int ind) throws Exception {
		renderDataRow(row, (Organization) data);
	    }

	    private void renderDataRow(Row row, final Organization organization) {
		try {
		    new Label(organization.getOrganizationCode()).setParent(row);
		    new Label(organization.getName()).setParent(row);
		    // The status code is turned into its display text through the STATUS lookup group,
		    // which costs one service call per rendered row.
		    new Label(lookupService.getLookupByGroupdCodeAndCode("STATUS", organization.getStatus()).getLookupValue())
			    .setParent(row);
		    new Label(FormatterUtil.dateFormat(organization.getEffectiveDateFrom())).setParent(row);
		    new Label(FormatterUtil.dateFormat(organization.getEffectiveDateTo())).setParent(row);

		    Div actionDiv = new Div();
		    Button editButton = new Button(EDIT);
		    editButton.setParent(actionDiv);
		    editButton.addEventListener("onClick", new SerializableEventListener() {
			private static final long serialVersionUID = 4354792252688672235L;

			@Override
			public void onEvent(Event event) throws Exception {
			    String eventName = event.getName();
			    if (eventName.equals("onClick")) {
				// The clicked row's organization is passed to the target page under the key
				// "organization".
				navigateTo("~./va/coregistration/coAccountManagementEdit.zul", getArgs(organization),
					winCoAccountManagement);
			    }
			}
		    });

		    Button viewButton = new Button(VIEW);
		    viewButton.setParent(actionDiv);
		    viewButton.addEventListener("onClick", new SerializableEventListener() {
			private static final long serialVersionUID = 4354792252688672235L;

			@Override
			public void onEvent(Event event) throws Exception {
			    String eventName = event.getName();
			    if (eventName.equals("onClick")) {
				navigateTo("~./va/coregistration/coAccountManagementView.zul", getArgs(organization),
					winCoAccountManagement);
			    }
			}
		    });

		    actionDiv.setParent(row);
		} catch (Exception e) {
		    // A failure while rendering is only logged, so the row keeps whatever cells were added
		    // before the error.
		    logger.error(e.getMessage(), e);
		}
	    }
	};
    }

    /**
     * Turns a page change into a row offset: with limit 10, page 2 gives offset 20, so rows 21 to
     * 30 are loaded.
     */
    public final class OnPagingEventListener implements SerializableEventListener {
	private static final long serialVersionUID = -8125552194305537782L;

	@Override
	public void onEvent(Event event) throws Exception {
	    if (event instanceof PagingEvent) {
		PagingEvent pe = (PagingEvent) event;

		int pageNo = pe.getActivePage();
		// Writes the shared field as well, so the current offset stays in step with the page
		// shown.
		offset = pageNo * limit;

		refreshModel(offset);
	    }
	}
    }

    /**
     * Reads the filter fields again as they are now, but keeps count from the last search, so the
     * paging total is not recalculated.
     */
    void refreshModel(int offset) {
	try {
	    // The model still bound to the grid is emptied before a new one takes its place.
	    modelList.clear();

	    // get exist code, name, and status, effectivedate from - to
	    String coName = txtCoName.getValue();
	    String coCode = txtCoCode.getValue();
	    String status = null;
	    if (lbStatus.getSelectedItem().getValue() != null) {
		status = ((Lookup) lbStatus.getSelectedItem().getValue()).getLookupCode();
	    }
	    Date effectiveTo = FormatterUtil.setOneMilisecondBeforeMidnight(txtEffectiveDateTo.getValue());
	    Date effectiveFrom = FormatterUtil.discardTimeDetail(txtEffectiveDateFrom.getValue());

	    if (effectiveFrom == null) {
		effectiveTo = FormatterUtil.discardTimeDetail(txtEffectiveDateTo.getValue());
	    }

	    List<Organization> list = organizationService.searchOrganizations(coName, coCode, status, effectiveTo, effectiveFrom,
		    offset, limit);

	    paging.setTotalSize(count);

	    modelList = new ListModelList();
	    if (list != null && list.size() > 0) {
		modelList.addAll(list);
	    }

	    // assign to grid
	    gridSearchResult.setModel(modelList);

	} catch (BusinessException e) {
	    logger.error(e);
	    Messagebox.show(CommonFns.getLabel("va.common.failed"), CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.ERROR);
	}
    }

    /**
     * Opens the registration page with no arguments.
     */
    public void onClick$btnRegisterNewCommunity() {
	navigateTo("~./va/coregistration/coAccountManagementRegistration.zul", null, winCoAccountManagement);
    }

    /**
     * Wraps one organization under the key "organization" for the pages opened by the row buttons.
     */
    public Map<String, Object> getArgs(Organization organization) throws Exception {
	Map<String, Object> args = new HashMap<String, Object>();
	args.put("organization", organization);
	return args;
    }
}
