/*
 * Starts identity proofing for a user and hands the returned questions to the delegate. doWork
 * builds a basic authorization header from the username and password, looks up the stored
 * Fingerprint for the username, and posts both with the name, SSN and birth date as request
 * headers; the form body is empty. If either of those two setup steps fails, the call ends early
 * through callFailed. The reply body is parsed as InitiateResponse, whose status and error codes
 * are mapped to delegate calls, while onFailure separates refused credentials (401) from other
 * failures.
 */
package com.fentafen.gua.idproofing;

import android.text.format.DateFormat;

import com.c.a.a.f;
import com.loopj.android.http.RequestParams;
import com.google.gson.Gson;
import com.fentafen.gua.AuthenticationManager;
import com.fentafen.gua.authentication.saml.Fingerprint;
import com.fentafen.gua.commands.SaltingRequiredCommand;
import com.fentafen.gua.errors.GUAError;
import com.fentafen.gua.errors.GUAError.ErrorCode;
import com.fentafen.gua.idproofing.json.InitiateResponse;
import com.fentafen.gua.networking.NetworkClientFactory;
import com.fentafen.gua.networking.pusl.PUSLService;
import com.fentafen.gua.providers.ServiceProvider;

import java.io.UnsupportedEncodingException;
import java.util.Date;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

public class InitiateCommand extends SaltingRequiredCommand<InitiateIDProofDelegate> {

	private String password;
	private String firstName;
	private String lastName;
	private String ssn;
	private Date dob;

	public InitiateCommand(ServiceProvider provider, PUSLService puslService, IDProofableUser user,
	                       InitiateIDProofDelegate delegate) {
		// user is dereferenced here, so it must not be null; its values are read at construction,
		// so replacing them on the user object later does not affect the request.
		super(user.getUsername(), puslService, provider, delegate);

		this.password = user.getPassword();
		this.firstName = user.getFirstName();
		this.lastName = user.getLastName();
		this.ssn = user.getSsn();
		this.dob = user.getDob();
	}

	@Override
	public void doWork() {
		Header authHeader = null;
		try {
			// An encoding failure here stops the call before any network work, and the delegate
			// gets one internalError.
			authHeader = createAuthorizationHeader(getUsername(), password);
		} catch (UnsupportedEncodingException e) {
			getDelegate().callFailed(
					GUAError.internalError("Could not obtain encoding for basic auth to occur"));

			return;
		}

		// Without a stored fingerprint for this username no request is sent.
		Fingerprint f = Fingerprint.findFingerprint(getUsername());
		if (f == null) {
			getDelegate().callFailed(GUAError.internalError(
					String.format("Fingerprint could not be found for the user '%s'", getUsername())));
			return;
		}

		// The DOB header carries the birth date formatted as eight digits, year then month then
		// day.
		Header[] headers = new Header[]{
				authHeader,
				new BasicHeader("_idp_fp", f.getFingerprintData()),
				new BasicHeader("FirstName", firstName),
				new BasicHeader("LastName", lastName),
				new BasicHeader("SSN", ssn),
				new BasicHeader("DOB",
						DateFormat.format("yyyyMMdd", dob).toString())
		};

        String apiUrl = getProvider().getIDProofingInitiateUrl();

        AuthenticationManager.logEndpoint(apiUrl);
        // Logs header names with every value replaced, so the SSN and credentials do not reach the
        // log through this call.
        AuthenticationManager.logHeaders(maskedHeaders(headers));

		NetworkClientFactory.getAsyncHttpClient().post(null, apiUrl, headers, new RequestParams(),
				"application/x-www-form-urlencoded; charset=UTF-8", new f() {
					@Override
					public void onSuccess(String s) {
						try {
							Gson gson = new Gson();
							// Any exception thrown inside this try, from a malformed body, a null
							// parse result or a delegate call, ends in the catch below as
							// internalError.
							InitiateResponse responseObject = gson.fromJson(s, InitiateResponse.class);

							GUAError error = null;
							int statusCode = responseObject.getStatus();
                            String errorCodeStr = null;

							if (statusCode == 200) {
                                AuthenticationManager.logRequestSuccess("InitiateCommand succeeded");
								getDelegate().callSucceeded();
								getDelegate().questionsReturned(responseObject.getQrq());
							} else if (responseObject.hasError("4303")) {
								error = new GUAError("Account locked", ErrorCode.TemporaryAccountLock);
                                errorCodeStr = "4303";
							} else if (responseObject.hasError("4304")) {
								error = new GUAError("Account locked", ErrorCode.TemporaryAccountLock);
                                errorCodeStr = "4304";
							} else if (responseObject.hasError("4305")) {
								error = new GUAError("Lifetime account lock", ErrorCode.LifetimeAccountLock);
                                errorCodeStr = "4305";
							} else if (responseObject.hasError("4306")) {
								error = GUAError.serverException();
                                errorCodeStr = "4306";
							} else if (responseObject.hasError("4316")) {
								error = new GUAError("Questions exhausted", ErrorCode.QuestionsExhausted);
                                errorCodeStr = "4316";
							} else if (responseObject.hasError("4320")) {
								error = new GUAError("User is already id proofed", ErrorCode.UserIsAlreadyIDProofed);
                                errorCodeStr = "4320";
							} else if (responseObject.hasError("4312")) {
								error = GUAError.invalidData("Invalid data sent");
                                errorCodeStr = "4312";
							} else {
								error = GUAError.internalError("An unknown or unrecognized response was returned from the server");
                                errorCodeStr = responseObject.getFirstAvailableError();
							}

							if(error != null) {
                                error.setStatusCode(statusCode);
                                error.setErrorCodeStr(errorCodeStr);

                                AuthenticationManager.logRequestFailure(error);
                                getDelegate().callFailed(error);
							}
						} catch (Exception e) {
							getDelegate().callFailed(
									GUAError.internalError("An unknown or unrecognized response was returned from the server", e));
						}
					}

					@Override
					public void onFailure(Throwable throwable, String s) {
						// Reads the status from the HTTP response when one was received, else 0.
						// A 401 means the basic auth credentials were refused.
						int statusCode = getHttpResponse() != null
								? getHttpResponse().getStatusLine().getStatusCode() : 0;

                        GUAError error;
                        if(statusCode == 401) {
                            error = GUAError.authFailure("Authentication failure during initiate id proofing call", throwable);
                        } else {
                            error = GUAError.networkError("Network failure during initiate id proofing call", throwable);
                        }

                        error.setStatusCode(statusCode);

                        AuthenticationManager.logRequestFailure(error);
						getDelegate().callFailed(error);
					}
				});
	}

	/**
	 * Copies the array, keeping each header name but replacing its value with "***"; null entries
	 * stay null, so ("SSN", value) becomes ("SSN", "***").
	 */
	private static Header[] maskedHeaders(Header[] headers) {
		Header[] masked = new Header[headers.length];
		for (int i = 0; i < headers.length; i++) {
			masked[i] = headers[i] == null ? null : new BasicHeader(headers[i].getName(), "***");
		}
		return masked;
	}
}
