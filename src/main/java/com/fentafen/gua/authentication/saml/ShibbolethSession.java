package com.fentafen.gua.authentication.saml;

import com.fentafen.gua.networking.NetworkClientFactory;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.cookie.Cookie;

/**
 * A signed-in session at the service provider: its Shibboleth session cookie and the other cookies
 * the sign-in left in the client's store, which go along with it.
 */
public class ShibbolethSession {

	private final Cookie cookie;
	private final List<Cookie> otherCookies = new ArrayList<Cookie>();

	public ShibbolethSession(Cookie cookie) {
		this.cookie = cookie;
		for (Cookie other : NetworkClientFactory.getStore().getCookies()) {
			if (!other.getName().equals(cookie.getName())) {
				otherCookies.add(other);
			}
		}
	}

	public String getName() {
		return cookie.getName();
	}

	public String getValue() {
		return cookie.getValue();
	}

	public List<Cookie> getOtherCookies() {
		return otherCookies;
	}
}
