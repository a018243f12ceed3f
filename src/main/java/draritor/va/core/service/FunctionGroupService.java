/*
 * Fetches one FunctionGroup by its code, or searches groups by code, name and description with
 * offset and limit paging.
 */
package draritor.va.core.service;

import draritor.va.core.entity.role.FunctionGroup;
import draritor.va.core.service.exception.BusinessException;
import java.util.List;

public interface FunctionGroupService {

	FunctionGroup getByFunctionGroupCode(String functionGroupCode) throws BusinessException;

	List<FunctionGroup> searchFunctionGroup(String functionGroupCode, String name, String description, int offset, int limit) throws BusinessException;
}
