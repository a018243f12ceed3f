/*
 * Runs the sub-community account search screen: a criteria panel, a paged result grid, and Edit
 * and View buttons on each row that open other pages with that row's SubOrganization.
 * doAfterCompose reads the page size from the MAX_ROW_PER_PAGE system parameter and then branches
 * on the user type. A CO_ADM user gets the panels hidden and an immediate search; other users get
 * a status dropdown and search by button. onClick$btnSearch sets the total count, search() loads
 * the first page and attaches the pager listener, and that listener calls refreshModel with the
 * new offset. Offset, limit and count are shared fields, and the criteria are read from the
 * widgets on each call.
 */
package draritor.va.coregistration.controller;

import draritor.va.core.common.util.ContextHelper;
import draritor.va.core.common.util.FormatterUtil;
import draritor.va.core.controller.CommonSearchComposer;
import draritor.va.core.controller.SerializableRowRenderer;
import draritor.va.core.entity.Lookup;
import draritor.va.core.entity.SubOrganization;
import draritor.va.core.entity.User;
import draritor.va.core.service.LookupService;
import draritor.va.core.service.SubOrganizationService;
import draritor.va.core.service.SystemParameterService;
import draritor.va.core.service.exception.BusinessException;

import java.util.ArrayList;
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
import org.zkoss.zul.Paging;
import org.zkoss.zul.Panel;
import org.zkoss.zul.Row;
import org.zkoss.zul.Textbox;
import org.zkoss.zul.Window;
import org.zkoss.zul.event.PagingEvent;

public class SubCoAccountManagementComposer extends CommonSearchComposer {
	private static final long serialVersionUID = 5417547375192008642L;

	private static final Logger logger = Logger.getLogger(SubCoAccountManagementComposer.class);

	private Window winSubCoAccountManagement;

	/**
	 * EDIT and VIEW are the labels of the row buttons built in createGridRowRenderer.
	 */
	public static final String EDIT = "Edit";
	public static final String DELETE = "Delete";
	public static final String VIEW = "View";

	private Paging paging;
	/**
	 * Paging state shared by every search path: offset is the first row of the current page, limit
	 * is the page size, and count is the total the pager shows.
	 */
	private int offset;  
	private int limit;
	private int count;

	private Textbox txtSubCoCode;
	private Textbox txtSubCoName;
	private Listbox lbStatus;
	private Datebox txtEffectiveDateFrom, txtEffectiveDateTo;
	private Panel panelSearchSubCOAccount, panelButton;

	private LookupService lookupService;
	private SubOrganizationService subOrganizationService;
	private SystemParameterService systemParameterService;
	
	private User user;

	@Override
	public void doAfterCompose(Component comp) throws Exception {
		super.doAfterCompose(comp);

		lookupService = (LookupService) SpringUtil.getBean("lookupService");
		subOrganizationService = (SubOrganizationService) SpringUtil.getBean("subOrganizationService");
		systemParameterService = (SystemParameterService) SpringUtil.getBean("systemParameterService");
		user = ContextHelper.getUser();

		modelList = new ListModelList();
		gridSearchResult.setRowRenderer(createGridRowRenderer());

		// If the parameter value is not an integer, parseInt throws and compose fails.
		limit = Integer.parseInt(systemParameterService.getSystemParameterByCode("MAX_ROW_PER_PAGE").getSystemParameterValue());

		// For CO_ADM, count is fixed at 1 rather than the number of results, and search() runs at
		// once with the criteria panel hidden.
		if(user.getType().trim().equalsIgnoreCase("CO_ADM")){
			panelSearchSubCOAccount.setVisible(false);
			panelButton.setVisible(false);
			count = 1;
			offset = 0;
			search();
		} else{
			panelSearchSubCOAccount.setVisible(true);
			panelButton.setVisible(true);
			// Status choices come from the STATUS lookup group. A null-valued placeholder is
			// selected first, so by default no status filter applies.
			List<Lookup> statusLookups = lookupService.getLookupByLookupGroupCode("STATUS", 0, -1);
			
			Listitem pleaseSelect = new Listitem();
			pleaseSelect.setValue(null);
			pleaseSelect.setLabel(CommonFns.getLabel("va.common.pleaseselect"));
			pleaseSelect.setParent(lbStatus);
			pleaseSelect.setSelected(true);
			for(Lookup lookup : statusLookups){
				Listitem listitem = new Listitem();
				listitem.setValue(lookup);
				listitem.setLabel(lookup.getLookupValue());
				listitem.setParent(lbStatus);
			}
		}

		bindComponents();
	}

	/**
	 * Keeps the to-date after the from-date: each change of the from-date sets an "after <date>"
	 * constraint on the to-date, and clearing the from-date sets an empty constraint, which
	 * removes it.
	 */
	private void bindComponents() {
		txtEffectiveDateFrom.addEventListener("onChange", new SerializableEventListener<Event>() {
			private static final long serialVersionUID = -5818255426587958999L;

			@Override
			public void onEvent(Event event) throws Exception {
				String eventName = event.getName();
				if (eventName.equals("onChange")) {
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

	/**
	 * Search sub co account management according to the condition above
	 */
	public void onClick$btnSearch() {
		// A new search always starts again from the first row.
		offset = 0;
		try {
			// get user-entered criteria
			String subCoName = txtSubCoName.getValue();
			String subCoCode = txtSubCoCode.getValue();
			String status = null;
			if(lbStatus.getSelectedItem().getValue() != null){
				status = ((Lookup) lbStatus.getSelectedItem().getValue()).getLookupCode();
			}
			// The to-date is moved to one millisecond before midnight so the whole day counts;
			// with no from-date, it is cut to the start of its day instead. For example, a to-date
			// at 15:00 becomes 23:59:59.999 of that day when a from-date is set, and 00:00 of that
			// day when not.
			java.util.Date effectiveTo = FormatterUtil.setOneMilisecondBeforeMidnight(txtEffectiveDateTo.getValue());
			java.util.Date effectiveFrom = FormatterUtil.discardTimeDetail(txtEffectiveDateFrom.getValue());
			if(effectiveFrom == null){
				effectiveTo = FormatterUtil.discardTimeDetail(txtEffectiveDateTo.getValue());
			}
			// The to-date is passed before the from-date. This call uses offset 0 and limit -1
			// instead of the page window, and only its size is kept, as count; search() then
			// fetches the first page.
			count = subOrganizationService.searchSubOrganizations(subCoName, subCoCode, status, effectiveTo, effectiveFrom, 0, -1).size();
			search();
		} catch (BusinessException e) {
			logger.error(e);
		}
	}

	/**
	 * Criteria are read from the widgets again here, not kept from onClick$btnSearch. A CO_ADM
	 * user gets the sub-COs of its own CO and no widget is read.
	 */
	protected void search() {
		try {
			List<SubOrganization> list = new ArrayList<>(0);
			// For CO_ADM, the service is called with every criterion null and the results are then
			// filtered in memory by the user's organization id. The whole filtered list goes into
			// the grid, because no offset or limit is applied in this branch.
			if(user.getType().trim().equalsIgnoreCase("CO_ADM")){
				for(SubOrganization subOrganization : subOrganizationService.searchSubOrganizations(null, null, null, null, null, 0, -1)){
					if(subOrganization.getOrganization().getOrganizationId() == user.getOrganization().getOrganizationId()){
						list.add(subOrganization);
					}
				}
			} else{
				String subCoName = txtSubCoName.getValue();
				String subCoCode = txtSubCoCode.getValue();
				String status = null;
				if(lbStatus.getSelectedItem().getValue() != null){
					status = ((Lookup) lbStatus.getSelectedItem().getValue()).getLookupCode();
				}
				java.util.Date effectiveTo = FormatterUtil.setOneMilisecondBeforeMidnight(txtEffectiveDateTo.getValue());
				java.util.Date effectiveFrom = FormatterUtil.discardTimeDetail(txtEffectiveDateFrom.getValue());
				if(effectiveFrom == null){
					effectiveTo = FormatterUtil.discardTimeDetail(txtEffectiveDateTo.getValue());
				}

				list = subOrganizationService.searchSubOrganizations(subCoName, subCoCode, status, effectiveTo, effectiveFrom, offset, limit);
			}

			// The pager is reset to page 0 using count as its total, so count must be set before
			// search() runs; both doAfterCompose and onClick$btnSearch set it first.
			paging.setTotalSize(count);
			paging.setPageSize(limit);
			paging.setActivePage(0);
			paging.setDetailed(true);
			// One listener serves every search.
			if(!paging.isListenerAvailable("onPaging", true)){
				paging.addEventListener("onPaging", new OnPagingEventListener());
			}
			paging.setParent(divSearchResult);
			
			// A fresh ListModelList replaces the old one, so the grid drops the previous rows; a
			// null or empty list leaves the grid empty but still shows the result div.
			modelList = new ListModelList();
			if (list != null && list.size() > 0) {
				modelList.addAll(list);
			}
			gridSearchResult.setModel(modelList);
			divSearchResult.setVisible(true);
		} catch (BusinessException e) {
			logger.error(e);
		}
	}

	protected SerializableRowRenderer createGridRowRenderer() {
		return new SerializableRowRenderer() {
			private static final long serialVersionUID = 112257226428925146L;

			@Override
			public void render(Row row, Object data, int ind) throws Exception {
				renderDataRow(row, (SubOrganization) data);
			}

			// Each row gets five labels (code, name, status text looked up in the STATUS group,
			// and the formatted from and to dates), then a div holding the Edit and View buttons.
			// An exception is logged, and the row keeps whatever was built before it.
			private void renderDataRow(final Row row, final SubOrganization subOrganization) {
				try {
					new Label(subOrganization.getSubOrganizationCode()).setParent(row);
					new Label(subOrganization.getName()).setParent(row);
					new Label(lookupService.getLookupByGroupdCodeAndCode("STATUS", subOrganization.getStatus())
							.getLookupValue()).setParent(row);
					new Label(FormatterUtil.dateFormat(subOrganization.getEffectiveDateFrom())).setParent(row);
					new Label(FormatterUtil.dateFormat(subOrganization.getEffectiveDateTo())).setParent(row);

					Div actionDiv = new Div();
					Button editButton = new Button(EDIT);
					editButton.setParent(actionDiv);
					// Each listener captures this row's SubOrganization, so each button opens its
					// own record.
					editButton.addEventListener(Events.ON_CLICK, new SerializableEventListener<Event>() {
						private static final long serialVersionUID = 4354792252688672235L;

						@Override
						public void onEvent(Event event) throws Exception {
							String eventName = event.getName();
							if (eventName.equals(Events.ON_CLICK)) {
								navigateTo("~./va/coregistration/subCoAccountManagementEdit.zul",
										getArgs(subOrganization), winSubCoAccountManagement);
							}
						}
					});

					Button viewButton = new Button(VIEW);
					viewButton.setParent(actionDiv);
					viewButton.addEventListener(Events.ON_CLICK, new SerializableEventListener<Event>() {
						private static final long serialVersionUID = 4354792252688672235L;

						@Override
						public void onEvent(Event event) throws Exception {
							String eventName = event.getName();
							if (eventName.equals(Events.ON_CLICK)) {
								navigateTo("~./va/coregistration/subCoAccountManagementView.zul",
										getArgs(subOrganization), winSubCoAccountManagement);
							}
						}
					});
					actionDiv.setParent(row);
				} catch (Exception e) {
					logger.error(e.getMessage(), e);
				}
			}
		};
	}

	public final class OnPagingEventListener implements SerializableEventListener<Event> {
		private static final long serialVersionUID = -8125552194305537782L;

		@SuppressWarnings("unchecked")
		public void onEvent(Event event) throws Exception {
			if (event instanceof PagingEvent) {
				final PagingEvent pe = (PagingEvent) event;
				final int pageNo = pe.getActivePage();
				// Pages are zero-based: with limit 10, choosing the third page gives pageNo 2 and
				// offset 20.
				offset = pageNo * limit;
				refreshModel(offset);
			}
		}
	}

	/**
	 * Loads one page at the given offset, re-reading the criteria from the widgets, so edits made
	 * after the last search take effect when paging. The active page stays where the pager put it,
	 * and count is not recomputed.
	 */
	void refreshModel(int offset) {
		try {
			modelList.clear();
			String subCoName = txtSubCoName.getValue();
			String subCoCode = txtSubCoCode.getValue();
			String status = null;
			if(lbStatus.getSelectedItem().getValue() != null){
				status = ((Lookup) lbStatus.getSelectedItem().getValue()).getLookupCode();
			}
			java.util.Date effectiveTo = FormatterUtil.setOneMilisecondBeforeMidnight(txtEffectiveDateTo.getValue());
			java.util.Date effectiveFrom = FormatterUtil.discardTimeDetail(txtEffectiveDateFrom.getValue());
			if(effectiveFrom == null){
				effectiveTo = FormatterUtil.discardTimeDetail(txtEffectiveDateTo.getValue());
			}
			
			List<SubOrganization> list = subOrganizationService.searchSubOrganizations(subCoName, subCoCode, status, effectiveTo, effectiveFrom, offset, limit);

			paging.setTotalSize(count);
			modelList = new ListModelList();
			if (list != null && list.size() > 0) {
				modelList.addAll(list);
			}
			gridSearchResult.setModel(modelList);
		} catch (BusinessException e) {
			logger.error(e);
		}
	}

	/**
	 * Event listener for register new Sub Community button
	 */
	public void onClick$btnRegisterNewSubCommunity() {
		// Opens the registration page with no args.
		navigateTo("~./va/coregistration/subCoAccountManagementRegistration.zul", null, winSubCoAccountManagement);
	}
	
	/**
	 * Wraps the row's SubOrganization under the "subOrganization" key; this map is the navigation
	 * args for the edit and view pages.
	 */
	public Map<String, Object> getArgs(SubOrganization subOrganization) throws Exception {
		Map<String, Object> args = new HashMap<String, Object>();
		args.put("subOrganization", subOrganization);
		return args;
	}	
}
