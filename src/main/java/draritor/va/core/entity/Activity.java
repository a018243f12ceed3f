/*
 * Maps one row of the ACTIVITY table as a JPA entity. No field carries a Column annotation, so
 * each field maps to a column by JPA's default naming, and each field has a plain getter and
 * setter. Apart from the id and the creation date, every value is a free string, and the entity
 * checks none of them.
 */
package draritor.va.core.entity;

import java.io.Serializable;
import java.util.Date;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * An entry of the activity log that ActivityService.createActivity writes.
 */
@Entity
@Table(name = "ACTIVITY")
public class Activity implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * IDENTITY means the database fills the id on insert. A new Activity holds null here until the
	 * insert runs.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long activityId;

	private String loginId;

	private String subject;

	private String module;

	private String description;

	private String approvalStatus;

	private String settlementStatus;

	private String performedBy;

	/**
	 * Stored with the time of day, not only the date. The entity never sets this value itself, so
	 * whoever builds an Activity has to fill it.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	private Date createdDate;

	public Long getActivityId() {
		return activityId;
	}

	public void setActivityId(Long activityId) {
		this.activityId = activityId;
	}

	public String getLoginId() {
		return loginId;
	}

	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getModule() {
		return module;
	}

	public void setModule(String module) {
		this.module = module;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getApprovalStatus() {
		return approvalStatus;
	}

	public void setApprovalStatus(String approvalStatus) {
		this.approvalStatus = approvalStatus;
	}

	public String getSettlementStatus() {
		return settlementStatus;
	}

	public void setSettlementStatus(String settlementStatus) {
		this.settlementStatus = settlementStatus;
	}

	public String getPerformedBy() {
		return performedBy;
	}

	public void setPerformedBy(String performedBy) {
		this.performedBy = performedBy;
	}

	public Date getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(Date createdDate) {
		this.createdDate = createdDate;
	}

}
