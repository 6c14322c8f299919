package com.fentafen.gua.forgot;

import com.fentafen.gua.networking.pusl.json.PUSLResponse;

/**
 * Reply to the security question look-up: status, errors and the user's question text.
 */
public class GetSecurityQuestionResponse extends PUSLResponse {

    private String securityQuestion;

    public String getSecurityQuestion() {
        return securityQuestion;
    }
}
