/*
 * Starts the forgot-security-answer flow by posting a basic-auth request with an empty form body
 * to the provider's initiate URL. The reply body is parsed into a status code. On "200" the
 * delegate is told of success and then handed the session id from the reply through emailSent;
 * other codes become GUAErrors passed to callFailed. Transport failures are classified by HTTP
 * status, as in the other basic-auth commands of this package. Unlike ResetAnswerCommand, no
 * fingerprint lookup precedes the request.
 */
package com.fentafen.gua.forgot;

import com.c.a.a.f;
import com.loopj.android.http.RequestParams;
import com.google.gson.Gson;
import com.fentafen.gua.AuthenticationManager;
import com.fentafen.gua.account.json.ForgotSecurityAnswerResponse;
import com.fentafen.gua.commands.SaltingRequiredCommand;
import com.fentafen.gua.errors.GUAError;
import com.fentafen.gua.errors.GUAError.ErrorCode;
import com.fentafen.gua.networking.NetworkClientFactory;
import com.fentafen.gua.networking.pusl.PUSLService;
import com.fentafen.gua.providers.ServiceProvider;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.apache.http.HttpStatus;

/**
 *  Command responsible for sending an email with a link to a forgot security answer flow. This is
 *  found at a different endpoint then forgot password. 
 *
 */
public class SendForgotSecurityAnswerEmailCommand extends SaltingRequiredCommand<SendForgotSecurityAnswerEmailDelegate> {
    /**
     * Only the password is stored here; the username lives in the superclass and comes back
     * through getUsername.
     */
    private String password;

    /**
     * Create the command object.
     * 
     * @param username
     * @param password
     * @param provider
     * @param puslService
     * @param delegate
     */
    public SendForgotSecurityAnswerEmailCommand(String username, String password,
            ServiceProvider provider, PUSLService puslService,
            SendForgotSecurityAnswerEmailDelegate delegate) {
        super(username, puslService, provider, delegate);

        this.password = password;
    }

    /*
     * Send the request for the forgot security answer email 
     */
    @Override
    public void doWork() {
        Header authHeader;
        
        try {
            // If encoding the credentials fails, the delegate gets an internal error and the
            // method returns before any request is made.
            authHeader = createAuthorizationHeader(getUsername(), password);
        }  catch (UnsupportedEncodingException e1) {
            getDelegate().callFailed(
                        GUAError.internalError("Could not obtain encoding for basic auth to occur"));
            return;
        }

        // The authorization header is the only header, and the form body is empty, so the
        // credentials are all the request carries.
        Header[] headers = new Header[] {authHeader};

        final String emailUrl = getProvider().getForgotSecurityAnswerInitiateUrl();
        AuthenticationManager.logEndpoint(emailUrl);
        AuthenticationManager.logHeaders(headers);

        // The post is asynchronous; the delegate hears back later from onSuccess or onFailure
        // below.
        NetworkClientFactory.getAsyncHttpClient().post(null, emailUrl, headers, new RequestParams(),
                "application/x-www-form-urlencoded; charset=UTF-8", new f() {
                    @Override
                    public void onSuccess(String content) {
                        GUAError error = null;
                        String errorCode = null;

                        try {
                            // An empty body makes Gson return null, and an unparseable one throws;
                            // both reach the catch and become an internal error.
                            ForgotSecurityAnswerResponse responseObj = new Gson()
                                .fromJson(content, ForgotSecurityAnswerResponse.class);

                             errorCode = responseObj.getStatusCode();

                            // On success the order is fixed: callSucceeded first, then emailSent
                            // with the reply's session id. A delegate that needs the id must
                            // therefore wait for emailSent rather than act in callSucceeded.
                            if (errorCode.equals("200")) {
                                AuthenticationManager
                                    .logRequestSuccess("SendForgotSecurityAnswerEmailCommand succeeded");

                                getDelegate().callSucceeded();
                                
                                getDelegate().emailSent(responseObj.getSessionId());
                            } else if ("7001".equals(responseObj.getStatusCode())) {
                                // Here 7001 is read as invalid data, whereas ResetAnswerCommand
                                // and ValidateSecurityAnswerTokenCommand map the same code to an
                                // authentication failure.
                                error = GUAError
                                    .invalidData("Invalid data sent to forgot security answer email call");

                            } else if ("7002".equals(responseObj.getStatusCode())) {
                                // The account-not-found message embeds the username, so the logged
                                // failure shows which account the server could not locate.
                                error = new GUAError(
                                        String.format("Server could not locate account based on username '%s'", 
                                                getUsername()),
                                        ErrorCode.AccountNotFound);

                            } else if ("7020".equals(responseObj.getStatusCode())) {
                                error = GUAError.serverException();
                            } else {
                                // Codes this command does not list, such as 7003, fall through to
                                // a generic internal error while errorCode still keeps the raw
                                // string.
                                error = GUAError
                                    .internalError("An unknown or unrecognized response was returned from the server");
                            }
                        } catch (Exception je) {
                            error = GUAError
                                .internalError(
                                        "An unknown or unrecognized response was returned from the server",
                                        je);
                        }

                        // Each failure is logged and then reported with the server code attached;
                        // the success path skips this block.
                        if (error != null) {
                            error.setErrorCodeStr(errorCode);

                            AuthenticationManager.logRequestFailure(error);
                            getDelegate().callFailed(error);
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        GUAError guaError = null;
                        
                        // With no HTTP response the status code is 0; 401 is an auth failure and
                        // anything else a network failure.
                        int statusCode = getHttpResponse() != null
                                ? getHttpResponse().getStatusLine().getStatusCode() : 0;

                        if (statusCode == HttpStatus.SC_UNAUTHORIZED) {
                            guaError = GUAError
                                .authFailure(
                                        "Authentication failure during forgot security answer email call",
                                        error);
                        } else {
                            guaError = GUAError
                                .networkError(
                                        "Network failure during forgot security answer email call",
                                        error);
                        }

                        // The HTTP status is stored on the error, or 0 when there was no response.
                        guaError.setStatusCode(statusCode);
                        AuthenticationManager.logRequestFailure(guaError);
                        getDelegate().callFailed(guaError);
                    }
                });
    }
}
