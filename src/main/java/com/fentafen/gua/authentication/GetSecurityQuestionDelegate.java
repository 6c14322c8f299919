package com.fentafen.gua.authentication;

import com.fentafen.gua.commands.CommandDelegate;

/**
 * The question text is delivered on its own, with no question id.
 */
public interface GetSecurityQuestionDelegate extends CommandDelegate {

    /**
     * Called by the GUA SDK if the currently logged in user is configured to use a security question to authenticate.
     * @param questionText such as "What is your shoe size?"
     */
    public void securityQuestionObtained(String questionText);
}
