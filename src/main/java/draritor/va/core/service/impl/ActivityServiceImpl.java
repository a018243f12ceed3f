/*
 * Writes activity log entries. Each call fills a new Activity from its arguments, stamps it with
 * the current time and persists it in the session of the running transaction.
 */
package draritor.va.core.service.impl;

import draritor.va.core.entity.Activity;
import draritor.va.core.service.ActivityService;

import java.util.Date;

import org.springframework.stereotype.Service;

@Service("activityService")
public class ActivityServiceImpl extends HibernateService implements ActivityService {

	@Override
	public void createActivity(String loginId, String subject, String module, String description, String approvalStatus,
			String settlementStatus, String performedBy) {
		Activity activity = new Activity();
		activity.setLoginId(loginId);
		activity.setSubject(subject);
		activity.setModule(module);
		activity.setDescription(description);
		activity.setApprovalStatus(approvalStatus);
		activity.setSettlementStatus(settlementStatus);
		activity.setPerformedBy(performedBy);
		// The time comes from the server clock at the moment of the call, never from the caller.
		activity.setCreatedDate(new Date());
		session().persist(activity);
	}
}
