/*
 * Sends an encrypted token to the PUSL validateSecurityLink endpoint and turns the reply into
 * delegate calls. doWork wraps the token in a PUSLDataMap and passes it, with the authorization
 * and expiry headers, to puslService.validateToken. The anonymous Callback then reports either a
 * validation result or a GUAError. Outcomes read from the JSON status go through success, while
 * Retrofit failures go through failure.
 */
package com.fentafen.gua.forgot;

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

class ValidateTokenCommand extends
		PUSLCommand<ValidateTokenDelegate> {

	private String token;

	public ValidateTokenCommand(String token, PUSLConfiguration puslConfiguration, PUSLService puslService, ValidateTokenDelegate delegate) {
		// Fixes the endpoint path and HTTP method for this command; the token is only stored here
		// and is read once doWork runs.
		super(puslConfiguration, "/validateSecurityLink", "POST", puslService, delegate);

		this.token = token;
	}

	@Override
	public void doWork() {
		PUSLDataMap dataMap = new PUSLDataMap();
		dataMap.put("encryptedToken", token);

		this.puslService.validateToken(dataMap, puslHeaders.getAuthorizationHeader(), puslHeaders.getExpiresHeader(),
				new Callback<PUSLResponse>() {

					@Override
					public void success(PUSLResponse puslResponse, Response response) {
						GUAError error = null;
						// The status comes from the parsed JSON body via getStatus, not from the
						// Retrofit Response.
						int statusCode = puslResponse.getStatus();
                        String errorCodeStr = null;

						if (statusCode == 200) {
							getDelegate().callSucceeded();
							getDelegate().validationResult(ValidateTokenDelegate.ValidateResult.TokenValidated);
						} else if (puslResponse.hasError("5009")) {
							getDelegate().callSucceeded();
							getDelegate().validationResult(ValidateTokenDelegate.ValidateResult.TokenRejected);
						} else if (puslResponse.hasError("5008")) {
							error = GUAError.invalidData("Invalid data sent to server in validate token call");
                            errorCodeStr = "5008";
						} else if (puslResponse.hasError("5014")) {
							error = new GUAError("Invalid Security Code", ErrorCode.InvalidCVV);
                            errorCodeStr = "5014";
						} else if (puslResponse.hasError("5015")) {
							error = new GUAError("Security answer was incorrect", ErrorCode.SecurityAnswerIncorrect);
                            errorCodeStr = "5015";
						} else if (puslResponse.hasError("5020")) {
							error = GUAError.serverException();
                            errorCodeStr = "5020";
						} else {
							error = GUAError.internalError(
									"Unexpected response (non documented json status) from server while validating token");
                            errorCodeStr = puslResponse.getFirstAvailableError();
						}

                        // Only the branches that set error reach here; status 200 and code 5009
                        // leave it null.
                        if(error != null) {
                            error.setStatusCode(statusCode);
                            error.setErrorCodeStr(errorCodeStr);

                            getDelegate().callFailed(error);
                        }
					}

					@Override
					public void failure(RetrofitError retrofitError) {
						GUAError error;
						// No status or code string is attached on this path, since there is no
						// parsed PUSLResponse.
						if (retrofitError.isNetworkError()) {
							error = GUAError.networkError(retrofitError.getMessage(), retrofitError.getCause());
						} else {
							error = GUAError.internalError(retrofitError.getMessage(), retrofitError.getCause());
						}

						getDelegate().callFailed(error);
					}
				});
	}
}
