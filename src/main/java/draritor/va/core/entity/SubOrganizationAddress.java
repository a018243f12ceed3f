/*
 * Maps SUB_ORGANIZATION_ADDRESS, one address belonging to a SubOrganization. This entity owns the
 * SUB_ORGANIZATION_ID foreign key that SubOrganization's address set is mapped by. City, province
 * and country are free text rather than links to the City, Province or Country entities.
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
@Table(name = "SUB_ORGANIZATION_ADDRESS")
public class SubOrganizationAddress implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Key generated by the database on insert; null until persisted.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long subOrganizationAddressId;

	private String address;

	private String city;

	/**
	 * Plain text with no link to the Province entity, so no value here is checked against stored
	 * provinces.
	 */
	private String province;

	private String country;

	private String postalCode;

	/**
	 * Any string is accepted; this class puts no constraint on the type.
	 */
	private String addressType;

	/**
	 * The owning side of the link, so this field decides the stored SUB_ORGANIZATION_ID. Because
	 * both directions are eager, loading an address loads its SubOrganization, which in turn loads
	 * its address and contact sets.
	 */
	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "SUB_ORGANIZATION_ID")
	private SubOrganization subOrganization;

	public Long getSubOrganizationAddressId() {
		return subOrganizationAddressId;
	}

	public void setSubOrganizationAddressId(Long subOrganizationAddressId) {
		this.subOrganizationAddressId = subOrganizationAddressId;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getPostalCode() {
		return postalCode;
	}

	public void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
	}

	public String getAddressType() {
		return addressType;
	}

	public void setAddressType(String addressType) {
		this.addressType = addressType;
	}

	public SubOrganization getSubOrganization() {
		return subOrganization;
	}

	/**
	 * Must be called for an address to be saved under a sub-organization. Adding the address to
	 * the parent's set alone does not write the column.
	 */
	public void setSubOrganization(SubOrganization subOrganization) {
		this.subOrganization = subOrganization;
	}

}
