package com.fentafen.gua.forgot;

import com.fentafen.gua.commands.CommandDelegate;

/**
 * Delegate for the validate security answer token command
 *
 */
public interface ValidateSecurityAnswerTokenDelegate extends CommandDelegate {
    /**
     * Outcome of a security answer token validation.
     */
    public enum ValidateResult {
        /**
         * Both values reach the delegate only after callSucceeded; a rejected token is not a
         * failure.
         */
        TokenValidated,      ///< the token was valid as expected 
        TokenRejected        ///< the token was rejected by the server
    }
    
    /**
     * Called upon the command successfully communicating with the server on whether it is able to validate the result
     * 
     * @param validateResult the result determining whether the token was validated or rejected
     */
    public void validationResult(ValidateResult validateResult);
}
