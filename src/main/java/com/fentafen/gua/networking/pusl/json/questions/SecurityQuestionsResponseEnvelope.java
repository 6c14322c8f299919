/*
 * Wraps a SecurityQuestionsResponse and implements the PUSL envelope checks, treating a missing
 * response or any status other than 1 as failure.
 */
package com.fentafen.gua.networking.pusl.json.questions;

import com.fentafen.gua.networking.pusl.PUSLException;
import com.fentafen.gua.networking.pusl.json.PUSLResponseEnvelope;

import org.apache.commons.lang3.StringUtils;

public class SecurityQuestionsResponseEnvelope implements PUSLResponseEnvelope {

    private SecurityQuestionsResponse securityQuestionsResponse;

    public SecurityQuestionsResponseEnvelope() {
    }

    public SecurityQuestionsResponse getSecurityQuestionsResponse() {
        return securityQuestionsResponse;
    }

    public void setSecurityQuestionsResponse(SecurityQuestionsResponse securityQuestionsResponse) {
        this.securityQuestionsResponse = securityQuestionsResponse;
    }

    /**
     * The null check comes first so the status is never read from a missing response; that case
     * returns false.
     */
    @Override
    public boolean puslCallSucceeded() {
        boolean success = true;

        if (null == getSecurityQuestionsResponse()) {
            success = false;
        } else if (getSecurityQuestionsResponse().getStatus() != 1) {
            success = false;
        }
        return success;
    }

    /**
     * Reads the inner response with no null check, so it needs a response to be present. Errors
     * ["a", "b"] give the message "a, b".
     */
    @Override
    public PUSLException createExceptionForCallFailure() {
        String message = StringUtils.join(this.getSecurityQuestionsResponse().getErrors(),", ");
        return new PUSLException(message);
    }
}
