/*
 * Resets a password in two steps: a ValidateTokenCommand checks the token, and only when it
 * reports TokenValidated does a NewPasswordCommand start. This object is the delegate for that
 * second step, so its own callSucceeded and callFailed just pass the final outcome to the caller's
 * delegate. A failure from either step reaches that delegate through callFailed.
 */
package com.fentafen.gua.forgot;

import com.fentafen.gua.commands.BaseCommand;
import com.fentafen.gua.commands.CommandDelegate;
import com.fentafen.gua.errors.GUAError;
import com.fentafen.gua.errors.GUAError.ErrorCode;
import com.fentafen.gua.networking.pusl.PUSLConfiguration;
import com.fentafen.gua.networking.pusl.PUSLService;

public class ChangePasswordCommand extends BaseCommand<CommandDelegate> implements CommandDelegate {
  String username;
  String token;
  String newPassword;
  PUSLConfiguration puslConfiguration;
  PUSLService puslService;
  String appName;

  public ChangePasswordCommand(String username, String token, String newPassword, String appName,
      PUSLConfiguration puslConfiguration, PUSLService puslService, CommandDelegate delegate) {
    super(delegate);
    this.username = username;
    this.token = token;
    this.newPassword = newPassword;
    this.puslConfiguration = puslConfiguration;
    this.puslService = puslService;
    this.appName = appName;

  }

  @Override
  public void doWork() {
    new ValidateTokenCommand(this.token, this.puslConfiguration, this.puslService,
        new ValidateTokenDelegate() {

          @Override
          public void validationResult(ValidateResult result) {
            if (result == ValidateResult.TokenValidated) {
              new NewPasswordCommand(username, token, newPassword, appName, puslConfiguration,
                  puslService, ChangePasswordCommand.this).execute();
            } else {
              // if we get here the token was rejected
              GUAError e =
                  new GUAError("Token sent to server was rejected", ErrorCode.TokenRejected);
              getDelegate().callFailed(e);
            }
          }

          @Override
          public void callFailed(GUAError e) {
            // forward up the call failed

            getDelegate().callFailed(e);
          }

          // The validation outcome arrives through validationResult, so nothing is passed on here;
          // passing it on would report success before the new password has been sent.
          @Override
          public void callSucceeded() {
            // don't care
          }

        }).execute();
  }

  @Override
  public void callFailed(GUAError e) {
    getDelegate().callFailed(e);
  }

  @Override
  public void callSucceeded() {
    getDelegate().callSucceeded();
  }
}
