/*
 * Declares one read that returns every NotificationTransactionType, with failures reported as
 * BusinessException.
 */
package draritor.va.core.service;

import draritor.va.core.entity.NotificationTransactionType;
import draritor.va.core.service.exception.BusinessException;
import java.util.List;

public interface NotificationTransactionTypeService {

	List<NotificationTransactionType> getAll() throws BusinessException;
}
