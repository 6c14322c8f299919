/*
 * Sends a card CVV proofing request with basic auth and the fingerprint found for the username.
 * The card number, PIN and CVV travel as HTTP headers, plus name, SSN and birth date when the user
 * is not yet ID proofed. doWork builds the headers, logs the endpoint and a masked copy of them,
 * then posts asynchronously. The callback maps the server's string status code to callSucceeded or
 * one callFailed on the delegate. Which constructor built the object decides the header set
 * through the isIDProofed flag.
 */
package com.fentafen.gua.cardproofing;

import android.text.format.DateFormat;

import com.c.a.a.f;
import com.loopj.android.http.RequestParams;
import com.google.gson.Gson;
import com.fentafen.gua.AuthenticationManager;
import com.fentafen.gua.authentication.saml.Fingerprint;
import com.fentafen.gua.cardproofing.json.CardProofingResponse;
import com.fentafen.gua.commands.CommandDelegate;
import com.fentafen.gua.commands.SaltingRequiredCommand;
import com.fentafen.gua.errors.GUAError;
import com.fentafen.gua.networking.NetworkClientFactory;
import com.fentafen.gua.networking.pusl.PUSLService;
import com.fentafen.gua.providers.ServiceProvider;

import java.io.UnsupportedEncodingException;
import java.util.Date;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.apache.http.message.BasicHeader;

public class CVVIDProofCommand extends SaltingRequiredCommand<CommandDelegate> {

	private String password;
	private String cardNumber;
	private String pin;
	private String cvv;
	
	/**
	 * True for the card-only constructor; the identity constructor resets it to false after
	 * chaining, and doWork picks the header set from it.
	 */
	private boolean isIDProofed;
	
	private String firstName;
	private String lastName;
	private String socialSecurityNumber;
	private Date dateOfBirth;
	
	public CVVIDProofCommand(ServiceProvider provider, PUSLService service, String username, String password, String cardNumber, String pin, String cvv, CommandDelegate callback) {
		super(username, service, provider, callback);
		this.password = password;
		this.cardNumber = cardNumber;
		this.pin = pin;
		this.cvv = cvv;
		isIDProofed = true;
	}
	
	public CVVIDProofCommand(ServiceProvider provider, PUSLService service, String username,
                             String password, String firstName, String lastName,
                             String socialSecurityNumber, Date dateOfBirth, String cardNumber,
                             String pin, String cvv, CommandDelegate callback) {
		this(provider, service, username, password, cardNumber, pin, cvv, callback);
		this.firstName = firstName;
		this.lastName = lastName;
		this.socialSecurityNumber = socialSecurityNumber;
		this.dateOfBirth = dateOfBirth;
		// Must follow the chained constructor call, which sets the flag to true; without this line
		// the identity fields would be stored but never sent.
		isIDProofed = false;
	}
	

	/**
	 * Builds a same-length copy that keeps each header name in order but replaces every value with
	 * "****". The log then shows which fields were sent without their contents, and the real array
	 * is left as it was for the request.
	 */
	private static Header[] headersForLog(Header[] headers) {
		Header[] masked = new Header[headers.length];
		for (int i = 0; i < headers.length; i++) {
			masked[i] = new BasicHeader(headers[i].getName(), "****");
		}
		return masked;
	}

	public void doWork() {
        Header authHeader;
        try {
            // The header comes from the base command; an encoding failure there ends the command
            // as an internal error before anything is logged or sent.
            authHeader = createAuthorizationHeader(getUsername(), this.password);
        } catch(UnsupportedEncodingException e) {
            getDelegate().callFailed(GUAError.internalError("Could not obtain encoding for basic auth to occur"));
            return;
        }

        //
        // Find the fingerprint so that it can be placed in the header
        //

        Fingerprint fingerprint = Fingerprint.findFingerprint(getUsername());

        // The fingerprint is looked up by username; without one the request is not attempted.
        if(fingerprint == null) {
            getDelegate().callFailed(GUAError.internalError(String.format("Fingerprint could not be found for the user '%s'", getUsername())));
            return;
        }

        Header[] headers;

        // Already proofed users send five headers (auth, fingerprint, card, pin, CVV); others send
        // nine, adding name, SSN and a yyyyMMdd birth date, so 7 March 1990 becomes "19900307".
        if(this.isIDProofed) {
            // [Construct headers for CVV call when user is already ID Proofed]
            headers = new Header[] {
                    authHeader,
                    new BasicHeader("_idp_fp", fingerprint.getFingerprintData()),
                    new BasicHeader("card", cardNumber),
                    new BasicHeader("pin", pin),
                    new BasicHeader("CVV", cvv) };
        } else {
            // [Construct headers for card proofing when user is not already ID Proofed]
            headers = new Header[] {
                    authHeader,
                    new BasicHeader("_idp_fp", fingerprint.getFingerprintData()),
                    new BasicHeader("FirstName", this.firstName),
                    new BasicHeader("LastName", this.lastName),
                    new BasicHeader("SSN", this.socialSecurityNumber),
                    new BasicHeader("DOB", DateFormat.format("yyyyMMdd", this.dateOfBirth).toString()),
                    new BasicHeader("card", cardNumber),
                    new BasicHeader("pin", pin),
                    new BasicHeader("CVV", cvv)
            };
        }

        String requestUrl = getProvider().getCardProofingCVVIdProofUrl();
        AuthenticationManager.logEndpoint(requestUrl);
        AuthenticationManager.logHeaders(headersForLog(headers));

        // The body is an empty RequestParams with a text/plain content type; all request data
        // travels in the headers.
        NetworkClientFactory.getAsyncHttpClient().post(
                null,
                requestUrl,
                headers,
                new RequestParams(),
                "text/plain; charset=UTF-8",
                new f() {
                    @Override
                    public void onSuccess(String responseData) {

                        GUAError error = null;
                        String responseCode = null;

                        try {
                            CardProofingResponse response = new Gson().fromJson(responseData, CardProofingResponse.class);
                            // responseCode is captured before branching so a failure branch can
                            // attach it below. If Gson throws, or returns null for an empty body
                            // so getStatusCode throws, it stays null and the catch reports an
                            // internal error.
                            responseCode = response.getStatusCode();

                            // Codes are compared as strings. "0" is the only success, 5005 through
                            // 5010 map to specific errors, and any other value, including a null
                            // code, becomes an internal error.
                            if("0".equals(responseCode)) {
                                AuthenticationManager.logRequestSuccess("CVVIDProofCommand succeeded");
                                getDelegate().callSucceeded();

                                // success
                            } else if("5005".equals(responseCode)) {
                                // user has not been id proofed yet
                                error = new GUAError("Server reports user has not been id proofed", GUAError.ErrorCode.NotAnIdProofedUser);

                            } else if("5006".equals(responseCode)) {
                                // the card's pin is invalid
                                error = new GUAError("Invalid card pin", GUAError.ErrorCode.InvalidCardPin);

                            } else if("5007".equals(responseCode)) {
                                // the account is locked
                                error = new GUAError("Account locked", GUAError.ErrorCode.TemporaryAccountLock);

                            } else if("5008".equals(responseCode)) {
                                // the card does not exist
                                error = new GUAError("Card does not exist according to server", GUAError.ErrorCode.CardDoesNotExist);

                            } else if("5009".equals(responseCode)) {
                                // some kind of server failure occurred
                                error = GUAError.serverException();

                            } else if("5010".equals(responseCode)) {
                                // invalid CVV
                                error = new GUAError("Invalid CVV", GUAError.ErrorCode.InvalidCVV);

                            } else {
                                // unknown/unexpected code
                                error = GUAError.internalError("Unexpected cvv status response was returned from the server");
                            }
                        } catch(Exception e) {
                            error = GUAError.internalError("An unknown or unrecognized response was returned from the server", e);
                        }

                        // error stays null only on the "0" path, where callSucceeded has already
                        // run, so the delegate is notified once either way.
                        if(error != null) {
                            error.setErrorCodeStr(responseCode);
                            AuthenticationManager.logRequestFailure(error);
                            getDelegate().callFailed(error);
                        }

                    }

                    @Override
                    public void onFailure(Throwable e, String responseData) {
                        // getHttpResponse comes from the callback base; when it is null the status
                        // is recorded as 0.
                        int statusCode = getHttpResponse() != null
                                ? getHttpResponse().getStatusLine().getStatusCode() : 0;
                        // Only HTTP 401 is treated as an authentication failure; every other
                        // status, including 0, is reported as a network error with the status code
                        // attached.
                        GUAError error = statusCode == HttpStatus.SC_UNAUTHORIZED ? GUAError.authFailure("Authentication failure cvv id proofing", e) :
                                GUAError.networkError("Network failure cvv id proofing", e);
                        error.setStatusCode(statusCode);

                        AuthenticationManager.logRequestFailure(error);
                        getDelegate().callFailed(error);
                    }
                }
        );

	}
}
