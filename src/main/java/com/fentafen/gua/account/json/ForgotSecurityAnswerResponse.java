package com.fentafen.gua.account.json;

/**
 * Reply of the forgot-security-answer calls; statusCode "200" is success, and the first call
 * returns the sessionId the later ones send.
 */
public class ForgotSecurityAnswerResponse {

    private String statusCode;
    private String sessionId;

    public String getStatusCode() {
        return statusCode;
    }

    public String getSessionId() {
        return sessionId;
    }
}
