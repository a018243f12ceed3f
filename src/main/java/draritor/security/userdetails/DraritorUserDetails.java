/*
 * Adapts a User to Spring Security's UserDetails. The constructor wraps the User in a Credential,
 * and getPassword and getUsername cast it back, so the Credential built here always holds a User.
 * No authorities are granted, and all four account-state checks return true, so no account is
 * turned away for being expired, locked or disabled.
 */
package draritor.security.userdetails;

import draritor.va.core.entity.User;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;

import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.userdetails.UserDetails;

/**
 * The logged-in principal: getCredential().getOriginal() is the User that logged in.
 */
public class DraritorUserDetails implements UserDetails {

	private static final long serialVersionUID = 1L;

	private final Credential credential;

	public DraritorUserDetails(User user) {
		this.credential = new Credential(user);
	}

	public Credential getCredential() {
		return credential;
	}

	/**
	 * Casts back what the constructor stored. If the constructor was given null, getPassword and
	 * getUsername throw NullPointerException here.
	 */
	private User user() {
		return (User) credential.getOriginal();
	}

	@Override
	public Collection<? extends GrantedAuthority> getAuthorities() {
		return Collections.emptyList();
	}

	@Override
	public String getPassword() {
		return user().getPassword();
	}

	@Override
	public String getUsername() {
		// The login id is the username Spring Security sees. DraritorUserDetailsService looks
		// users up by the same value.
		return user().getLoginId();
	}

	@Override
	public boolean isAccountNonExpired() {
		return true;
	}

	@Override
	public boolean isAccountNonLocked() {
		return true;
	}

	@Override
	public boolean isCredentialsNonExpired() {
		return true;
	}

	@Override
	public boolean isEnabled() {
		return true;
	}

	/**
	 * The object behind a principal.
	 */
	public static class Credential implements Serializable {

		private static final long serialVersionUID = 1L;

		/**
		 * Kept as Object, so readers such as ContextHelper.getUser must cast it back to User.
		 */
		private final Object original;

		public Credential(Object original) {
			this.original = original;
		}

		public Object getOriginal() {
			return original;
		}
	}
}
