/*
 * Records one activity entry from a login id, subject, module, description, approval and
 * settlement statuses, and the performer.
 */
package draritor.va.core.service;

import draritor.va.core.service.exception.BusinessException;

public interface ActivityService {

	void createActivity(String loginId, String subject, String module, String description, String approvalStatus, String settlementStatus, String performedBy) throws BusinessException;
}
