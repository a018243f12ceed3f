/*
 * Spring Security calls loadUserByUsername with the submitted username. The method asks
 * UserService for the User with that login id and wraps a found User in DraritorUserDetails. A
 * null result and a BusinessException both end as UsernameNotFoundException, and the second keeps
 * its cause, so the login fails the same way in either case.
 */
package draritor.security.userdetails;

import draritor.va.core.entity.User;
import draritor.va.core.service.UserService;
import draritor.va.core.service.exception.BusinessException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.stereotype.Service;

/**
 * Loads the principal of a login from the users table.
 */
@Service("draritorUserDetailsService")
public class DraritorUserDetailsService implements UserDetailsService {

	@Autowired
	private UserService userService;

	@Override
	public UserDetails loadUserByUsername(String username) {
		try {
			User user = userService.getUserByLoginId(username);
			if (user == null) {
				throw new UsernameNotFoundException(username);
			}
			return new DraritorUserDetails(user);
		} catch (BusinessException e) {
			throw new UsernameNotFoundException(username, e);
		}
	}
}
