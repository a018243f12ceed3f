/*
 * Declares hashing a plain password into a user, and checking a plain password against the hash
 * the user already holds.
 */
package draritor.va.core.service;

import draritor.va.core.entity.User;
import draritor.va.core.service.exception.BusinessException;

public interface UserPasswordGenerator {

	void setHashedPasword(User user, String password) throws BusinessException;

	boolean verify(User user, String password) throws BusinessException;
}
