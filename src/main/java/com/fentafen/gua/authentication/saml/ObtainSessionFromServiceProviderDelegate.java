/*
 * Package-private callback that receives the session from the final exchange.
 */
package com.fentafen.gua.authentication.saml;

import com.fentafen.gua.commands.CommandDelegate;

interface ObtainSessionFromServiceProviderDelegate extends CommandDelegate {
	void obtainedSession(ShibbolethSession session);
}
