/*
 * Asks the server for a user's security question through PUSLService.getSecurityQuestion. The call
 * is signed with the authorization and expires headers that the PUSLCommand base prepares for a
 * POST to /securityQuestion. The Retrofit callback turns the JSON status and error codes in the
 * response into either the question or a GUAError. Transport failures become network or internal
 * errors, and every result goes to the GetSecurityQuestionDelegate.
 */
package com.fentafen.gua.forgot;

import com.fentafen.gua.authentication.GetSecurityQuestionDelegate;
import com.fentafen.gua.errors.GUAError;
import com.fentafen.gua.errors.GUAError.ErrorCode;
import com.fentafen.gua.networking.pusl.PUSLCommand;
import com.fentafen.gua.networking.pusl.PUSLConfiguration;
import com.fentafen.gua.networking.pusl.PUSLService;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class GetSecurityQuestionCommand extends PUSLCommand<GetSecurityQuestionDelegate> {

  String username;

  public GetSecurityQuestionCommand(PUSLConfiguration puslConfiguration, PUSLService puslService,
      GetSecurityQuestionDelegate delegate, String username) {
    super(puslConfiguration, "/securityQuestion", "POST", puslService, delegate);
    this.username = username;
  }

  @Override
  public void doWork() {

    puslService.getSecurityQuestion(this.username, puslHeaders.getAuthorizationHeader(),
        puslHeaders.getExpiresHeader(), new Callback<GetSecurityQuestionResponse>() {

          @Override
          public void success(GetSecurityQuestionResponse t, Response response) {
            GUAError err = null;
            int status = t.getStatus();
            String errStatus = null;
            // A JSON status of 200 means success. The delegate gets callSucceeded first and the
            // question second, so anything that reacts to callSucceeded runs before the question
            // has been delivered.
            if (status == 200) {
              getDelegate().callSucceeded();

              getDelegate().securityQuestionObtained(t.getSecurityQuestion());

            } else if (t.hasError("5002")) {
              err =
                  new GUAError(String.format("Account not found for user '%s'", username),
                      ErrorCode.AccountNotFound);
              errStatus = "5002";
            } else if (t.hasError("5003")) {
              err = GUAError.invalidData("Invalid data/username sent to server");
              errStatus = "5003";
            } else if (t.hasError("5001")) {
              err = GUAError.invalidData("Invalid data/username sent to server");
              errStatus = "5001";
            } else if (t.hasError("5020")) {
              err = GUAError.serverException();
              errStatus = "5020";
            } else {
              err =
                  GUAError
                      .internalError("Unexpected response (non documented json status) from server while getting security questions");
              // Any error code not matched above becomes an internal error, tagged with the first
              // error code the response carries.
              errStatus = t.getFirstAvailableError();
            }

            // err stays null only on the 200 branch. Otherwise the JSON status and the matched
            // code are attached, so callers can inspect the server's raw values.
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
