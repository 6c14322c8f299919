/*
 * Read-only holder of the security question reply: a status number, the error codes, and the
 * questions a new account may choose from.
 */
package com.fentafen.gua.networking.pusl.json.questions;

import java.util.List;

/**
 * The security question list; status 1 is success.
 */
public class SecurityQuestionsResponse {

    private int status;
    private List<String> errors;
    private List<SecurityQuestion> securityQuestion;

    public int getStatus() {
        return status;
    }

    public List<String> getErrors() {
        return errors;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller that changes it changes this reply.
     */
    public List<SecurityQuestion> getSecurityQuestion() {
        return securityQuestion;
    }
}
