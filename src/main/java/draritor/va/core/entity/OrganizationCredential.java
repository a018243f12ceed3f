/*
 * Maps one row of ORGANIZATION_CREDENTIAL, which holds an organization's outgoing mail settings,
 * several sets of remote-service login values and endpoints, a notification setting and a cashback
 * expiry period. JPA fills the fields directly because @Id sits on a field. The accessors only
 * read and write those fields, with no checks or conversions. Both associations load eagerly, so
 * reading a credential also loads its Organization and its NotificationTransactionType.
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
import javax.persistence.OneToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@Table(name = "ORGANIZATION_CREDENTIAL")
public class OrganizationCredential implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The database assigns the key on insert (IDENTITY), so the field stays null on a new instance
	 * until the entity is persisted.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long organizationCredentialId;

	/**
	 * Stored with both date and time. Nothing in this class sets it, so it stays null unless a
	 * caller assigns it before saving.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	private Date createdDate;

	private String email;

	private String emailPass;

	/**
	 * The port is kept as text, so a caller that needs a number must parse it. Nothing here checks
	 * the format.
	 */
	private String port;

	private String smtp;

	/**
	 * auth is a String, not a boolean, so any text is accepted and stored unchanged.
	 */
	private String auth;

	/**
	 * Like auth, this is free text rather than a boolean flag.
	 */
	private String starttls;

	private String scpUid;

	private String scpPwd;

	private String scpMid;

	private String sourceId;

	private String userSource;

	private String passSource;

	private String inquiryUrl;

	private String paymentUrl;

	private String fcmKey;

	private String disbursementSignature;

	/**
	 * A Long wrapper, so null can be stored separately from 0.
	 */
	private Long cashbackExpireDurationDay;

	/**
	 * Many-to-one: several credential rows may point at the same NotificationTransactionType
	 * through NOTIFICATION_TRANSACTION_TYPE_ID.
	 */
	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "NOTIFICATION_TRANSACTION_TYPE_ID")
	private NotificationTransactionType notificationTransactionType;

	/**
	 * One-to-one without mappedBy, so this entity owns the ORGANIZATION_ID column. Setting this
	 * field is what stores the link.
	 */
	@OneToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "ORGANIZATION_ID")
	private Organization organization;

	public Long getOrganizationCredentialId() {
		return organizationCredentialId;
	}

	public void setOrganizationCredentialId(Long organizationCredentialId) {
		this.organizationCredentialId = organizationCredentialId;
	}

	/**
	 * Returns the stored Date object itself, so changing the result also changes this entity's
	 * value.
	 */
	public Date getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(Date createdDate) {
		this.createdDate = createdDate;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getEmailPass() {
		return emailPass;
	}

	public void setEmailPass(String emailPass) {
		this.emailPass = emailPass;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public String getSmtp() {
		return smtp;
	}

	public void setSmtp(String smtp) {
		this.smtp = smtp;
	}

	public String getAuth() {
		return auth;
	}

	public void setAuth(String auth) {
		this.auth = auth;
	}

	public String getStarttls() {
		return starttls;
	}

	public void setStarttls(String starttls) {
		this.starttls = starttls;
	}

	public String getScpUid() {
		return scpUid;
	}

	public void setScpUid(String scpUid) {
		this.scpUid = scpUid;
	}

	public String getScpPwd() {
		return scpPwd;
	}

	public void setScpPwd(String scpPwd) {
		this.scpPwd = scpPwd;
	}

	public String getScpMid() {
		return scpMid;
	}

	public void setScpMid(String scpMid) {
		this.scpMid = scpMid;
	}

	public String getSourceId() {
		return sourceId;
	}

	public void setSourceId(String sourceId) {
		this.sourceId = sourceId;
	}

	public String getUserSource() {
		return userSource;
	}

	public void setUserSource(String userSource) {
		this.userSource = userSource;
	}

	public String getPassSource() {
		return passSource;
	}

	public void setPassSource(String passSource) {
		this.passSource = passSource;
	}

	public String getInquiryUrl() {
		return inquiryUrl;
	}

	public void setInquiryUrl(String inquiryUrl) {
		this.inquiryUrl = inquiryUrl;
	}

	public String getPaymentUrl() {
		return paymentUrl;
	}

	public void setPaymentUrl(String paymentUrl) {
		this.paymentUrl = paymentUrl;
	}

	public String getFcmKey() {
		return fcmKey;
	}

	public void setFcmKey(String fcmKey) {
		this.fcmKey = fcmKey;
	}

	public String getDisbursementSignature() {
		return disbursementSignature;
	}

	public void setDisbursementSignature(String disbursementSignature) {
		this.disbursementSignature = disbursementSignature;
	}

	public Long getCashbackExpireDurationDay() {
		return cashbackExpireDurationDay;
	}

	public void setCashbackExpireDurationDay(Long cashbackExpireDurationDay) {
		this.cashbackExpireDurationDay = cashbackExpireDurationDay;
	}

	public NotificationTransactionType getNotificationTransactionType() {
		return notificationTransactionType;
	}

	public void setNotificationTransactionType(NotificationTransactionType notificationTransactionType) {
		this.notificationTransactionType = notificationTransactionType;
	}

	public Organization getOrganization() {
		return organization;
	}

	public void setOrganization(Organization organization) {
		this.organization = organization;
	}

}
