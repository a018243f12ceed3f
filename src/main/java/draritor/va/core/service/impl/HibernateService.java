package draritor.va.core.service.impl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.query.Query;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

/**
 * Base of the services: the current Hibernate session of the Spring transaction, and paging.
 */
@Transactional
public abstract class HibernateService {

	@Autowired
	private SessionFactory sessionFactory;

	protected Session session() {
		return sessionFactory.getCurrentSession();
	}

	/**
	 * Runs the query from offset; a limit of -1 means every row.
	 */
	protected <T> List<T> page(Query<T> query, int offset, int limit) {
		query.setFirstResult(offset);
		if (limit != -1) {
			query.setMaxResults(limit);
		}
		return query.list();
	}

	/**
	 * A query of type narrowed by each condition whose value is given: the pairs are a condition
	 * with one "?" for its value, and the value; a null or empty value leaves its condition out.
	 */
	protected <T> Query<T> search(Class<T> type, String order, Object... conditionsAndValues) {
		return select("", type, type, " order by " + order, conditionsAndValues);
	}

	/**
	 * The number of rows of type that search(type, ..., conditionsAndValues) finds.
	 */
	protected Long count(Class<?> type, Object... conditionsAndValues) {
		return select("select count(*) ", Long.class, type, "", conditionsAndValues).uniqueResult();
	}

	private <R> Query<R> select(String select, Class<R> result, Class<?> type, String order, Object... conditionsAndValues) {
		StringBuilder hql = new StringBuilder(select + "from " + type.getSimpleName() + " where 1 = 1");
		Map<String, Object> values = new HashMap<String, Object>();
		for (int i = 0; i < conditionsAndValues.length; i += 2) {
			Object value = conditionsAndValues[i + 1];
			if (value != null && !"".equals(value)) {
				hql.append(" and ").append(((String) conditionsAndValues[i]).replace("?", ":p" + i));
				values.put("p" + i, value);
			}
		}
		Query<R> query = session().createQuery(hql + order, result);
		for (Map.Entry<String, Object> value : values.entrySet()) {
			query.setParameter(value.getKey(), value.getValue());
		}
		return query;
	}

	/**
	 * The value of a case-insensitive part match, or null when no text is given.
	 */
	protected String like(String text) {
		return text == null || text.isEmpty() ? null : "%" + text.toLowerCase() + "%";
	}

	protected <T> T first(Query<T> query) {
		List<T> list = query.setMaxResults(1).list();
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * Stores a new object with its generated id or writes a stored one back; returns the stored
	 * copy.
	 */
	@SuppressWarnings("unchecked")
	protected <T> T store(T entity, Object id) {
		if (id == null) {
			session().persist(entity);
			return entity;
		}
		return (T) session().merge(entity);
	}
}
