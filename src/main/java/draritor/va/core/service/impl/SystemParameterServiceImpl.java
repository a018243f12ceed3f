/*
 * Fetches one system parameter by its code, or null when no parameter has that code.
 */
package draritor.va.core.service.impl;

import draritor.va.core.entity.SystemParameter;
import draritor.va.core.service.SystemParameterService;

import org.springframework.stereotype.Service;

@Service("systemParameterService")
public class SystemParameterServiceImpl extends HibernateService implements SystemParameterService {

	@Override
	public SystemParameter getSystemParameterByCode(String systemParameterCode) {
		// setMaxResults(1) limits the query to a single row even if codes repeat.
		return first(session().createQuery("from SystemParameter where systemParameterCode = :code", SystemParameter.class)
				.setParameter("code", systemParameterCode));
	}
}
