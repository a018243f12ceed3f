/*
 * Maps a user account in the USERS table: login id, password, name, email, type, status, a
 * security id, an effective date range, and eager links to a FunctionGroup and an Organization.
 * The accessors store and return values exactly as given, including the password string, with no
 * checks or transformation. Many users may share one function group and one organization.
 */
package draritor.va.core.entity;

import draritor.va.core.entity.role.FunctionGroup;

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
@Table(name = "USERS")
public class User implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * A primitive long key, so an unsaved user reads 0 rather than null.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private long userId;

	/**
	 * Nothing in the mapping declares the login id unique.
	 */
	private String loginId;

	/**
	 * Kept exactly as passed to setPassword.
	 */
	private String password;

	private String name;

	private String email;

	private String type;

	private String status;

	private String securityId;

	/**
	 * Nullable, with the time of day kept. No ordering against effectiveDateTo is enforced here.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	private Date effectiveDateFrom;

	@Temporal(TemporalType.TIMESTAMP)
	private Date effectiveDateTo;

	/**
	 * Many-to-one to the role package's FunctionGroup, loaded with every user.
	 */
	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "FUNCTION_GROUP_ID")
	private FunctionGroup functionGroup;

	/**
	 * Many-to-one to Organization through ORGANIZATION_ID, also loaded eagerly.
	 */
	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "ORGANIZATION_ID")
	private Organization organization;

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getLoginId() {
		return loginId;
	}

	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getSecurityId() {
		return securityId;
	}

	public void setSecurityId(String securityId) {
		this.securityId = securityId;
	}

	public Date getEffectiveDateFrom() {
		return effectiveDateFrom;
	}

	public void setEffectiveDateFrom(Date effectiveDateFrom) {
		this.effectiveDateFrom = effectiveDateFrom;
	}

	public Date getEffectiveDateTo() {
		return effectiveDateTo;
	}

	public void setEffectiveDateTo(Date effectiveDateTo) {
		this.effectiveDateTo = effectiveDateTo;
	}

	public FunctionGroup getFunctionGroup() {
		return functionGroup;
	}

	public void setFunctionGroup(FunctionGroup functionGroup) {
		this.functionGroup = functionGroup;
	}

	public Organization getOrganization() {
		return organization;
	}

	public void setOrganization(Organization organization) {
		this.organization = organization;
	}

}
