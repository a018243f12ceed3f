/*
 * Maps SYSTEM_PARAMETER as pairs of string code and string value, each with a generated id. There
 * are no relations or logic, and nothing in the mapping declares the code unique.
 */
package draritor.va.core.entity;

import java.io.Serializable;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "SYSTEM_PARAMETER")
public class SystemParameter implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Key generated by the database on insert; null until persisted.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long systemParameterId;

	private String systemParameterCode;

	/**
	 * Always stored as text, so a caller that needs a number or date must convert it.
	 */
	private String systemParameterValue;

	public Long getSystemParameterId() {
		return systemParameterId;
	}

	public void setSystemParameterId(Long systemParameterId) {
		this.systemParameterId = systemParameterId;
	}

	public String getSystemParameterCode() {
		return systemParameterCode;
	}

	public void setSystemParameterCode(String systemParameterCode) {
		this.systemParameterCode = systemParameterCode;
	}

	public String getSystemParameterValue() {
		return systemParameterValue;
	}

	public void setSystemParameterValue(String systemParameterValue) {
		this.systemParameterValue = systemParameterValue;
	}

}
