/*
 * Maps a row of ORGANIZATION_BANK, which ties an Organization to a Bank with the details of an
 * account. Besides the account number and name, it holds bin and lengthVa, each beside a future
 * value, plus a currency, a fund type, a balance, three flags and two timestamps. Both links are
 * eager many-to-one relations, and this side owns both join columns, BANK_ID and ORGANIZATION_ID.
 */
package draritor.va.core.entity;

import java.io.Serializable;
import java.math.BigDecimal;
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
@Table(name = "ORGANIZATION_BANK")
public class OrganizationBank implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long organizationBankId;

	private String bankAccountNumber;

	private String accountName;

	private String bin;

	/**
	 * A future value is stored beside bin, and lengthVa has one too. Nothing in this class copies
	 * a future value into the current field; any such change has to be made by the caller.
	 */
	private String futureBin;

	private String currency;

	private String fundType;

	/**
	 * Held as text, so any numeric use needs parsing first; for example, Integer.parseInt turns
	 * "16" into 16. A null or non-numeric value fails at that step.
	 */
	private String lengthVa;

	private String futureLengthVa;

	/**
	 * Null until set, because a BigDecimal field has no default amount.
	 */
	private BigDecimal balance;

	/**
	 * Primitive flags, so each is false on a new object until a setter changes it.
	 */
	private boolean bankRemoved;

	private boolean bankUpdated;

	private boolean vaGenerated;

	/**
	 * Both timestamps keep the time of day. The entity never fills them itself, so callers must
	 * set createdDate and lastUpdateDate.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	private Date createdDate;

	@Temporal(TemporalType.TIMESTAMP)
	private Date lastUpdateDate;

	/**
	 * No cascade is declared, so saving this row does not save the Bank. The Bank set here must
	 * already exist in the database.
	 */
	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "BANK_ID")
	private Bank bank;

	/**
	 * Setting this field is what stores the organization link. Organization's set persists new
	 * banks along with it but does not merge or remove them.
	 */
	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "ORGANIZATION_ID")
	private Organization organization;

	public Long getOrganizationBankId() {
		return organizationBankId;
	}

	public void setOrganizationBankId(Long organizationBankId) {
		this.organizationBankId = organizationBankId;
	}

	public String getBankAccountNumber() {
		return bankAccountNumber;
	}

	public void setBankAccountNumber(String bankAccountNumber) {
		this.bankAccountNumber = bankAccountNumber;
	}

	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public String getBin() {
		return bin;
	}

	public void setBin(String bin) {
		this.bin = bin;
	}

	public String getFutureBin() {
		return futureBin;
	}

	public void setFutureBin(String futureBin) {
		this.futureBin = futureBin;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getFundType() {
		return fundType;
	}

	public void setFundType(String fundType) {
		this.fundType = fundType;
	}

	public String getLengthVa() {
		return lengthVa;
	}

	public void setLengthVa(String lengthVa) {
		this.lengthVa = lengthVa;
	}

	public String getFutureLengthVa() {
		return futureLengthVa;
	}

	public void setFutureLengthVa(String futureLengthVa) {
		this.futureLengthVa = futureLengthVa;
	}

	public BigDecimal getBalance() {
		return balance;
	}

	public void setBalance(BigDecimal balance) {
		this.balance = balance;
	}

	public boolean isBankRemoved() {
		return bankRemoved;
	}

	public void setBankRemoved(boolean bankRemoved) {
		this.bankRemoved = bankRemoved;
	}

	public boolean isBankUpdated() {
		return bankUpdated;
	}

	public void setBankUpdated(boolean bankUpdated) {
		this.bankUpdated = bankUpdated;
	}

	public boolean isVaGenerated() {
		return vaGenerated;
	}

	public void setVaGenerated(boolean vaGenerated) {
		this.vaGenerated = vaGenerated;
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

	public Bank getBank() {
		return bank;
	}

	public void setBank(Bank bank) {
		this.bank = bank;
	}

	public Organization getOrganization() {
		return organization;
	}

	public void setOrganization(Organization organization) {
		this.organization = organization;
	}

}
