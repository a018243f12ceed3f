/*
 * Returns the User behind the principal in the current security context. It unwraps the
 * DraritorUserDetails that DraritorUserDetailsService builds and casts without checks, so the
 * caller needs an authentication with such a principal.
 */
package draritor.va.core.common.util;

import draritor.security.userdetails.DraritorUserDetails;
import draritor.va.core.entity.User;

import org.springframework.security.core.context.SecurityContextHolder;

public class ContextHelper {

	/**
	 * The logged-in user.
	 */
	public static User getUser() {
		DraritorUserDetails userDetails = (DraritorUserDetails) SecurityContextHolder.getContext().getAuthentication().getPrincipal();
		return (User) userDetails.getCredential().getOriginal();
	}
}
