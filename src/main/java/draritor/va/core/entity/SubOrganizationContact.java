/*
 * Maps SUB_ORGANIZATION_CONTACT, a typed contact value belonging to one SubOrganization. This
 * entity owns the SUB_ORGANIZATION_ID key that SubOrganization's contact set is mapped by.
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
@Table(name = "SUB_ORGANIZATION_CONTACT")
public class SubOrganizationContact implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Key generated by the database on insert; null until persisted.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long subOrganizationContactId;

	/**
	 * The type and the contact value are both free strings, and nothing here checks their format.
	 */
	private String contactType;

	private String contact;

	/**
	 * The owning side: setting this field, not adding to the parent's set, stores the link. The
	 * parent is loaded eagerly.
	 */
	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "SUB_ORGANIZATION_ID")
	private SubOrganization subOrganization;

	public Long getSubOrganizationContactId() {
		return subOrganizationContactId;
	}

	public void setSubOrganizationContactId(Long subOrganizationContactId) {
		this.subOrganizationContactId = subOrganizationContactId;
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

	public SubOrganization getSubOrganization() {
		return subOrganization;
	}

	public void setSubOrganization(SubOrganization subOrganization) {
		this.subOrganization = subOrganization;
	}

}
