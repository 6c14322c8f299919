package com.fentafen.gua.authentication;

import com.fentafen.gua.authentication.saml.ShibbolethSession;
import com.fentafen.gua.commands.CommandDelegate;

/**
 * Receives the outcome of a GUA session command: authenticated, needs a security answer, or
 * failed.
 */
public interface ObtainShibbolethSessionDelegate extends CommandDelegate {

    /**
     * Called by the GUA SDK if IJas User Authentication is successful and SAML Assertions are retrieved
     * @param shibbolethSession object containing the cookies, returnURL,
     */
    void userAuthenticated(ShibbolethSession shibbolethSession);

    /**
     * Called by the GUA SDK if the currently logged in user is configured to use a security question to authenticate.
     * @param securityQuestion which needs to be answered by the user before a SAML Assertion can be received
     */
	void securityAnswerRequired(String securityQuestion, String authRequest);
}
