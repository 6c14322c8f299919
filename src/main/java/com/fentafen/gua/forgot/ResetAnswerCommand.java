/*
 * Resets an account's security answer by posting a basic-auth request with an empty form body to
 * the provider's forgot-security-answer reset URL, carrying the security token, session id,
 * question id and new answer as request headers. doWork first builds the authorization header and
 * checks that a fingerprint is stored for the username; if either step fails, the delegate gets
 * callFailed and no request is sent. The reply body is parsed into a status code, which is mapped
 * either to success or to a specific GUAError. Transport failures are mapped by HTTP status
 * instead. Each outcome is handed to the delegate through callSucceeded or callFailed.
 */
package com.fentafen.gua.forgot;

import com.c.a.a.f;
import com.loopj.android.http.RequestParams;
import com.google.gson.Gson;
import com.fentafen.gua.AuthenticationManager;
import com.fentafen.gua.account.json.ForgotSecurityAnswerResponse;
import com.fentafen.gua.authentication.saml.Fingerprint;
import com.fentafen.gua.commands.CommandDelegate;
import com.fentafen.gua.commands.SaltingRequiredCommand;
import com.fentafen.gua.errors.GUAError;
import com.fentafen.gua.errors.GUAError.ErrorCode;
import com.fentafen.gua.networking.NetworkClientFactory;
import com.fentafen.gua.networking.pusl.PUSLService;
import com.fentafen.gua.providers.ServiceProvider;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.apache.http.message.BasicHeader;

/**
 * Resets the security answer of an account.
 *
 */
public class ResetAnswerCommand extends SaltingRequiredCommand<CommandDelegate> {
    /**
     * The password and reset inputs are held unchanged from construction until doWork copies them
     * into headers; the username is kept by the superclass and read back through getUsername.
     */
    private String password;
    private String securityToken;
    private String sessionId;
    private String securityQuestionId;
    private String securityAnswer;

    /**
     * The constructor only stores its arguments; nothing is sent until doWork runs.
     */
    public ResetAnswerCommand(String username, String password,
            String securityToken, String sessionId,
            String securityQuestionId, String securityAnswer,
            ServiceProvider provider, PUSLService puslService,
            CommandDelegate delegate) {
        // The superclass receives the username, PUSL service, provider and delegate; getUsername,
        // getProvider and getDelegate read them back below.
        super(username, puslService, provider, delegate);

        this.password = password;
        this.securityToken = securityToken;
        this.sessionId = sessionId;
        this.securityQuestionId = securityQuestionId;
        this.securityAnswer = securityAnswer;
    }

    /**
     * The commands work method. Starts and controls the command.
     */
    @Override
    public void doWork() {
        Header authHeader;
        try {
            // createAuthorizationHeader pairs the username with the password. It declares
            // UnsupportedEncodingException, which is turned into an internal error and ends the
            // command before any network work.
            authHeader = createAuthorizationHeader(getUsername(), password);
        }

        catch (UnsupportedEncodingException e1) {
            getDelegate().callFailed(GUAError.internalError("Could not obtain encoding for basic auth to occur"));
            return;
        }
        // A stored fingerprint for the username is a precondition. When findFingerprint returns
        // null, the delegate gets an internal error naming the user and no request is made. The
        // fingerprint itself is not sent.
        Fingerprint fingerprint = Fingerprint.findFingerprint(getUsername());

        if (fingerprint == null) {
            getDelegate().callFailed(
                    GUAError.internalError(String.format(
                            "Fingerprint could not be found for the user '%s'",
                            getUsername())));

            return;
        }

        // All reset inputs travel as headers rather than form fields, which is why the
        // RequestParams passed to post is empty.
        Header[] headers = new Header[] {
                authHeader,
                new BasicHeader("securityToken", securityToken),
                new BasicHeader("sessionId", sessionId),
                new BasicHeader("qnId", securityQuestionId),
                new BasicHeader("answer", securityAnswer) 
                };

        final String resetUrl = getProvider().getForgotSecurityAnswerResetUrl();
        // The endpoint and the full header array are handed to the manager's logging before the
        // post is made.
        AuthenticationManager.logEndpoint(resetUrl);
        AuthenticationManager.logHeaders(headers);

        // The post is asynchronous: doWork returns at once, and the outcome arrives later in
        // onSuccess or onFailure of the handler object below.
        NetworkClientFactory.getAsyncHttpClient().post(null, resetUrl, headers, new RequestParams(),
                "application/x-www-form-urlencoded; charset=UTF-8",
                new f() {
                    @Override
                    public void onSuccess(String content) {
                        GUAError error = null;
                        String errorCode = null;

                        try {
                            // Gson returns null for an empty body, so an empty reply throws on the
                            // next dereference and ends in the catch as an internal error with a
                            // null error code string.
                            ForgotSecurityAnswerResponse responseObj = new Gson()
                                .fromJson(content,
                                        ForgotSecurityAnswerResponse.class);

                            // errorCode keeps the server's status string so it can be attached to
                            // any error below. A null status throws on equals and is also caught.
                            errorCode = responseObj.getStatusCode();

                            // Only the exact string "200" counts as success. That branch leaves
                            // error null, so the failure block after the try is skipped.
                            if (errorCode.equals("200")) {
                                AuthenticationManager
                                    .logRequestSuccess("ResetAnswerCommand succeeded");
                                getDelegate().callSucceeded();
                            } else if ("7001".equals(responseObj.getStatusCode())) {
                                error = GUAError
                                    .authFailure("Authentication failure during reset securiy answer call");

                            } else if ("7002".equals(responseObj
                                        .getStatusCode())) {
                                error = new GUAError(
                                        "account not found - 7002 returned from server",
                                        ErrorCode.AccountNotFound);
                            } else if ("7003".equals(responseObj
                                        .getStatusCode())
                                    || "7009".equals(responseObj
                                        .getStatusCode())
                                    || "7010".equals(responseObj
                                        .getStatusCode())
                                    || "7011".equals(responseObj
                                        .getStatusCode())) {
                                // Four distinct codes collapse into one invalid-data error, but
                                // the raw code survives through setErrorCodeStr. For example, a
                                // status of "7010" yields invalidData with error code string
                                // "7010".
                                error = GUAError
                                    .invalidData("Invalid data sent to security answer call");

                            } else if ("7004".equals(responseObj.getStatusCode())) {
                                error = new GUAError(
                                        "token reject by reset answer call",
                                        ErrorCode.TokenRejected);
                            } else if ("7005".equals(responseObj.getStatusCode())) {
                                error = new GUAError("Security Code Locked",
                                        ErrorCode.SecurityCodeLocked);
                            } else if ("7006".equals(responseObj.getStatusCode())) {
                                error = new GUAError("Session id sent to server was invalid",
                                        ErrorCode.InvalidSessionId);
                            } else if ("7020".equals(responseObj.getStatusCode())) {
                                // 7020 maps to the generic server exception. Any status not listed
                                // above, such as "7008", falls to the internal-error branch.
                                error = GUAError.serverException();
                            } else {
                                error = GUAError
                                    .internalError("An unknown or unrecognized response was returned from the server");
                            }
                        } catch (Exception je) {
                            // Any exception thrown while parsing or mapping lands here. errorCode
                            // holds whatever was assigned before the throw, so it is null when
                            // parsing itself failed.
                            error = GUAError
                                .internalError(
                                        "An unknown or unrecognized response was returned from the server",
                                        je);
                        }

                        // error is non-null on every non-200 path, so each such failure is logged
                        // and reported; the success path has already reported inside the try.
                        if (error != null) {
                            error.setErrorCodeStr(errorCode);

                            AuthenticationManager.logRequestFailure(error);
                            getDelegate().callFailed(error);
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        GUAError guaError = null;
                        // With no HTTP response the status code is 0; 401 counts as an auth failure
                        // and every other status as a network failure.
                        int statusCode = getHttpResponse() != null
                                ? getHttpResponse().getStatusLine().getStatusCode() : 0;

                        if (statusCode == HttpStatus.SC_UNAUTHORIZED) {
                            guaError = GUAError
                                .authFailure(
                                        "Authentication failure during reset security answer call",
                                        error);
                        } else {
                            guaError = GUAError
                                .networkError(
                                        "Network failure during reset security answer call",
                                        error);
                        }

                        // The status code is recorded on both the auth and the network errors, so
                        // callers can tell a 401 apart from a missing response (0) or any other
                        // HTTP status.
                        guaError.setStatusCode(statusCode);

                        AuthenticationManager.logRequestFailure(guaError);
                        getDelegate().callFailed(guaError);
                    }
                });
    }
}
