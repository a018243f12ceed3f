/*
 * Maps a PROVINCE row: a code, a display value and an eagerly loaded Country linked through
 * COUNTRY_ID. The accessors only get and set fields.
 */
package draritor.va.core.entity;

import java.io.Serializable;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Table(name = "PROVINCE")
public class Province implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * A primitive long key, so an unsaved Province reads 0 rather than null until the database
	 * assigns an id.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private long provinceId;

	private String provinceCode;

	private String provinceValue;

	/**
	 * Many-to-one: many provinces can share one Country, and loading a province always loads its
	 * country as well.
	 */
	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "COUNTRY_ID")
	private Country country;

	public long getProvinceId() {
		return provinceId;
	}

	public void setProvinceId(long provinceId) {
		this.provinceId = provinceId;
	}

	public String getProvinceCode() {
		return provinceCode;
	}

	public void setProvinceCode(String provinceCode) {
		this.provinceCode = provinceCode;
	}

	public String getProvinceValue() {
		return provinceValue;
	}

	public void setProvinceValue(String provinceValue) {
		this.provinceValue = provinceValue;
	}

	public Country getCountry() {
		return country;
	}

	public void setCountry(Country country) {
		this.country = country;
	}

}
