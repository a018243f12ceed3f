/*
 * Maps VA_COUNTER: an int count with created and last-update timestamps, linked one-to-one to an
 * Organization through ORGANIZATION_ID. The class has no increment method and no locking. A caller
 * reads the count with getCounterCount, changes it and writes it back with setCounterCount.
 */
package draritor.va.core.entity;

import java.io.Serializable;
import java.util.Date;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@Table(name = "VA_COUNTER")
public class VaCounter implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Key generated by the database on insert; null until persisted.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long vaCounterId;

	/**
	 * A primitive int, so a new counter starts at 0 and cannot be null. A caller adding 1 to
	 * 2147483647 gets -2147483648.
	 */
	private int counterCount;

	@Temporal(TemporalType.TIMESTAMP)
	private Date createdDate;

	@Temporal(TemporalType.TIMESTAMP)
	private Date lastUpdateDate;

	/**
	 * Owns ORGANIZATION_ID and loads the Organization eagerly with the counter.
	 */
	@OneToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "ORGANIZATION_ID")
	private Organization organization;

	public Long getVaCounterId() {
		return vaCounterId;
	}

	public void setVaCounterId(Long vaCounterId) {
		this.vaCounterId = vaCounterId;
	}

	public int getCounterCount() {
		return counterCount;
	}

	public void setCounterCount(int counterCount) {
		this.counterCount = counterCount;
	}

	public Date getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(Date createdDate) {
		this.createdDate = createdDate;
	}

	public Date getLastUpdateDate() {
		return lastUpdateDate;
	}

	public void setLastUpdateDate(Date lastUpdateDate) {
		this.lastUpdateDate = lastUpdateDate;
	}

	public Organization getOrganization() {
		return organization;
	}

	public void setOrganization(Organization organization) {
		this.organization = organization;
	}

}
