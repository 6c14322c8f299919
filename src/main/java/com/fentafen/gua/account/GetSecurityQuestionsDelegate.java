/*
 * Callback contract for the security-question fetch: it adds securityQuestionsFound to the usual
 * CommandDelegate success and failure callbacks.
 */
package com.fentafen.gua.account;

import com.fentafen.gua.commands.CommandDelegate;
import com.fentafen.gua.networking.pusl.json.questions.SecurityQuestion;

import java.util.List;

public interface GetSecurityQuestionsDelegate extends CommandDelegate {

    public void securityQuestionsFound(List<SecurityQuestion> securityQuestions);
}
