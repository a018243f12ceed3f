/*
 * Maps FUNCTION_GROUP: a code, a name and a description under a generated id. User rows point here
 * through FUNCTION_GROUP_ID, and this class holds no link back to users.
 */
package draritor.va.core.entity.role;

import java.io.Serializable;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "FUNCTION_GROUP")
public class FunctionGroup implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Key generated by the database on insert; null until persisted.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long functionGroupId;

	/**
	 * FunctionGroupService fetches a group by this code, but the mapping does not declare it
	 * unique.
	 */
	private String functionGroupCode;

	private String name;

	private String description;

	public Long getFunctionGroupId() {
		return functionGroupId;
	}

	public void setFunctionGroupId(Long functionGroupId) {
		this.functionGroupId = functionGroupId;
	}

	public String getFunctionGroupCode() {
		return functionGroupCode;
	}

	public void setFunctionGroupCode(String functionGroupCode) {
		this.functionGroupCode = functionGroupCode;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
