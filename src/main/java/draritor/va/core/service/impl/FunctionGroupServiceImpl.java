/*
 * Reads function groups: one by exact code, or a paged search. In the search the code must match
 * exactly, while name and description match any part of the text, ignoring case.
 */
package draritor.va.core.service.impl;

import draritor.va.core.entity.role.FunctionGroup;
import draritor.va.core.service.FunctionGroupService;

import java.util.List;

import org.springframework.stereotype.Service;

@Service("functionGroupService")
public class FunctionGroupServiceImpl extends HibernateService implements FunctionGroupService {

	@Override
	public FunctionGroup getByFunctionGroupCode(String functionGroupCode) {
		return first(session().createQuery("from FunctionGroup where functionGroupCode = :code", FunctionGroup.class)
				.setParameter("code", functionGroupCode));
	}

	@Override
	public List<FunctionGroup> searchFunctionGroup(String functionGroupCode, String name, String description, int offset, int limit) {
		// Blank arguments drop their condition. For example, searchFunctionGroup(null, "Adm", "",
		// 0, 10) queries only lower(name) like :p2 with the value "%adm%", ordered by id, and
		// returns the first ten rows.
		return page(search(FunctionGroup.class, "functionGroupId", "functionGroupCode = ?", functionGroupCode,
				"lower(name) like ?", like(name), "lower(description) like ?", like(description)), offset, limit);
	}
}
