/*
 * Maps BOOK_LEDGER_VIEW rows: ids, transaction type and number, description, amount, drCr and the
 * balance after the transaction. The class has no setters, so its values come only from JPA
 * filling the fields on load. Only some fields have getters.
 */
package draritor.va.core.entity.view;

import draritor.va.core.common.util.FormatterUtil;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * A row of the book ledger, which the rest of the virtual-account system fills.
 */
@Entity
@Table(name = "BOOK_LEDGER_VIEW")
public class BookLedgerView implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	private Long bookLedgerId;

	/**
	 * Plain Long columns rather than associations, so no Organization or SubOrganization is loaded
	 * with a row.
	 */
	private Long organizationId;

	private Long subOrganizationId;

	private String transactionType;

	@Temporal(TemporalType.TIMESTAMP)
	private Date postDate;

	private String transTypeCode;

	private String transTypeName;

	private String transactionNumber;

	private String description;

	private BigDecimal trxAmount;

	/**
	 * Kept as a nullable Long. Its allowed values are not defined in this class.
	 */
	private Long drCr;

	private BigDecimal balanceAfterTransaction;

	/**
	 * Returns text produced by FormatterUtil.dateTimestampFullFormat rather than the Date, so the
	 * format and null handling depend on that method.
	 */
	public String getPostDate() {
		return FormatterUtil.dateTimestampFullFormat(postDate);
	}

	public String getTransTypeCode() {
		return transTypeCode;
	}

	public String getTransTypeName() {
		return transTypeName;
	}

	public String getTransactionNumber() {
		return transactionNumber;
	}

	public String getDescription() {
		return description;
	}

	public BigDecimal getTrxAmount() {
		return trxAmount;
	}

	public Long getDrCr() {
		return drCr;
	}

	public BigDecimal getBalanceAfterTransaction() {
		return balanceAfterTransaction;
	}
}
