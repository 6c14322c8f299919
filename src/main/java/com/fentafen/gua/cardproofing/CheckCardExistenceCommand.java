/*
 * Asks the server whether a user's card exists by posting to the provider's card proofing initiate
 * URL, with basic auth and the fingerprint found for the username in headers. Users treated as
 * already ID proofed send only those two headers; others add first and last name, SSN and birth
 * date. The asynchronous callback turns the server's string status code into one callSucceeded or
 * callFailed on the delegate. Only a masked copy of the headers is logged.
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

/**
 * Command object used to perform an existence check of a card.
 *
 */
public class CheckCardExistenceCommand extends SaltingRequiredCommand<CommandDelegate> {

	private String password;
	/**
	 * Set by the constructor used: true for the username/password form, false for the identity
	 * form; doWork sends identity headers only when false.
	 */
	private boolean isUserConsideredIDProofed;
	
	private String firstName;
	private String lastName;
	private String socialSecurityNumber;
	private Date dateOfBirth;
	
	/**
	 * Constructor for CheckCardExistenceCommand which is used by non already id proofed users
	 */
	public CheckCardExistenceCommand(ServiceProvider provider, PUSLService service, String username, String password, String firstName, String lastName, String socialSecurityNumber, Date dateOfBirth, CommandDelegate callback) {
		super(username, service, provider, callback);
		this.password = password;
		this.firstName = firstName;
		this.lastName = lastName;
		this.socialSecurityNumber = socialSecurityNumber;
		this.dateOfBirth = dateOfBirth;
		isUserConsideredIDProofed = false;
	}
	
	/**
	 * Constructor for CheckCardExistenceCommand which is used by already id proofed users
	 */
	public CheckCardExistenceCommand(ServiceProvider provider, PUSLService service, String username, String password, CommandDelegate callback) {
		super(username, service, provider, callback);
		this.password = password;
		// The identity fields stay null here, which is fine because doWork reads them only when
		// this flag is false.
		isUserConsideredIDProofed = true;
	}
	

	/**
	 * Returns a new array with the same header names and every value replaced by "****", so
	 * logging shows which fields were sent but not their values.
	 */
	private static Header[] headersForLog(Header[] headers) {
		Header[] masked = new Header[headers.length];
		for (int i = 0; i < headers.length; i++) {
			masked[i] = new BasicHeader(headers[i].getName(), "****");
		}
		return masked;
	}

	/**
	 * Runs in order: auth header, then fingerprint, then request. A failure in either of the first
	 * two calls callFailed and returns without contacting the server.
	 */
	public void doWork() {
        Header authHeader;
        try {
            authHeader = createAuthorizationHeader(getUsername(), this.password);
        } catch(UnsupportedEncodingException e) {
            getDelegate().callFailed(GUAError.internalError("Could not obtain encoding for basic auth to occur"));
            return;
        }

        //
        // Find the fingerprint so that it can be placed in the header
        //

        Fingerprint fingerprint = Fingerprint.findFingerprint(getUsername());

        if(fingerprint == null) {
            getDelegate().callFailed(GUAError.internalError(String.format("Fingerprint could not be found for the user '%s'", getUsername())));
            return;
        }

        Header[] headers;

        // Two headers for proofed users against six otherwise; the birth date is rendered as
        // yyyyMMdd, so 31 December 1985 is sent as "19851231".
        if(this.isUserConsideredIDProofed) {
            // [Construct headers for card proofing when user is already ID Proofed]
            headers = new Header[] {
                    authHeader,
                    new BasicHeader("_idp_fp", fingerprint.getFingerprintData()) };
        } else {
            // [Construct headers for card proofing when user is not already ID Proofed]
            headers = new Header[] {
                    authHeader,
                    new BasicHeader("_idp_fp", fingerprint.getFingerprintData()),
                    new BasicHeader("FirstName", this.firstName),
                    new BasicHeader("LastName", this.lastName),
                    new BasicHeader("SSN", this.socialSecurityNumber),
                    new BasicHeader("DOB", DateFormat.format("yyyyMMdd", this.dateOfBirth).toString())
            };
        }

        String requestUrl = getProvider().getCardProofingInitiateUrl();
        AuthenticationManager.logEndpoint(requestUrl);
        AuthenticationManager.logHeaders(headersForLog(headers));

        // Content is an empty RequestParams with a text/plain type, so the server receives
        // everything through the headers.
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
                            // Gson may throw on malformed JSON or return null for an empty body.
                            // Either way the catch below turns it into an internal error with
                            // responseCode still null.
                            CardProofingResponse response = new Gson().fromJson(responseData, CardProofingResponse.class);

                            // now check the response code
                            responseCode = response.getStatusCode();
                            // "0" is success; 5001 to 5004 map to lock, missing card, server
                            // exception and invalid data. Anything else, including a null code
                            // when the field is absent, becomes an internal error.
                            if("0".equals(responseCode)) {
                                AuthenticationManager.logRequestSuccess("CheckCardExistenceCommand succeeded");
                                // we have a success
                                getDelegate().callSucceeded();
                            } else if("5001".equals(responseCode)) {
                                error = new GUAError("The server reports that the user's account is temporarily locked", GUAError.ErrorCode.TemporaryAccountLock);
                            } else if("5002".equals(responseCode)) {
                                error = new GUAError("The server reports that the card submitted does not exist", GUAError.ErrorCode.CardDoesNotExist);
                            } else if("5003".equals(responseCode)) {
                                // server generic exception
                                error = GUAError.serverException();
                            } else if("5004".equals(responseCode)) {
                                // invalid input sent (indicated by a 5004 response)
                                error = GUAError.invalidData("Invalid data sent to card proofing initiate call");
                            } else {
                                // unexpected or unknown response
                                error = GUAError.internalError("Unexpected card proofing status code returned from the server");
                            }

                        } catch(Exception e) {
                            // unexpected exception
                            error = GUAError.internalError("An unknown or unrecognized response was returned from the server", e);
                        }

                        // Reached with a non-null error on every path except "0"; the raw code
                        // string is attached before logging so callers can see what the server
                        // sent.
                        if(error != null) {
                            error.setErrorCodeStr(responseCode);
                            AuthenticationManager.logRequestFailure(error);
                            getDelegate().callFailed(error);
                        }
                    }

                    @Override
                    public void onFailure(Throwable e, String responseData) {
                        // A null HTTP response yields status 0, which then falls into the
                        // network-error branch.
                        int statusCode = getHttpResponse() != null
                                ? getHttpResponse().getStatusLine().getStatusCode() : 0;
                        // Only 401 means authentication failure; the status is stored on the error
                        // in both cases.
                        GUAError error = statusCode == HttpStatus.SC_UNAUTHORIZED ? GUAError.authFailure("Authentication failure initiating card proofing (i.e., performing check of card's existence)", e) :
                                GUAError.networkError("Network failure initiating card proofing (i.e., performing check of card's existence)", e);
                        error.setStatusCode(statusCode);

                        AuthenticationManager.logRequestFailure(error);
                        getDelegate().callFailed(error);
                    }
                }
        );

	}
	
}
