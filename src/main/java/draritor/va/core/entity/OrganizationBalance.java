/*
 * Holds one organization's balance summary in ORGANIZATION_BALANCE. This side owns the one-to-one
 * link through ORGANIZATION_ID, and Organization.organizationBalance maps the other side and
 * cascades every operation to it.
 */
package draritor.va.core.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToOne;
import javax.persistence.Table;

@Entity
@Table(name = "ORGANIZATION_BALANCE")
public class OrganizationBalance implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long organizationBalanceId;

	/**
	 * A BigDecimal keeps the decimal amount exactly. It is null until a value is set.
	 */
	private BigDecimal balanceSummary;

	/**
	 * Setting this field is what writes ORGANIZATION_ID. Assigning the balance on the Organization
	 * side alone leaves the column empty.
	 */
	@OneToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "ORGANIZATION_ID")
	private Organization organization;

	public Long getOrganizationBalanceId() {
		return organizationBalanceId;
	}

	public void setOrganizationBalanceId(Long organizationBalanceId) {
		this.organizationBalanceId = organizationBalanceId;
	}

	public BigDecimal getBalanceSummary() {
		return balanceSummary;
	}

	public void setBalanceSummary(BigDecimal balanceSummary) {
		this.balanceSummary = balanceSummary;
	}

	public Organization getOrganization() {
		return organization;
	}

	public void setOrganization(Organization organization) {
		this.organization = organization;
	}

}
