/*
 * Lets a token validation report whether the token was accepted or rejected.
 */
package com.fentafen.gua.forgot;

import com.fentafen.gua.commands.CommandDelegate;

interface ValidateTokenDelegate extends CommandDelegate {
	enum ValidateResult {
		TokenValidated,
		TokenRejected
	}

	void validationResult(ValidateResult validateResult);
}
