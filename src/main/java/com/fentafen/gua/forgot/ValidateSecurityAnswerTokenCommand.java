/*
 * Checks a security-answer token and session id for a user by posting a basic-auth request to the
 * provider's validate URL, with the token and session id as headers. Unlike the other basic-auth
 * commands here, it extends BaseCommand directly, keeps the username itself and does no
 * fingerprint lookup. A reply of "200" or "7004" counts as a completed call: the delegate gets
 * callSucceeded, followed by validationResult with TokenValidated or TokenRejected. Other server
 * codes become GUAErrors passed to callFailed, and transport failures are split by HTTP status
 * into auth and network errors.
 */
package com.fentafen.gua.forgot;

import com.c.a.a.f;
import com.loopj.android.http.RequestParams;
import com.google.gson.Gson;
import com.fentafen.gua.AuthenticationManager;
import com.fentafen.gua.account.json.ForgotSecurityAnswerResponse;
import com.fentafen.gua.commands.BaseCommand;
import com.fentafen.gua.errors.GUAError;
import com.fentafen.gua.errors.GUAError.ErrorCode;
import com.fentafen.gua.forgot.ValidateSecurityAnswerTokenDelegate.ValidateResult;
import com.fentafen.gua.networking.NetworkClientFactory;
import com.fentafen.gua.providers.ServiceProvider;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.apache.http.message.BasicHeader;

/**
 * Command responsible for calling the a service to perform a validate of the security answer token / session id
 * <p>
 * The results in a call of an ValidateResult object which is supplied to the delegate. Rejection of the URL / password may also occur.
 *
 */
public class ValidateSecurityAnswerTokenCommand extends BaseCommand<ValidateSecurityAnswerTokenDelegate> {
    /**
     * The username is stored here rather than in a superclass; it is used both for the
     * authorization header and in the account-not-found message.
     */
    String username;
    private String password;
    private String securityToken;
    private String sessionId;

    /**
     * Create the command object.
     * 
     * @param username the username the token applies to
     * @param password the associated password
     * @param securityToken the securityToken for the session
     * @param sessionId the session id  for the session
     * @param provider the ServiceProvider to use to get the validation URL
     * @param delegate the delegate that will be callled back when the operation completes
     */
    public ValidateSecurityAnswerTokenCommand(String username, String password, String securityToken,
            String sessionId, ServiceProvider provider, ValidateSecurityAnswerTokenDelegate delegate) {
        // BaseCommand receives only the provider and delegate, which getProvider and getDelegate
        // read back.
        super(provider, delegate);

        this.username = username;
        this.password = password;
        this.securityToken = securityToken;
        this.sessionId = sessionId;
    }

    /*
     * Perform the call to get the ValidateResult from the server
     */
    @Override
    public void doWork() {
        Header authHeader;
        try {
            // Credentials are encoded into the authorization header first; an encoding failure
            // ends the command with an internal error and no request.
            authHeader = createAuthorizationHeader(username, password);
            
        } catch (UnsupportedEncodingException e1) {
            getDelegate()
            .callFailed(
                    GUAError.internalError("Could not obtain encoding for basic auth to occur"));
            return;
        } 

        // The token and session id travel as headers, and the form body posted below is empty.
        Header[] headers = new Header[] {
                authHeader,
                new BasicHeader("securityToken", securityToken),
                new BasicHeader("sessionId", sessionId)
        };

        final String verifyUrl = getProvider().getForgotSecurityAnswerValidateUrl();
        AuthenticationManager.logEndpoint(verifyUrl);
        AuthenticationManager.logHeaders(headers);

        // The call is asynchronous, so doWork returns before any delegate callback fires.
        NetworkClientFactory.getAsyncHttpClient().post(null, verifyUrl, headers, new RequestParams(),
                "application/x-www-form-urlencoded; charset=UTF-8",
                new f() {
                    @Override
                    public void onSuccess(String content) {
                        GUAError error = null;

                        String errorCode = null;

                        try {
                            // An empty body gives a null object from Gson, and the dereference
                            // below then throws, so it is reported through the catch as an
                            // internal error.
                            ForgotSecurityAnswerResponse responseObj = new Gson()
                                .fromJson(content,
                                        ForgotSecurityAnswerResponse.class);

                            errorCode = responseObj.getStatusCode();
                            
                            // In both completed outcomes, callSucceeded comes before
                            // validationResult, so a delegate learns whether the token was
                            // accepted only from the second call.
                            if (errorCode.equals("200")) {
                                AuthenticationManager.logRequestSuccess("ValidateSecurityAnswerTokenCommand succeeded");

                                getDelegate().callSucceeded();
                                getDelegate().validationResult(ValidateResult.TokenValidated); 
                                 
                            } else if ("7004".equals(responseObj.getStatusCode())) {
                                // note this is not an error - it's a certain expected outcome for a given token
                                getDelegate().callSucceeded();
                                getDelegate().validationResult(ValidateResult.TokenRejected); 

                            } else if ("7001".equals(responseObj.getStatusCode())) {
                                // 7001 is treated as an authorization failure in this command, and
                                // 7002 names the username in its message.
                                error = GUAError
                                    .authFailure("Authorization failure in validate security answer token call");
                            } else if ("7002".equals(responseObj
                                        .getStatusCode())) {
                                error = new GUAError(
                                        String.format(
                                            "Account for username '%s' not found in validate security answer token call",
                                            username),
                                            ErrorCode.AccountNotFound);
                                
                            } else if ("7003".equals(responseObj
                                        .getStatusCode())) {
                                // 7003 and 7007 both map to invalid data with slightly different
                                // messages; the code string set after the try distinguishes them.
                                error = GUAError
                                    .invalidData("Invalid data sent to validate security answer token call");

                            } else if ("7005".equals(responseObj.getStatusCode())) {
                                error = new GUAError("Server reports that the security code is locked in the validate security answer token call",
                                        ErrorCode.SecurityCodeLocked);
                                
                            } else if ("7006".equals(responseObj.getStatusCode())) {
                                error = new GUAError("Invalid session id in the validate security answer token call",
                                        ErrorCode.InvalidSessionId);
                                
                            } else if ("7007".equals(responseObj.getStatusCode())) {
                                error = GUAError.invalidData("Invalid data sent to the validate security answer token call");

                            } else if ("7020".equals(responseObj.getStatusCode())) {
                                // 7020 is the generic server exception. Any other status,
                                // including 7009, which ResetAnswerCommand maps to invalid data,
                                // becomes an internal error here.
                                error = GUAError.serverException();
                                
                            } else {
                                error = GUAError
                                    .internalError("An unknown or unrecognized response was returned from the server");
                            }
                        } catch (Exception je) {
                            // errorCode is still null here if parsing failed, or holds the status
                            // if a later step threw.
                            error = GUAError
                                .internalError("An unknown or unrecognized response was returned from the server", je);
                        }

                        // Only non-null errors are logged and reported; the 200 and 7004 paths
                        // leave error null.
                        if (error != null) {
                            error.setErrorCodeStr(errorCode);

                            AuthenticationManager.logRequestFailure(error);
                            getDelegate().callFailed(error);
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        GUAError guaError = null;

                        // A missing HTTP response gives 0, which is not 401 and so is treated as a
                        // network failure; only a 401 becomes an authentication failure.
                        int statusCode = getHttpResponse() != null
                                ? getHttpResponse().getStatusLine().getStatusCode() : 0;

                        if (statusCode == HttpStatus.SC_UNAUTHORIZED) {
                            guaError = GUAError
                                .authFailure(
                                    "Authentication failure during reset validate security answer call", 
                                    error);
                        } else {
                            guaError = GUAError.networkError(
                                    "Network failure during validate security answer call",
                                    error);
                        }

                        AuthenticationManager.logRequestFailure(guaError);
                        getDelegate().callFailed(guaError);
                    }
                });

    }
}
