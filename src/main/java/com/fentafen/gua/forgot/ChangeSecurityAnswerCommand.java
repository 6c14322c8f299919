/*
 * Changes a user's security answer in two steps. ValidateSecurityAnswerTokenCommand first checks
 * the security token together with the username, password and session id. Only on TokenValidated
 * does ResetAnswerCommand run with the new question id and answer. Both steps use this command's
 * ServiceProvider, and the reset step reports back to this object, whose callbacks pass the final
 * result to the caller's delegate.
 */
package com.fentafen.gua.forgot;

import com.fentafen.gua.commands.BaseCommand;
import com.fentafen.gua.commands.CommandDelegate;
import com.fentafen.gua.errors.GUAError;
import com.fentafen.gua.errors.GUAError.ErrorCode;
import com.fentafen.gua.networking.pusl.PUSLService;
import com.fentafen.gua.providers.ServiceProvider;

public class ChangeSecurityAnswerCommand extends BaseCommand<CommandDelegate> implements
    CommandDelegate {

  String username;
  String password;
  String securityToken;
  String sessionId;
  String securityQuestionId;
  String securityAnswer;
  PUSLService puslService;

  public ChangeSecurityAnswerCommand(String username, String password, String securityToken,
      String sessionId, String securityQuestionId, String securityAnswer,
      ServiceProvider provider, PUSLService puslService, CommandDelegate delegate) {
    super(provider, delegate);
    this.username = username;
    this.password = password;
    this.securityToken = securityToken;
    this.sessionId = sessionId;
    this.securityQuestionId = securityQuestionId;
    this.securityAnswer = securityAnswer;
    this.puslService = puslService;
  }

  @Override
  public void doWork() {
    new ValidateSecurityAnswerTokenCommand(this.username, this.password, this.securityToken,
        this.sessionId, this.getProvider(), new ValidateSecurityAnswerTokenDelegate() {

          @Override
          public void validationResult(ValidateResult result) {
            if (result == ValidateResult.TokenValidated) {
              new ResetAnswerCommand(username, password, securityToken, sessionId,
                  securityQuestionId, securityAnswer, getProvider(), puslService,
                  ChangeSecurityAnswerCommand.this).execute();
            } else {
              // A rejected token stops the flow with a TokenRejected error before any reset
              // request is made.
              getDelegate().callFailed(
                  new GUAError("Token sent to server was rejected", ErrorCode.TokenRejected));
            }
          }

          @Override
          public void callFailed(GUAError e) {
            getDelegate().callFailed(e);
          }

          // Only validationResult drives the next step; passing this on would tell the caller the
          // change succeeded before the answer was reset.
          @Override
          public void callSucceeded() {
            // we don't care about this
          }
        }).execute();
  }

  /**
   * Called once ResetAnswerCommand finishes, because this object is its delegate.
   */
  @Override
  public void callSucceeded() {
    getDelegate().callSucceeded();
  }

  @Override
  public void callFailed(GUAError e) {
    getDelegate().callFailed(e);
  }

}
