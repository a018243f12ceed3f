/*
 * Maps a row of the LOOKUP table. Each row pairs a lookup code with a lookup value under a group
 * code.
 */
package draritor.va.core.entity;

import java.io.Serializable;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "LOOKUP")
public class Lookup implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * A boxed Long that stays null until the database assigns the id on insert.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long lookupId;

	/**
	 * Rows are grouped by this code. The entity itself does not enforce uniqueness of a code
	 * within its group.
	 */
	private String lookupGroupCode;

	private String lookupCode;

	private String lookupValue;

	public Long getLookupId() {
		return lookupId;
	}

	public void setLookupId(Long lookupId) {
		this.lookupId = lookupId;
	}

	public String getLookupGroupCode() {
		return lookupGroupCode;
	}

	public void setLookupGroupCode(String lookupGroupCode) {
		this.lookupGroupCode = lookupGroupCode;
	}

	public String getLookupCode() {
		return lookupCode;
	}

	public void setLookupCode(String lookupCode) {
		this.lookupCode = lookupCode;
	}

	public String getLookupValue() {
		return lookupValue;
	}

	public void setLookupValue(String lookupValue) {
		this.lookupValue = lookupValue;
	}

}
