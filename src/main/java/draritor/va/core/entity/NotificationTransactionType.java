/*
 * Maps a row of NOTIFICATION_TRANSACTION_TYPE: a database-generated id with a code and a name.
 */
package draritor.va.core.entity;

import java.io.Serializable;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "NOTIFICATION_TRANSACTION_TYPE")
public class NotificationTransactionType implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * A boxed Long, null on a new object until the IDENTITY insert fills it.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long notificationTransactionTypeId;

	private String code;

	private String name;

	public Long getNotificationTransactionTypeId() {
		return notificationTransactionTypeId;
	}

	public void setNotificationTransactionTypeId(Long notificationTransactionTypeId) {
		this.notificationTransactionTypeId = notificationTransactionTypeId;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
