/*
 * Shows the bank accounts of the logged-in user's organization in a paged grid. doAfterCompose
 * looks up the services and takes the organization from the Spring Security principal, then search
 * sets up paging and shows the first page. The page size comes from system parameter
 * "MAX_ROW_PER_PAGE". Each paging event sets offset to page times limit, and refreshModel fetches
 * the full list again and shows the slice from offset. The back and next buttons lead to the
 * identity and PIC pages.
 */
package draritor.va.coregistration.controller;

import draritor.security.userdetails.DraritorUserDetails;
import draritor.va.core.controller.CommonSearchComposer;
import draritor.va.core.controller.SerializableRowRenderer;
import draritor.va.core.entity.Organization;
import draritor.va.core.entity.OrganizationBank;
import draritor.va.core.entity.User;
import draritor.va.core.service.LookupService;
import draritor.va.core.service.OrganizationBankService;
import draritor.va.core.service.SystemParameterService;
import draritor.va.core.service.exception.BusinessException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.security.core.context.SecurityContextHolder;
import org.zkoss.xel.fn.CommonFns;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.SerializableEventListener;
import org.zkoss.zkplus.spring.SpringUtil;
import org.zkoss.zul.Label;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Messagebox;
import org.zkoss.zul.Paging;
import org.zkoss.zul.Row;
import org.zkoss.zul.Window;
import org.zkoss.zul.event.PagingEvent;

public class CoBankAccountComposer extends CommonSearchComposer {
  private static final long serialVersionUID = -271644949459951174L;
  private Window winCoBankAccount;
  private static final Logger logger = Logger.getLogger(CoBankAccountComposer.class);

  private Paging paging;

  /**
   * search, the paging listener and refreshModel all share these three fields. limit is set only
   * in search, and search runs before the paging listener is added.
   */
  private int offset;
  private int limit;
  private int countOrganizationAccount;

  private SystemParameterService systemParameterService;
  private LookupService lookupService;
  private OrganizationBankService organizationBankService;
  private User user;
  private Organization organization;

  @SuppressWarnings("unchecked")
  public void doAfterCompose(Component comp) throws Exception {
    super.doAfterCompose(comp);
    organizationBankService = (OrganizationBankService)SpringUtil.getBean("organizationBankService");
    lookupService = (LookupService)SpringUtil.getBean("lookupService");
    systemParameterService = (SystemParameterService)SpringUtil.getBean("systemParameterService");

    // The organization comes from the authenticated principal, not from page args. The principal
    // must be a DraritorUserDetails or this cast fails.
    DraritorUserDetails loggedInUser = (DraritorUserDetails) SecurityContextHolder.getContext().getAuthentication().getPrincipal();
    user = (User) loggedInUser.getCredential().getOriginal();
    organization = user.getOrganization();

    search();
  }

  protected void navigateTo(final String URL, final Map<String, Object> args, final Component component) {
    super.navigateTo(URL, args, component);
  }

  public void onClick$btnBack(){
    navigateTo("~./va/coregistration/coIdentity.zul", null, winCoBankAccount);
  }

  public void onClick$btnNext(){
    navigateTo("~./va/coregistration/coPic.zul", null, winCoBankAccount);
  }

  protected void search(){
    try{
      List<OrganizationBank> list = new ArrayList<OrganizationBank>();

      // The service is called with 0 and -1, and the result is sliced in memory. The count is the
      // size of a second identical call.
      list = organizationBankService.getOrganizationBank(organization, null, 0, -1);
      countOrganizationAccount =  organizationBankService.getOrganizationBank(organization, null, 0, -1).size();

      offset = 0;

      // paging & search result
      modelList = new ListModelList<OrganizationBank>();
      gridSearchResult.setRowRenderer(createGridRowRenderer());

      // The parameter value must parse as an int. A NumberFormatException is not a
      // BusinessException and is not caught here.
      limit = Integer.parseInt(systemParameterService.getSystemParameterByCode("MAX_ROW_PER_PAGE").getSystemParameterValue());
      paging.setTotalSize(countOrganizationAccount);
      paging.setPageSize(limit);
	  paging.setActivePage(0);
	  paging.setDetailed(true);
      // The listener is added once per search call, and search runs once, from doAfterCompose.
      paging.addEventListener("onPaging", new OnPagingEventListener());
      paging.setParent(divSearchResult);

      modelList = new ListModelList<OrganizationBank>();
      if (list != null && list.size() >0) {
        List<OrganizationBank> sublList = new ArrayList<OrganizationBank>();
        // Slice example: with limit 10 and count 25, offset 0 gives subList(0, 10). Offset 20
        // gives 30, which is not below 25, so subList(20, 25) returns the last 5 rows.
        if((offset+limit)< countOrganizationAccount){
          sublList = list.subList(offset, offset+limit);
        }else{
          sublList = list.subList(offset, countOrganizationAccount);
        }
        modelList.addAll(sublList);
      }

      gridSearchResult.setModel(modelList);
    }catch(BusinessException e){
      // Only BusinessException is caught and shown here; any other exception propagates to the
      // caller.
      logger.error(e);
      Messagebox.show(CommonFns.getLabel("va.common.failed"), CommonFns.getLabel("va.common.error"), Messagebox.OK, Messagebox.ERROR);
    }
  }

  protected SerializableRowRenderer createGridRowRenderer() {
    return new SerializableRowRenderer() {

      private static final long serialVersionUID = 112257226428925146L;

      @Override
      public void render(Row row, Object data, int ind) throws Exception {
        renderDataRow(row,(OrganizationBank) data);
      }

      private void renderDataRow(Row row, OrganizationBank organizationBank) {
        try {
          new Label(organizationBank.getBankAccountNumber()).setParent(row);
          new Label(organizationBank.getAccountName()).setParent(row);
          // A missing bank or lookup entry throws inside this try. The error is logged and the
          // remaining cells of the row are skipped.
          new Label(organizationBank.getBank().getBankName()).setParent(row);			
          new Label(lookupService.getLookupByGroupdCodeAndCode("CURRENCY_ALPHABET", organizationBank.getCurrency()).getLookupValue()).setParent(row);			
          new Label(lookupService.getLookupByGroupdCodeAndCode("FUND_TYPE", organizationBank.getFundType()).getLookupValue()).setParent(row);			
        } catch (Exception e) {
          logger.error(e.getMessage(), e);
        }
      }

    };
  }

  /**
   * Turns a page change into a new offset and reloads the grid. Events of other types are ignored.
   */
  public final class OnPagingEventListener implements SerializableEventListener {
    private static final long serialVersionUID = -8125552194305537782L;
    public void onEvent(Event event) throws Exception {
      if (event instanceof PagingEvent) {				
        PagingEvent pe = (PagingEvent) event;
        int pageNo = pe.getActivePage();
        // Pages are zero-based, so page 2 with limit 10 gives offset 20.
        offset = pageNo * limit;
        refreshModel(offset);
      }
    }
  }
	  /**
	   * Re-fetches the whole list on each page change and takes its size as the new
	   * countOrganizationAccount. The slice bounds rely on that count.
	   */
	  void refreshModel(int offset){
		  try {			  
			  // This clears the model currently bound to the grid. If the fetch below throws a
			  // BusinessException, the grid stays empty.
			  modelList.clear();
			  List<OrganizationBank> list = new ArrayList<OrganizationBank>();

              list = organizationBankService.getOrganizationBank(organization, null, 0, -1);
              countOrganizationAccount = list.size();
			  
			// reset total size while setting the model
			paging.setTotalSize(countOrganizationAccount);
			modelList = new ListModelList<OrganizationBank>();
			if (list != null && list.size() >0) {
				List<OrganizationBank> sublList = new ArrayList<OrganizationBank>();
				
				// Uses the same end-bound rule as search, but against the count just re-read, so
				// the last page shrinks or grows with the data.
				if((offset+limit)< countOrganizationAccount){
					sublList = list.subList(offset, offset+limit);
				}else{
					sublList = list.subList(offset, countOrganizationAccount);
				}
				
				modelList.addAll(sublList);
			}
				
			gridSearchResult.setModel(modelList);
			
		  } catch (BusinessException be) {
			  logger.error(be);
		  }
	}
}
