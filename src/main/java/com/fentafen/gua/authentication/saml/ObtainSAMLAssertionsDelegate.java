package com.fentafen.gua.authentication.saml;

import com.fentafen.gua.commands.CommandDelegate;

public interface ObtainSAMLAssertionsDelegate extends CommandDelegate {
	/**
	 * Holds the response data from successfully obtaining assertions.
	 * 
	 * @param samlAssertions
	 *            The SAML assertions returned by the IDP
	 */
	void obtainedSAMLAssertions(final String samlAssertions);

	/**
	 * Holds the security question text if the fingerprint is missing or
	 * unmatched (IDP returns HTTP error code 412). The app should prompt the
	 * user to enter the answer to the security question, and pass that data
	 * along.
	 * 
	 * @param securityQuestion
	 *            The security question text
	 * @param fingerprint
	 *            The fingerprint data
	 */
	void fingerprintMissingOrUnmatched(final String securityQuestion,
			final String fingerprint);
}
