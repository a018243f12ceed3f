/*
 * Lists the users registered as PICs for the logged-in user's organization and lets them be added
 * or deleted, and the registration finished. doAfterCompose takes the organization from the login
 * and calls searchPic, which re-queries the users and sets a renderer and fresh model on the grid.
 * Add opens picAdd.zul as a child window, passing the organization and this composer; each row's
 * Delete asks for confirmation, removes the user from the reloaded organization's user set, saves
 * it, deletes the user and reloads the grid. Finish activates the organization and goes to the
 * dashboard, while back returns to the bank account page.
 */
package draritor.va.coregistration.controller;

import draritor.security.userdetails.DraritorUserDetails;
import draritor.va.core.common.util.FormatterUtil;
import draritor.va.core.controller.CommonComposer;
import draritor.va.core.controller.SerializableRowRenderer;
import draritor.va.core.entity.Organization;
import draritor.va.core.entity.User;
import draritor.va.core.service.OrganizationService;
import draritor.va.core.service.UserService;
import draritor.va.core.service.exception.BusinessException;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.springframework.security.core.context.SecurityContextHolder;
import org.zkoss.xel.fn.CommonFns;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.SerializableEventListener;
import org.zkoss.zkplus.spring.SpringUtil;
import org.zkoss.zul.Button;
import org.zkoss.zul.Grid;
import org.zkoss.zul.Label;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Messagebox;
import org.zkoss.zul.Row;
import org.zkoss.zul.Window;

public class CoPicComposer extends CommonComposer {

	private static final long serialVersionUID = 2814487134108517959L;

	private static final Logger logger = Logger.getLogger(CoPicComposer.class);

	private Window winCoPic;

	private ListModelList modelList;
	private Grid gridPic;
	private static final String DELETE = "Delete";
	/**
	 * Fixed mask shown in the password column; no password value is read.
	 */
	private static final String PASSWORD = "********";
	private User user;
	private Organization organization;

	//services
	private OrganizationService organizationService;
	private UserService userService;

	//list
	private List<User> users;

	@Override
	public void doAfterCompose(Component comp) throws Exception {
		super.doAfterCompose(comp);

		organizationService = (OrganizationService) SpringUtil.getBean("organizationService");
		userService = (UserService) SpringUtil.getBean("userService");

		DraritorUserDetails loggedInUser = (DraritorUserDetails) SecurityContextHolder.getContext()
				.getAuthentication().getPrincipal();
		user = (User)loggedInUser.getCredential().getOriginal();
		organization = user.getOrganization();

		// The users are loaded here and again inside searchPic, which overwrites this list.
		users = userService.findUserByOrganizationId(organization.getOrganizationId());

		System.out.println(users.size());
		searchPic();
	}

	@Override
	protected void navigateTo(String url, Map<String,Object> args,Component c){
		super.navigateTo(url, args, c);
	}

	public void onClick$btnFinish() throws BusinessException{
		// The status is set to "ACT" and takes effect now. If the update throws, the navigation
		// below does not run. The stored copy is changed, since the login's copy may still hold
		// a PIC deleted since.
		organization = organizationService.getOrganizationById(organization.getOrganizationId());
		organization.setStatus("ACT");
		organization.setEffectiveDateFrom(new Date());
		organizationService.updateOrganization(organization);

		navigateTo("~./va/main/dashboardWorkspace.zul", null, winCoPic);

	}

	public void onClick$btnBack(){
		navigateTo("~./va/coregistration/coBankAccount.zul", null, winCoPic);
	}

	public void onClick$btnClearAll(){

	}

	public void onClick$btnAdd() throws Exception{
		// The popup is a child of winCoPic and gets the arguments from getArgs; since doModal is
		// called after doPopup, the window ends up modal.
		Window window = (Window) Executions.createComponents("~./va/coregistration/picAdd.zul", winCoPic, getArgs(organization));
		window.doPopup();
		window.doModal();
		window.setBorder("normal");
		window.setSizable(true);
		window.setWidth("500px");
	}

	/**
	 * Always re-reads the users from the service instead of using the users field as it stands, so
	 * calling it after an add or delete shows the current list.
	 */
	protected void searchPic() throws BusinessException{
		users = userService.findUserByOrganizationId(organization.getOrganizationId());
		gridPic.setRowRenderer(createGridRowRendererPic());
		modelList = new ListModelList();
		modelList.addAll(users);
		gridPic.setModel(modelList);
	}

	protected SerializableRowRenderer createGridRowRendererPic() {
		return new SerializableRowRenderer(){
			private static final long serialVersionUID = 112257226428925146L;

			@Override
			public void render(Row row, Object data, int ind)
					throws Exception
					{
				renderDataRow(row, (User)data);
					}

			private void renderDataRow(Row row, final User pic)
			{
				// If any cell fails, for example for a PIC with no function group, the error is
				// logged and the row keeps only the cells added so far, with no delete button.
				try{
					new Label(pic.getLoginId()).setParent(row);
					new Label(PASSWORD).setParent(row);
					new Label(pic.getFunctionGroup().getName()).setParent(row);
					new Label(FormatterUtil.dateFormat(pic.getEffectiveDateFrom())).setParent(row);
					new Label(FormatterUtil.dateFormat(pic.getEffectiveDateTo())).setParent(row);

					Button deleteButton = new Button(DELETE);
					deleteButton.setParent(row);
					deleteButton.addEventListener("onClick", new SerializableEventListener(){
						private static final long serialVersionUID = 4354792252688672235L;
						@Override
						public void onEvent(Event event) throws Exception {
							String eventName = event.getName();
							if(eventName.equals("onClick")){
								// Only the OK answer deletes; cancel closes the box with no
								// change.
								Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.message.delete.confirm.pic"),
										CommonFns.getLabel("va.common.question"), Messagebox.OK | Messagebox.CANCEL,
										"z-msgbox z-msgbox-question", new EventListener(){
									@Override
									public void onEvent(Event event) throws Exception {
										if(event.getName().equalsIgnoreCase("onOk")){
											long organizationId = organization.getOrganizationId();
											// The organization is reloaded by id before its user
											// set is edited, so the set reflects the stored users
											// rather than the copy held since compose.
											organization = organizationService.getOrganizationById(organizationId);

											// The set holds every user except the one being
											// deleted.
											Set<User> remainingUsers  = new HashSet<User>();
											for(User existingUser : organization.getUsers()){
												// Users are matched by id, so with three users and
												// one deleted the set holds two.
												if(pic.getUserId() != existingUser.getUserId()){
													remainingUsers.add(existingUser);
												}
											}
											organization.setUsers(remainingUsers);
											// The organization is saved without the PIC before
											// deleteUser removes the user itself; an exception in
											// either call stops the steps after it, including the
											// success message and grid reload.
											organizationService.updateOrganization(organization);
											userService.deleteUser(pic.getUserId());
											Messagebox.show(CommonFns.getLabel("va.coregistration.manage.co.account.message.delete.pic"),
													CommonFns.getLabel("va.common.success"), Messagebox.OK, "z-msgbox z-msgbox-information");
											// reload so the deleted PIC disappears from the grid
											users = userService.findUserByOrganizationId(organizationId);
											searchPic();
										}
									}
								});
							}
						}
					});
				} catch(Exception e){
					logger.error(e.getMessage(), e);
				}
			}
		};
	}


	/**
	 * Arguments for the add popup: the organization under "organization" and this composer under
	 * "comp".
	 */
	public Map<String,Object> getArgs(Organization organization) throws Exception {
		final Map<String,Object> args = new HashMap<String, Object>();
		args.put("organization", organization);
		args.put("comp", this);
		return args;
	}
}
