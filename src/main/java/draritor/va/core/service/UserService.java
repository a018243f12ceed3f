/*
 * Declares user access: listing an organization's users, finding one by login id, and storing,
 * updating or deleting a user, the last by its id.
 */
package draritor.va.core.service;

import draritor.va.core.entity.User;
import draritor.va.core.service.exception.BusinessException;
import java.util.List;

public interface UserService {

	List<User> findUserByOrganizationId(long organizationId) throws BusinessException;

	User getUserByLoginId(String loginId) throws BusinessException;

	void saveUser(User user) throws BusinessException;

	void updateUser(User user) throws BusinessException;

	void deleteUser(long userId) throws BusinessException;
}
