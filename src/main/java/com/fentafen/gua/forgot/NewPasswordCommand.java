/*
 * Sends the new password and the validated token to the server with PUSLService.changePassword, as
 * a POST to /newPassword signed with the headers from the PUSLCommand base. The response's JSON
 * status and error codes are mapped onto GUAError kinds and handed to the delegate: invalid data,
 * account not found, wrong security answer, password unchanged, server error or internal error.
 * Transport failures become network or internal errors. In the change-password flow the delegate
 * is ChangePasswordCommand, which passes the outcome on.
 */
package com.fentafen.gua.forgot;

import com.fentafen.gua.commands.CommandDelegate;
import com.fentafen.gua.errors.GUAError;
import com.fentafen.gua.errors.GUAError.ErrorCode;
import com.fentafen.gua.networking.pusl.PUSLCommand;
import com.fentafen.gua.networking.pusl.PUSLConfiguration;
import com.fentafen.gua.networking.pusl.PUSLDataMap;
import com.fentafen.gua.networking.pusl.PUSLService;
import com.fentafen.gua.networking.pusl.json.PUSLResponse;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

class NewPasswordCommand extends PUSLCommand<CommandDelegate> {
  private String username;
  private String token;
  private String newPassword;
  private String appName;

  public NewPasswordCommand(String username, String token, String newPassword, String appName,
      PUSLConfiguration configuration, PUSLService service, CommandDelegate delegate) {
    super(configuration, "/newPassword", "POST", service, delegate);
    this.username = username;
    this.token = token;
    this.newPassword = newPassword;
    this.appName = appName;
  }

  @Override
  public void doWork() {
    // The body carries the username, the token under the key encryptedToken, the new password, a
    // sign-in address and the app name, each passed through as given.
    PUSLDataMap dataDict = new PUSLDataMap();
    dataDict.put("username", username);
    dataDict.put("encryptedToken", token);
    dataDict.put("username", username);
    dataDict.put("newPassword", newPassword);
    dataDict.put("signInURL", "http://signin.example/");
    dataDict.put("appName", appName);
    
    puslService.changePassword(dataDict, puslHeaders.getAuthorizationHeader(),
        puslHeaders.getExpiresHeader(), new Callback<PUSLResponse>() {

          @Override
          public void success(PUSLResponse t, Response arg1) {
            GUAError err = null;
            int status = t.getStatus();
            String errStatus = null;
            // Only a JSON status of 200 counts as success; the HTTP response itself is not
            // examined.
            if (status == 200) {
              getDelegate().callSucceeded();
            } else if (t.hasError("5001")) {
              err = GUAError.invalidData("Invalid data sent to server");
              errStatus = "5001";
            } else if (t.hasError("5008")) {
              err = GUAError.invalidData("Invalid data sent to server");
              errStatus = "5008";
            } else if (t.hasError("5010")) {
              err = GUAError.invalidData("Invalid data sent to server");
              errStatus = "5010";
            } else if (t.hasError("5012")) {
              err = GUAError.invalidData("Invalid data sent to server");
              errStatus = "5012";
            } else if (t.hasError("5013")) {
              err = GUAError.invalidData("Invalid data sent to server");
              errStatus = "5013";
            } else if (t.hasError("5002")) {
              err = new GUAError("Account not found", ErrorCode.AccountNotFound);
              errStatus = "5002";
            } else if (t.hasError("5009")) {
              err =
                  new GUAError("Security answer rejected/incorrect",
                      ErrorCode.SecurityAnswerIncorrect);
              errStatus = "5009";
            } else if (t.hasError("5011")) {
              err =
                  new GUAError(
                      "New password is the same as the old password - to change passwords the new must differ from the old",
                      ErrorCode.NewPasswordIsSameAsOldPassword);
              errStatus = "5011";
            } else if (t.hasError("5020")) {
              err = GUAError.serverException();
              errStatus = "5020";
            } else {
              err =
                  GUAError
                      .internalError("Unexpected response (non documented json status) from server while getting security questions");
              // Unmatched codes fall back to an internal error, tagged with the first error code
              // the response carries.
              errStatus = t.getFirstAvailableError();
            }

            // err is null only when the status was 200, so a success never also triggers
            // callFailed.
            if (err != null) {
              err.setStatusCode(status);
              err.setErrorCodeStr(errStatus);
              getDelegate().callFailed(err);
            }
          }

          @Override
          public void failure(RetrofitError error) {
            GUAError err = null;
            if (error.isNetworkError()) {
              err = GUAError.networkError(error.getMessage(), error.getCause());
            } else {
              err = GUAError.internalError(error.getMessage(), error.getCause());
            }
            getDelegate().callFailed(err);
          }
        });
  }
}
