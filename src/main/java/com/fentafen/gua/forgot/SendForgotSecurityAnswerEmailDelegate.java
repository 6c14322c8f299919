package com.fentafen.gua.forgot;

import com.fentafen.gua.commands.CommandDelegate;

/**
 * Delegate interface for handling the success and failure of the SendForgotSecurityAnswerEmailCommand
 *
 */
public interface SendForgotSecurityAnswerEmailDelegate extends CommandDelegate {
    /**
     * Handle the sending of the email (from the reset security answer email endpoint)
     * 
     * @param sessionId the session id that can be used to complete the flow to perform the reset
     */
    public void emailSent(String sessionId);
}
