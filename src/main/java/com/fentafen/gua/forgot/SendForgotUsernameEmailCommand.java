/*
 * Requests a forgot-username email from the PUSL service. The email address and app URL are posted
 * as a data map, with the authorization and expires headers from the inherited puslHeaders. A
 * response status of 200 reports success. Otherwise, the response's error codes are checked in a
 * fixed order and mapped to GUAErrors carrying the status and the matched code. Retrofit failures
 * are split into network and internal errors.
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
 *  Command responsible for sending an email with a link to a forgot username request.
 *
 */
public class SendForgotUsernameEmailCommand extends PUSLCommand<CommandDelegate> {
	
    String email;
    private String appUrl;
    
	public SendForgotUsernameEmailCommand(String email,  String appUrl,
			PUSLConfiguration puslConfiguration, PUSLService puslService,
			CommandDelegate delegate) {
		// The path "/forgotUsername" and method "POST" go to the superclass with the
		// configuration, while doWork sends through sendForgotUsernameEmail.
		super(puslConfiguration, "/forgotUsername", "POST", puslService,
				delegate);

        this.email = email;
        this.appUrl = appUrl;
	}

	/*
	 * Send the request for the forgot username email 
	 */
	@Override
	public void doWork() {

	    PUSLDataMap postData = new PUSLDataMap();
        // The address is sent under the key "emailId".
        postData.put("emailId", email );
        postData.put("appUrl", appUrl );


        puslService.sendForgotUsernameEmail(postData, puslHeaders.getAuthorizationHeader(), puslHeaders.getExpiresHeader(), new Callback<PUSLResponse>() {
            @Override
            public void success(PUSLResponse puslResponse, Response response) {

                GUAError error = null;

                // The status read here is the one inside the PUSL response body.
                int responseCode = puslResponse.getStatus();
                String errorCode = null;

                if (responseCode == 200) {
                    getDelegate().callSucceeded();
                } else if (puslResponse.hasError("4411")) {
                    // 4411 is the only code with its own ErrorCode, EmailNotFound, and its message
                    // includes the address that was searched.
                    error = new GUAError(String.format("Server could not find an account with the email '%s' - 4411 returned from forgot username email call", email), ErrorCode.EmailNotFound );
                    errorCode = "4411";
                }  else if (puslResponse.hasError( "4412")) {
                    // 4412 to 4414 share one invalid-data error, and 4415 gets a message naming
                    // the app URL; only the stored code string tells the first three apart. Codes
                    // are checked in order, so a response carrying both 4411 and 4412 reports
                    // 4411.
                    error = GUAError.invalidData("Invalid data sent to the forgot username email call" );
                    errorCode = "4412";
                }  else if (puslResponse.hasError("4413")) {
                    error = GUAError.invalidData("Invalid data sent to the forgot username email call" );
                    errorCode = "4413";
                }  else if (puslResponse.hasError( "4414")) {
                    error = GUAError.invalidData("Invalid data sent to the forgot username email call" );
                    errorCode = "4414";
                } else if (puslResponse.hasError( "4415")) {
                    error = GUAError.invalidData("Invalid App URL sent");
                    errorCode = "4415";
                }else {
                    // Any other code yields an internal error whose code string comes from
                    // getFirstAvailableError.
                    error = GUAError.internalError("Unexpected response (non documented json status) from server while requesting forgot username email");
                    errorCode = puslResponse.getFirstAvailableError();
                }

                if (error != null) {
                    error.setStatusCode(responseCode);
                    error.setErrorCodeStr(errorCode);
                    getDelegate().callFailed(error);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                GUAError guaError = null;

                // Transport failures become network errors, and everything else Retrofit raises
                // becomes an internal error; the message and cause are passed along in both cases.
                if (error.isNetworkError()) {
                    guaError = GUAError.networkError(error.getMessage(), error.getCause());

                } else {
                    guaError = GUAError.internalError(error.getMessage(), error.getCause());
                }
                getDelegate().callFailed(guaError);
            }
        });
	}


}
