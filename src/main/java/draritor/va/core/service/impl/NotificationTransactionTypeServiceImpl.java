/*
 * Lists every notification transaction type in id order, with no filtering or paging, through the
 * session of the base service.
 */
package draritor.va.core.service.impl;

import draritor.va.core.entity.NotificationTransactionType;
import draritor.va.core.service.NotificationTransactionTypeService;

import java.util.List;

import org.springframework.stereotype.Service;

@Service("notificationTransactionTypeService")
public class NotificationTransactionTypeServiceImpl extends HibernateService implements NotificationTransactionTypeService {

	@Override
	public List<NotificationTransactionType> getAll() {
		return session().createQuery("from NotificationTransactionType order by notificationTransactionTypeId", NotificationTransactionType.class).list();
	}
}
