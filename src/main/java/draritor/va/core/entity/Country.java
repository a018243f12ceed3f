/*
 * Maps a row of the COUNTRY table: a database-generated id with a country code and a country
 * value.
 */
package draritor.va.core.entity;

import java.io.Serializable;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "COUNTRY")
public class Country implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * A primitive long, so a Country that has not been saved reads 0 here rather than null.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private long countryId;

	private String countryCode;

	private String countryValue;

	public long getCountryId() {
		return countryId;
	}

	public void setCountryId(long countryId) {
		this.countryId = countryId;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public String getCountryValue() {
		return countryValue;
	}

	public void setCountryValue(String countryValue) {
		this.countryValue = countryValue;
	}

}
