/*
 * Asks the PUSL service to send a forgot-password email for a username. The username, app URL and
 * security answer are posted as a data map, together with the authorization and expires headers
 * taken from the inherited puslHeaders. A reply status of 200 reports success; otherwise the error
 * codes inside the response are matched in a fixed order and turned into a GUAError carrying both
 * the status and the matched code. Retrofit failures are split into network and internal errors.
 * Unlike the basic-auth commands in this package, nothing is logged through AuthenticationManager.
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

/**
 *  Command responsible for sending an email with a link to a forgot password request.
 *
 */
public class SendForgotPasswordEmailCommand extends PUSLCommand<CommandDelegate> {
    private String username;
    private String securityAnswer;
    private String appUrl;

    public SendForgotPasswordEmailCommand(String username, String securityAnswer, String appUrl, 
            PUSLConfiguration puslConfiguration, PUSLService puslService,
            CommandDelegate delegate) {
        // The path "/securityAnswer" and method "POST" go to the superclass along with the
        // configuration; doWork never names them again and makes the call through
        // sendForgotPasswordEmail.
        super(puslConfiguration, "/securityAnswer", "POST", puslService,
                delegate);
        this.username = username;
        this.securityAnswer = securityAnswer;
        this.appUrl = appUrl;
    }

    /*
     * Send the request for the forgot password email 
     */
    @Override
    public void doWork() {
        // The keys "username", "appUrl" and "securityAnswer" are the field names the service
        // receives, and the values are the constructor arguments as given.
        PUSLDataMap postData = new PUSLDataMap();
        postData.put("username", this.username);
        postData.put("appUrl", this.appUrl);
        postData.put("securityAnswer", this.securityAnswer);

        puslService.sendForgotPasswordEmail(postData,
                puslHeaders.getAuthorizationHeader(),
                puslHeaders.getExpiresHeader(), new Callback<PUSLResponse>() {
                    @Override
                    public void success(PUSLResponse puslResponse,
                            Response response) {

                        GUAError error = null;

                        // responseCode is the status inside the parsed PUSL response body, not the
                        // HTTP status of the Retrofit Response.
                        int responseCode = puslResponse.getStatus();
                        String errorCode = null;

                        if (responseCode == 200) {
                            getDelegate().callSucceeded();
                        } else if (puslResponse.hasError("5002")) {
                            error = new GUAError("Account not found",
                                    ErrorCode.AccountNotFound);
                            errorCode = "5002";
                        } else if (puslResponse.hasError("5001")) {
                            // 5001, 5003, 5004, 5005 and 5016 all map to the same invalid-data
                            // error; only the stored code string tells them apart.
                            error = GUAError
                                .invalidData("Invalid data sent to forgot password email call");
                            errorCode = "5001";
                        } else if (puslResponse.hasError("5003")) {
                            error = GUAError
                                .invalidData("Invalid data sent to forgot password email call");
                            errorCode = "5003";
                        } else if (puslResponse.hasError("5004")) {
                            error = GUAError
                                .invalidData("Invalid data sent to forgot password email call");
                            errorCode = "5004";
                        } else if (puslResponse.hasError("5005")) {
                            error = GUAError
                                .invalidData("Invalid data sent to forgot password email call");
                            errorCode = "5005";
                        } else if (puslResponse.hasError("5016")) {
                            error = GUAError
                            .invalidData("Invalid data sent to forgot password email call");
                            errorCode = "5016";
                        } else if (puslResponse.hasError("5006")){
                            // 5006 and 5007 get their own error codes, TemporaryAccountLock and
                            // SecurityAnswerIncorrect, so callers can branch on the code instead
                            // of the message.
                            error = new GUAError("Server reports the account has been locked",
                                    ErrorCode.TemporaryAccountLock);
                            errorCode = "5006";
                        } else if (puslResponse.hasError( "5007")) {
                            error = new GUAError("Security answer was incorrect",
                                    ErrorCode.SecurityAnswerIncorrect);
                            errorCode = "5007";
                        } else if (puslResponse.hasError("5020")) {
                            error = GUAError.serverException();
                            errorCode = "5020";
                        } else {
                            // For an unlisted code, the code string comes from
                            // getFirstAvailableError rather than a literal.
                            error = GUAError
                                .internalError("Unexpected response (non documented json status) from server while requesting forgot password email");
                            errorCode = puslResponse.getFirstAvailableError();
                        }

                        // Status and code are attached only to failures; a 200 reply leaves error
                        // null and has already been reported.
                        if (error != null) {
                            error.setStatusCode(responseCode);
                            error.setErrorCodeStr(errorCode);
                            getDelegate().callFailed(error);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        GUAError guaError = null;

                        // isNetworkError separates transport failures such as timeouts from
                        // everything else Retrofit raises, like HTTP error statuses or conversion
                        // failures, which are reported as internal errors. No status or code
                        // string is set in either case.
                        if (error.isNetworkError()) {
                            guaError = GUAError.networkError(
                                    error.getMessage(), error.getCause());

                        } else {
                            guaError = GUAError.internalError(
                                    error.getMessage(), error.getCause());
                        }

                        getDelegate().callFailed(guaError);
                    }
                });
    }
}
