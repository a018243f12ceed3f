/*
 * Maps a UNIT row that holds only a generated id and an eager many-to-one link to Organization
 * through ORGANIZATION_ID, so several units may belong to one organization.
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

/**
 * The organization unit that OrganizationService.saveOrganization creates with a new CO.
 */
@Entity
@Table(name = "UNIT")
public class Unit implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Key generated by the database on insert; null until persisted.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long unitId;

	/**
	 * Loaded eagerly with the unit. As the owning side, this field sets ORGANIZATION_ID.
	 */
	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "ORGANIZATION_ID")
	private Organization organization;

	public Long getUnitId() {
		return unitId;
	}

	public void setUnitId(Long unitId) {
		this.unitId = unitId;
	}

	public Organization getOrganization() {
		return organization;
	}

	public void setOrganization(Organization organization) {
		this.organization = organization;
	}

}
