/*
 * Maps SUB_ORGANIZATION, a child of an Organization with a code, name, email, status, an effective
 * date range, two binary images, and sets of addresses and contacts. Both sets are the inverse
 * side (mappedBy "subOrganization"), so the SUB_ORGANIZATION_ID column is written from each
 * child's subOrganization field, not from membership in the set. Loading a sub-organization
 * eagerly pulls in its Organization and both sets. SUBSELECT fetching loads the sets for every
 * sub-organization returned by one query with one extra query per set type.
 */
package draritor.va.core.entity;

import java.io.Serializable;
import java.util.Date;
import java.util.Set;
import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.Lob;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;

@Entity
@Table(name = "SUB_ORGANIZATION")
public class SubOrganization implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * A primitive long key, so it reads 0 before the entity is persisted.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private long subOrganizationId;

	private String subOrganizationCode;

	private String name;

	private String email;

	private String status;

	/**
	 * Either end of the effective range may be null. Nothing here checks that the start comes
	 * before the end.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	private Date effectiveDateFrom;

	@Temporal(TemporalType.TIMESTAMP)
	private Date effectiveDateTo;

	/**
	 * Stored as a large object and read with every load, since nothing marks it lazy. The getter
	 * and setter share the same array reference.
	 */
	@Lob
	private byte[] subOrgLogo;

	/**
	 * Same handling as subOrgLogo: an eagerly read large object whose array reference is shared
	 * with callers.
	 */
	@Lob
	private byte[] backgroundCard;

	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "ORGANIZATION_ID")
	private Organization organization;

	/**
	 * Cascades PERSIST and MERGE, so saving or merging this entity also saves or merges the
	 * addresses in the set. Removal is not cascaded. Each address must have its subOrganization
	 * set to this object, or its link column stays empty.
	 */
	@OneToMany(mappedBy = "subOrganization", fetch = FetchType.EAGER, cascade = { CascadeType.PERSIST, CascadeType.MERGE })
	@Fetch(FetchMode.SUBSELECT)
	private Set<SubOrganizationAddress> subOrganizationAddress;

	/**
	 * Cascades PERSIST only, so unlike the addresses, merging a detached SubOrganization does not
	 * merge changes made to its contacts.
	 */
	@OneToMany(mappedBy = "subOrganization", fetch = FetchType.EAGER, cascade = CascadeType.PERSIST)
	@Fetch(FetchMode.SUBSELECT)
	private Set<SubOrganizationContact> subOrganizationContact;

	public long getSubOrganizationId() {
		return subOrganizationId;
	}

	public void setSubOrganizationId(long subOrganizationId) {
		this.subOrganizationId = subOrganizationId;
	}

	public String getSubOrganizationCode() {
		return subOrganizationCode;
	}

	public void setSubOrganizationCode(String subOrganizationCode) {
		this.subOrganizationCode = subOrganizationCode;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public Date getEffectiveDateFrom() {
		return effectiveDateFrom;
	}

	public void setEffectiveDateFrom(Date effectiveDateFrom) {
		this.effectiveDateFrom = effectiveDateFrom;
	}

	public Date getEffectiveDateTo() {
		return effectiveDateTo;
	}

	public void setEffectiveDateTo(Date effectiveDateTo) {
		this.effectiveDateTo = effectiveDateTo;
	}

	public byte[] getSubOrgLogo() {
		return subOrgLogo;
	}

	public void setSubOrgLogo(byte[] subOrgLogo) {
		this.subOrgLogo = subOrgLogo;
	}

	public byte[] getBackgroundCard() {
		return backgroundCard;
	}

	public void setBackgroundCard(byte[] backgroundCard) {
		this.backgroundCard = backgroundCard;
	}

	public Organization getOrganization() {
		return organization;
	}

	public void setOrganization(Organization organization) {
		this.organization = organization;
	}

	/**
	 * Returns null, not an empty set, on a new instance until a set is assigned or loaded.
	 */
	public Set<SubOrganizationAddress> getSubOrganizationAddress() {
		return subOrganizationAddress;
	}

	/**
	 * Replaces the whole set. Because this is the inverse side, each element's subOrganization
	 * field decides what is stored.
	 */
	public void setSubOrganizationAddress(Set<SubOrganizationAddress> subOrganizationAddress) {
		this.subOrganizationAddress = subOrganizationAddress;
	}

	public Set<SubOrganizationContact> getSubOrganizationContact() {
		return subOrganizationContact;
	}

	public void setSubOrganizationContact(Set<SubOrganizationContact> subOrganizationContact) {
		this.subOrganizationContact = subOrganizationContact;
	}

}
