/*
 * Reads the lookup entries of a group, either page by page in id order or as one entry picked by
 * group and code.
 */
package draritor.va.core.service.impl;

import draritor.va.core.entity.Lookup;
import draritor.va.core.service.LookupService;

import java.util.List;

import org.springframework.stereotype.Service;

@Service("lookupService")
public class LookupServiceImpl extends HibernateService implements LookupService {

	@Override
	public List<Lookup> getLookupByLookupGroupCode(String lookupGroupCode, int offset, int limit) {
		// A limit of -1 returns every entry from the offset on, and any other limit caps the page.
		return page(session().createQuery("from Lookup where lookupGroupCode = :group order by lookupId", Lookup.class)
				.setParameter("group", lookupGroupCode), offset, limit);
	}

	@Override
	public Lookup getLookupByGroupdCodeAndCode(String lookupGroupCode, String lookupCode) {
		// Both group and code must match, and only the first row found is returned, or null when
		// none matches.
		return first(session().createQuery("from Lookup where lookupGroupCode = :group and lookupCode = :code", Lookup.class)
				.setParameter("group", lookupGroupCode).setParameter("code", lookupCode));
	}
}
