/*
 * Hashes and checks user passwords with BCrypt. As a Spring Security PasswordEncoder it offers the
 * same two operations under the standard names, and the user-level methods call those.
 */
package draritor.va.core.service.impl;

import draritor.va.core.entity.User;
import draritor.va.core.service.UserPasswordGenerator;

import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.stereotype.Service;

/**
 * Hashes passwords with BCrypt; the login checks passwords through this bean too.
 */
@Service("userPasswordGenerator")
public class UserPasswordGeneratorImpl implements UserPasswordGenerator, PasswordEncoder {

	/**
	 * BCrypt adds a random salt to each hash, so encoding the same password twice gives different
	 * strings. matches reads the salt back from the stored hash.
	 */
	private final BCryptPasswordEncoder encoder = new BCryptPasswordEncoder();

	@Override
	public void setHashedPasword(User user, String password) {
		user.setPassword(encode(password));
	}

	@Override
	public boolean verify(User user, String password) {
		// The plain password goes first and the stored hash second, the order matches expects.
		return matches(password, user.getPassword());
	}

	@Override
	public String encode(CharSequence rawPassword) {
		return encoder.encode(rawPassword);
	}

	@Override
	public boolean matches(CharSequence rawPassword, String encodedPassword) {
		return encoder.matches(rawPassword, encodedPassword);
	}
}
