/*
 * Declares fetching a single system parameter by its code, the only operation offered.
 */
package draritor.va.core.service;

import draritor.va.core.entity.SystemParameter;
import draritor.va.core.service.exception.BusinessException;

public interface SystemParameterService {

	SystemParameter getSystemParameterByCode(String systemParameterCode) throws BusinessException;
}
