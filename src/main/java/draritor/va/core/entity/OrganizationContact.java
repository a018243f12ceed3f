/*
 * Maps a row of ORGANIZATION_CONTACT: a contact value with its contact type. It belongs to one
 * Organization through the ORGANIZATION_ID column.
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
@Table(name = "ORGANIZATION_CONTACT")
public class OrganizationContact implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long organizationContactId;

	/**
	 * Both the type and the contact are free strings, and the entity does not check either value
	 * against the other.
	 */
	private String contactType;

	private String contact;

	/**
	 * This side owns ORGANIZATION_ID, so setOrganization stores the link. Organization cascades
	 * only PERSIST to its contacts, so changes to a detached contact are not carried along when
	 * its organization is merged.
	 */
	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "ORGANIZATION_ID")
	private Organization organization;

	public Long getOrganizationContactId() {
		return organizationContactId;
	}

	public void setOrganizationContactId(Long organizationContactId) {
		this.organizationContactId = organizationContactId;
	}

	public String getContactType() {
		return contactType;
	}

	public void setContactType(String contactType) {
		this.contactType = contactType;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public Organization getOrganization() {
		return organization;
	}

	public void setOrganization(Organization organization) {
		this.organization = organization;
	}

}
