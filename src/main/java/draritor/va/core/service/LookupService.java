/*
 * Reads Lookup entries: a page of entries from one lookup group, or a single entry by group code
 * and lookup code.
 */
package draritor.va.core.service;

import draritor.va.core.entity.Lookup;
import draritor.va.core.service.exception.BusinessException;
import java.util.List;

public interface LookupService {

	List<Lookup> getLookupByLookupGroupCode(String lookupGroupCode, int offset, int limit) throws BusinessException;

	Lookup getLookupByGroupdCodeAndCode(String lookupGroupCode, String lookupCode) throws BusinessException;
}
