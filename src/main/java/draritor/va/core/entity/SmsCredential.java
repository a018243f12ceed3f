/*
 * Maps SMS_CREDENTIAL, which holds the login, sender, division and channel strings for an
 * organization together with created and last-update timestamps. The link to Organization is
 * many-to-one, so several rows may belong to one organization. The accessors store values as
 * given, and neither timestamp is filled automatically.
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
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@Table(name = "SMS_CREDENTIAL")
public class SmsCredential implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Key generated by the database on insert; it stays null on a new instance until it is
	 * persisted.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long smsCredentialId;

	private String userId;

	private String password;

	private String sender;

	private String division;

	private String channel;

	/**
	 * Stored with time of day. Nothing in this class sets it.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	private Date createdDate;

	/**
	 * Not refreshed on change by this class; a caller must set it whenever the row is updated.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	private Date lastUpdateDate;

	/**
	 * Unlike OrganizationCredential's one-to-one link, this is many-to-one, so one organization
	 * may have several SMS credential rows.
	 */
	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "ORGANIZATION_ID")
	private Organization organization;

	public Long getSmsCredentialId() {
		return smsCredentialId;
	}

	public void setSmsCredentialId(Long smsCredentialId) {
		this.smsCredentialId = smsCredentialId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public String getDivision() {
		return division;
	}

	public void setDivision(String division) {
		this.division = division;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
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
