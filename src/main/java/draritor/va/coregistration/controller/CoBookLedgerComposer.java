/*
 * Shows a paged ledger of CO-type transactions for the organization passed in the page arguments,
 * between two chosen dates, and exports the full range as a report. doAfterCompose looks up the
 * services, fills the export list, sets both dates to today, installs the row renderer, reads the
 * page size and records a view activity. The search button stores the total count and the first
 * page, then search() sets up paging and the grid; later page changes go through
 * OnPagingEventListener into refreshModel. count, limit, offset, indexSearch and ledgerList are
 * shared across these steps, and paging only reacts after the first search, since search()
 * attaches its listener.
 */
package draritor.va.coregistration.controller;

import draritor.va.core.common.util.ContextHelper;
import draritor.va.core.common.util.FormatterUtil;
import draritor.va.core.common.util.ReportUtils;
import draritor.va.core.controller.CommonSearchComposer;
import draritor.va.core.controller.SerializableRowRenderer;
import draritor.va.core.entity.Organization;
import draritor.va.core.entity.User;
import draritor.va.core.entity.view.BookLedgerView;
import draritor.va.core.service.ActivityService;
import draritor.va.core.service.BookLedgerViewService;
import draritor.va.core.service.SystemParameterService;

import java.io.InputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.zkoss.xel.fn.CommonFns;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.event.Event;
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
import org.zkoss.zul.Row;
import org.zkoss.zul.Window;
import org.zkoss.zul.event.PagingEvent;

public class CoBookLedgerComposer extends CommonSearchComposer{

	Logger logger =  LoggerFactory.getLogger(CoBookLedgerComposer.class);

	private Window winCOBookLedger;
	private Label lblInquiryTime, lblAccount, lblPeriod;
	private Div divSearchResult;
	private Button btnSearch;
	private Datebox dateBoxFrom, dateBoxTo;
	private Listbox listBoxExport;
	private Button btnExport;
	private User user;
	/**
	 * offset is the index of the current page's first row; indexSearch is the running row number
	 * the renderer prints and advances; count is the total match count from the last search; limit
	 * is the page size read at compose time.
	 */
	private int offset, indexSearch, count, limit;
	private Paging paging;
	private List<BookLedgerView> ledgerList;
	private Organization organization;
	private BookLedgerViewService bookLedgerViewService;
	private SystemParameterService systemParameterService;
	private ActivityService activityService;
	private final String TRX_TYPE = "CO";
	private String[] exportList = new String[] {
			"PDF", "CSV", "EXCEL"
	};
	private final String REPORT_PATH = "/report/co_view_ledger_report.jasper";

	@Override
	public void doAfterCompose(Component comp) throws Exception {
		super.doAfterCompose(comp);
		bookLedgerViewService = (BookLedgerViewService) SpringUtil.getBean("bookLedgerViewService");
		systemParameterService = (SystemParameterService) SpringUtil.getBean("systemParameterService");
		activityService = (ActivityService) SpringUtil.getBean("activityService");
		user = ContextHelper.getUser();
		// The organization must arrive in the page arguments under "organization"; every query,
		// label, export and the activity record below dereference it.
		organization = (Organization)arg.get("organization");
		modelList  = new ListModelList();
		// A first entry with a null value stands for no choice; the select listener keeps export
		// disabled while it is chosen.
		Listitem defaultItem = new Listitem();
		defaultItem.setLabel(CommonFns.getLabel("va.common.pleaseselect"));
		defaultItem.setValue(null);
		defaultItem.setSelected(true);
		defaultItem.setParent(listBoxExport);
		//Set export to listbox
		for(int i = 0; i < exportList.length; i++){
			Listitem exportItem = new Listitem();
			exportItem.setValue(exportList[i]);
			exportItem.setLabel(exportList[i]);
			exportItem.setParent(listBoxExport);
		}

		dateBoxFrom.setValue(new Date());
		dateBoxTo.setValue(new Date());

		//add rowrenderer to grid
		gridSearchResult.setRowRenderer(createGridRowRenderer());
		// Page size comes from the MAX_ROW_PER_PAGE system parameter; a non-numeric value makes
		// parseInt throw and stops the page from composing.
		limit = Integer.parseInt(systemParameterService.getSystemParameterByCode("MAX_ROW_PER_PAGE").getSystemParameterValue());
		bindComponents();

		// Each opening of the page records one view activity under the current user's name.
		activityService.createActivity("", "", "BookLedger", "View CO " + organization.getName() + " Ledger",
				"APPROVE", "APPROVE", user.getName());
	}

	private void bindComponents() {
		dateBoxFrom.addEventListener("onChange", new SerializableEventListener(){
			private static final long serialVersionUID = -5818255426587958999L;

			@Override
			public void onEvent(Event event) throws Exception {
				String eventName = event.getName();
				if(eventName.equals("onChange")){
					if(dateBoxFrom.getValue() != null) {
						// Keeps the end date after the start date; clearing the start date lifts
						// that limit.
						dateBoxTo.setConstraint("after " + FormatterUtil.dateboxConstraintFormat(dateBoxFrom.getValue()));
					} else {
						dateBoxTo.setConstraint("");
					}
				}
			}
		});

		listBoxExport.addEventListener("onSelect", new SerializableEventListener(){
			@Override
			public void onEvent(Event event) throws Exception {
				if(event.getName().equals("onSelect")){
					if(listBoxExport.getSelectedItem().getValue() != null){
						btnExport.setDisabled(false);
					} else {
						btnExport.setDisabled(true);
					}
				}
			}
		});
	}

	//renderer
	protected SerializableRowRenderer createGridRowRenderer() {
		return new SerializableRowRenderer(){
			@Override
			public void render(Row row, Object data, int index) throws Exception {
				renderDataRow(row, (BookLedgerView)data);
			}

			private void renderDataRow(Row row, BookLedgerView data) {
				// Row numbers run on from indexSearch, which is reset to offset + 1 before each
				// load, so with a page size of 20 the third page is numbered from 41.
				new Label(indexSearch++ + "").setParent(row);
				new Label(data.getPostDate()).setParent(row);
				// Shows the transaction type name, falling back to its code when no name is set.
				new Label(data.getTransTypeName() == null ? data.getTransTypeCode() : data.getTransTypeName()).setParent(row);
				new Label(data.getTransactionNumber()).setParent(row);
				new Label(data.getDescription()).setParent(row);
				new Label(FormatterUtil.bigDecimalFormat(data.getTrxAmount())).setParent(row);
				// A DrCr value of 1 is shown as Debit; any other value as Credit.
				new Label(data.getDrCr().longValue() == 1L ? "Debit" : "Credit").setParent(row);
				new Label(FormatterUtil.bigDecimalFormat(data.getBalanceAfterTransaction())).setParent(row);
			}
		};
	}

	//search method
	protected void search() {
		// This local model is the one given to the grid here; refreshModel later clears and
		// refills the composer's own modelList instead.
		ListModelList modelList = new ListModelList();
		paging.setTotalSize(count);
		paging.setPageSize(limit);
		// A new search always starts on the first page, with the total from count and the page
		// size from limit.
		paging.setActivePage(0);
		paging.setDetailed(true);
		// One listener serves every search.
		if (!paging.isListenerAvailable("onPaging", true)) {
			paging.addEventListener("onPaging", new OnPagingEventListener());
		}
		paging.setParent(divSearchResult);
		modelList.addAll(ledgerList);
		gridSearchResult.setModel(modelList);
		divSearchResult.setVisible(true);
	}

	public final class OnPagingEventListener implements SerializableEventListener{
		private static final long serialVersionUID = -3063374333896231556L;

		public void onEvent(Event event) throws Exception {
			if(event instanceof PagingEvent){
				PagingEvent pagingEvent = (PagingEvent)event;
				int pageNo = pagingEvent.getActivePage();
				// offset is the page index times the page size, so page index 2 with a limit of 20
				// fetches from row 40.
				offset = (pageNo * limit);
				refreshModel(offset);
			}
		};
	}

	public void onClick$btnSearch(){
		offset = 0;
		// Row numbering restarts at 1 for a new search.
		indexSearch = offset + 1;
		lblInquiryTime.setValue(FormatterUtil.dateTimestampFullFormat(new Date()));
		lblAccount.setValue(user.getName());
		lblPeriod.setValue(FormatterUtil.dateFullFormat(dateBoxFrom.getValue()) + " - "
				+ FormatterUtil.dateFullFormat(dateBoxTo.getValue()));
		// The count uses the same dates, organization and CO type as the page query, with the 0,
		// -1 arguments that the export also uses for the full range.
		count = bookLedgerViewService.countCOTransaction(dateBoxFrom.getValue(), dateBoxTo.getValue(),
				organization.getOrganizationId(), null, TRX_TYPE, 0, -1).intValue();
		ledgerList = bookLedgerViewService.findAllCoTransaction(dateBoxFrom.getValue(), dateBoxTo.getValue(),
				organization.getOrganizationId(), null, TRX_TYPE, 0, limit);
		search();
	}

	/**
	 * Re-reads one page from offset using the current date boxes, so dates changed without
	 * pressing search apply to the new page while count still comes from the last search.
	 */
	void refreshModel(int offset) {
		paging.setTotalSize(count);
		indexSearch = offset + 1;
		modelList.clear();

		ledgerList = bookLedgerViewService.findAllCoTransaction(dateBoxFrom.getValue(), dateBoxTo.getValue(),
				organization.getOrganizationId(), null, TRX_TYPE, offset, limit);
		modelList.addAll(ledgerList);

		gridSearchResult.setModel(modelList);
	}


	public void onClick$btnBack(){
		// The organization is handed back so the account management page can reopen on it.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("organization", organization);
		navigateTo("~./va/coregistration/coAccountManagementView.zul", map, winCOBookLedger);
	}

	public void onClick$btnExport(){
		logger.info("export to " + listBoxExport.getSelectedItem().getValue());
		String periode = "-";
		// The period text stays "-" unless both dates are set.
		if(dateBoxFrom.getValue() != null && dateBoxTo.getValue() != null ){
			periode = FormatterUtil.dateFullFormat(dateBoxFrom.getValue()) + " - "
					+ FormatterUtil.dateFullFormat(dateBoxTo.getValue());
		}

		Map<String, Object> mapParameter = new HashMap<String, Object>();
		mapParameter.put("org", organization.getName());
		mapParameter.put("periode", periode);
		// The compiled report template is read from the classpath; getResourceAsStream gives null
		// if it is absent.
		InputStream templateStream = getClass().getResourceAsStream(REPORT_PATH);

		// The export queries the full range again and ignores the current page.
		List<BookLedgerView> exportRows = bookLedgerViewService.findAllCoTransaction(dateBoxFrom.getValue(), dateBoxTo.getValue(),
				organization.getOrganizationId(), null, TRX_TYPE, 0, -1);
		JRDataSource dataSource = new JRBeanCollectionDataSource(exportRows);
		ReportUtils reportUtils = new ReportUtils();
		String fileName = organization.getName() + "-book-ledger";
		// The selected value, one of PDF, CSV or EXCEL, picks the output format; export is enabled
		// only once one of them is selected.
		reportUtils.downloadReportDetail(fileName, templateStream, dataSource, mapParameter,
				listBoxExport.getSelectedItem().getValue());
	}
}
