package com.fentafen.gua.authentication.saml;

import com.fentafen.gua.commands.BaseCommand;
import com.fentafen.gua.commands.CommandDelegate;
import com.fentafen.gua.networking.NetworkClientFactory;
import com.fentafen.gua.providers.ServiceProvider;

import org.apache.http.cookie.Cookie;

public abstract class ServiceProviderCommand<T extends CommandDelegate>
		extends BaseCommand<T> {

	protected ServiceProviderCommand(final ServiceProvider provider,
			final T delegate) {
		super(provider, delegate);
	}

	/**
	 * Obtains a valid shibboleth session from issued cookies, or return _null_
	 * if not found.
	 *
	 * @return A valid ShibbolethSession, or _null_ if no cookie matched.
	 */
	protected ShibbolethSession getSessionFromCookies() {
		// Reads the client's shared cookie store, so a cookie left by any earlier request counts
		// too.
		for (Cookie cookie : NetworkClientFactory.getStore().getCookies()) {
			// Shibboleth session cookie names begin with this prefix followed by an
			// application-specific suffix. The first matching cookie wins.
			if (cookie.getName().startsWith("_shibsession_")) {
				return new ShibbolethSession(cookie);
			}
		}

		return null;
	}
}
