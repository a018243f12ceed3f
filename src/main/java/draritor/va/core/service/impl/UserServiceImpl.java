/*
 * Reads and writes users in the transaction's session. It lists an organization's users in id
 * order, finds one by login id, and persists, merges or deletes users, the last by id.
 */
package draritor.va.core.service.impl;

import draritor.va.core.entity.User;
import draritor.va.core.service.UserService;

import java.util.List;

import org.springframework.stereotype.Service;

@Service("userService")
public class UserServiceImpl extends HibernateService implements UserService {

	@Override
	public List<User> findUserByOrganizationId(long organizationId) {
		return session().createQuery("from User where organization.organizationId = :id order by userId", User.class)
				.setParameter("id", organizationId).list();
	}

	@Override
	public User getUserByLoginId(String loginId) {
		return first(session().createQuery("from User where loginId = :loginId", User.class).setParameter("loginId", loginId));
	}

	@Override
	public void saveUser(User user) {
		// persist is for new users; edited users go through updateUser, which merges them.
		session().persist(user);
	}

	@Override
	public void updateUser(User user) {
		session().merge(user);
	}

	@Override
	public void deleteUser(long userId) {
		session().delete(session().get(User.class, userId));
	}
}
