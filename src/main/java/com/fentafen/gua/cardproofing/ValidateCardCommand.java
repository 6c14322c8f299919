/*
 * Validates a card number and PIN against the provider's card proofing validate URL. They are sent
 * with basic auth and the fingerprint found for the username as request headers, plus name, SSN
 * and birth date when the user is not yet ID proofed. doWork stops early with callFailed if the
 * auth header or fingerprint cannot be produced, logs the endpoint and masked headers, then posts
 * asynchronously. The callback maps the string status code to callSucceeded or one callFailed
 * carrying a GUAError and the raw code.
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
 * Command object used to perform a validate call for a given card, either for a user who is
 * already ID Proofed or for one who is not.
 *
 */
public class ValidateCardCommand extends SaltingRequiredCommand<CommandDelegate> {

	private String password;
	private String cardNumber;
	private String pin;
	
	/**
	 * True when built with the card-and-PIN constructor; the identity constructor clears it after
	 * chaining, and doWork uses it to choose between four and eight headers.
	 */
	private boolean isIDProofed;
	
	private String firstName;
	private String lastName;
	private String socialSecurityNumber;
	private Date dateOfBirth;
	
	/**
	 * Constructor for ValidateCardCommand used for when the user is already ID Proofed
	 */
	public ValidateCardCommand(ServiceProvider provider, PUSLService service, String username, String password, String cardNumber, String pin, CommandDelegate callback) {
		super(username, service, provider, callback);
		this.password = password;
		this.cardNumber = cardNumber;
		this.pin = pin;
		isIDProofed = true;
	}
	
	/**
	 * Constructor for ValidateCardCommand used for when the user is not yet ID Proofed
	 */
	public ValidateCardCommand(ServiceProvider provider, PUSLService service, String username, String password, String firstName, String lastName, String socialSecurityNumber, Date dateOfBirth, String cardNumber, String pin, CommandDelegate callback) {
		// Chaining first stores password, card and PIN and sets the flag to true, so the flag must
		// be cleared after this call for the identity headers to be sent.
		this(provider, service, username, password, cardNumber, pin, callback);
		this.firstName = firstName;
		this.lastName = lastName;
		this.socialSecurityNumber = socialSecurityNumber;
		this.dateOfBirth = dateOfBirth;
		isIDProofed = false;
	}
	

	/**
	 * Masks for logging only: names and order are kept and each value becomes "****", while doWork
	 * still sends the unmasked array.
	 */
	private static Header[] headersForLog(Header[] headers) {
		Header[] masked = new Header[headers.length];
		for (int i = 0; i < headers.length; i++) {
			masked[i] = new BasicHeader(headers[i].getName(), "****");
		}
		return masked;
	}

	/**
	 * The auth header and fingerprint are prerequisites; if either cannot be obtained the delegate
	 * gets an internal error and no request is made.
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

        // The fingerprint is found by username; a user without one never reaches the request step.
        if(fingerprint == null) {
            getDelegate().callFailed(GUAError.internalError(String.format("Fingerprint could not be found for the user '%s'", getUsername())));
            return;
        }

        Header[] headers;

        // For a user born 5 July 1978 the DOB header reads "19780705" through the yyyyMMdd
        // pattern; proofed users omit all four identity headers.
        if(this.isIDProofed) {
            // [Construct headers for validate call when user is already ID Proofed]
            headers = new Header[] {
                    authHeader,
                    new BasicHeader("_idp_fp", fingerprint.getFingerprintData()),
                    new BasicHeader("card", cardNumber),
                    new BasicHeader("pin", pin) };
        } else {
            // [Construct headers for card proofing when user is not already ID Proofed]
            headers = new Header[] { authHeader, new BasicHeader("_idp_fp", fingerprint.getFingerprintData()),
                    new BasicHeader("FirstName", this.firstName),
                    new BasicHeader("LastName", this.lastName),
                    new BasicHeader("SSN", this.socialSecurityNumber),
                    new BasicHeader("DOB", DateFormat.format("yyyyMMdd", this.dateOfBirth).toString()),
                    new BasicHeader("card", cardNumber), new BasicHeader("pin", pin)
            };
        }

        String requestUrl = getProvider().getCardProofingValidateUrl();
        AuthenticationManager.logEndpoint(requestUrl);
        AuthenticationManager.logHeaders(headersForLog(headers));

        // No body parameters are sent; the content type is text/plain and the server reads all
        // input from the headers.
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

                            // A malformed body makes Gson throw, and an empty one yields null so
                            // getStatusCode throws. Both land in the catch with responseCode still
                            // null.
                            CardProofingResponse response = new Gson().fromJson(responseData, CardProofingResponse.class);

                            // now check the response code
                            responseCode = response.getStatusCode();
                            // Two code ranges reach the same errors: 5001 and 5007 both mean a
                            // temporary lock, 5002 and 5008 a missing card, and 5003 and 5009 a
                            // server exception. 5004 is invalid data and 5006 a bad PIN. Codes
                            // such as 5005, or a null code, fall to the final internal error.
                            if("0".equals(responseCode)) {
                                // we have a success
                                AuthenticationManager.logRequestSuccess("ValidateCardCommand succeeded");
                                // error stays null on this path, so the shared failure block below
                                // is skipped and the delegate hears only this success.
                                getDelegate().callSucceeded();
                            } else {
                                // we have some kind of failure
                                if("5001".equals(response.getStatusCode())) {
                                    // account is temporarily locked
                                    error = new GUAError("Account locked", GUAError.ErrorCode.TemporaryAccountLock);
                                } else if("5002".equals(response.getStatusCode())) {
                                    // card does not exist
                                    error = new GUAError("Card does not exist according to server", GUAError.ErrorCode.CardDoesNotExist);
                                } else if("5003".equals(response.getStatusCode())) {
                                    // server generic exception
                                    error = GUAError.serverException();
                                } else if("5004".equals(response.getStatusCode())) {
                                    // invalid data sent from our side (indicated by a 5004 response)
                                    error = GUAError.invalidData("Invalid input sent to server");
                                } else if("5006".equals(response.getStatusCode())) {
                                    // invalid pin
                                    error = new GUAError("Invalid card pin", GUAError.ErrorCode.InvalidCardPin);
                                } else if("5007".equals(response.getStatusCode())) {
                                    // account is locked out
                                    error = new GUAError("Account locked", GUAError.ErrorCode.TemporaryAccountLock);
                                } else if("5008".equals(response.getStatusCode())) {
                                    // the card submitted does not exist
                                    error = new GUAError("Card does not exist according to server", GUAError.ErrorCode.CardDoesNotExist);
                                } else if("5009".equals(response.getStatusCode())) {
                                    // generic server error occurred
                                    error = GUAError.serverException();
                                }  else {
                                    // an unknown/unrecognized error code was returned from the server
                                    error = GUAError.internalError("An unknown or unrecognized response was returned from the server");
                                }
                            }
                        } catch (Exception e) {
                            // an unknown or unrecognized response was returned from the server
                            error = GUAError.internalError("An unknown or unrecognized response was returned from the server", e);
                        }

                        // Every non-"0" path sets error; the server's code string, null after a
                        // parse failure, is attached before logging and notifying the delegate.
                        if(error != null) {
                            error.setErrorCodeStr(responseCode);
                            AuthenticationManager.logRequestFailure(error);
                            getDelegate().callFailed(error);
                        }
                    }

                    @Override
                    public void onFailure(Throwable e, String responseData) {
                        // The callback base exposes the raw response; without one the status
                        // defaults to 0.
                        int statusCode = getHttpResponse() != null
                                ? getHttpResponse().getStatusLine().getStatusCode() : 0;
                        // Status 401 becomes an authentication failure and any other value, 0
                        // included, a network error; the status is attached either way.
                        GUAError error = statusCode == HttpStatus.SC_UNAUTHORIZED ? GUAError.authFailure("Authentication failure validate/id proofing", e) :
                                GUAError.networkError("Network failure validate/id proofing", e);
                        error.setStatusCode(statusCode);

                        AuthenticationManager.logRequestFailure(error);
                        getDelegate().callFailed(error);
                    }
                }
        );
	}

}
