/*
 * Maps a row of the BANK table: a database-generated id with a code and a name. OrganizationBank
 * refers to it through its BANK_ID join column.
 */
package draritor.va.core.entity;

import java.io.Serializable;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "BANK")
public class Bank implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * A boxed Long, so a bank that has not been saved has a null id until the database assigns
	 * one.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long bankId;

	private String bankCode;

	private String bankName;

	public Long getBankId() {
		return bankId;
	}

	public void setBankId(Long bankId) {
		this.bankId = bankId;
	}

	public String getBankCode() {
		return bankCode;
	}

	public void setBankCode(String bankCode) {
		this.bankCode = bankCode;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

}
