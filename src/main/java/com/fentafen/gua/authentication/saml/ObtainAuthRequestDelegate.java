package com.fentafen.gua.authentication.saml;

import com.fentafen.gua.commands.CommandDelegate;

public interface ObtainAuthRequestDelegate extends CommandDelegate {
	/**
	 * Report back a successfully-obtained SAML2 Authentication Request.
	 *
	 * @param samlAuthRequest The SAML2 Authentication Request.
	 */
	void obtainedSAMLAuthRequest(final String samlAuthRequest);

	/**
	 * Called when a session cookie already exists, so no auth request is needed.
	 */
	void userIsAlreadyAuthorized(final ShibbolethSession session);

}
