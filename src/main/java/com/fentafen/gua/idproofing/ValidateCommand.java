/*
 * Submits a user's answers to identity proofing questions and reports whether proofing passed.
 * doWork follows the same steps as starting proofing: a basic authorization header, the stored
 * Fingerprint for the username, and the personal details as request headers. It adds the answers,
 * serialized into a JSON header. The reply is parsed as InitiateResponse and mapped to
 * callSucceeded, to idProofingFailed with a new question set, or to callFailed. The user object is
 * kept and read when doWork runs, so its answers must be set before then.
 */
package com.fentafen.gua.idproofing;

import android.text.format.DateFormat;

import com.c.a.a.f;
import com.loopj.android.http.RequestParams;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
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

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

public class ValidateCommand extends SaltingRequiredCommand<ValidateIDProofDelegate> {

    private IDProofableUser user;

    public ValidateCommand(ServiceProvider provider, PUSLService puslService, IDProofableUser user,
                           ValidateIDProofDelegate delegate) {
        // user must not be null, since its username is read here.
        super(user.getUsername(), puslService, provider, delegate);

        this.user = user;
    }

    @Override
    public void doWork() {
        Header authHeader = null;
        try {
            // An encoding failure ends the call with one internalError before any fingerprint
            // lookup or request.
            authHeader = createAuthorizationHeader(getUsername(), user.getPassword());
        } catch (UnsupportedEncodingException e) {
            getDelegate().callFailed(GUAError.internalError("Could not obtain encoding for basic auth to occur"));
            return;
        }

        Fingerprint f = Fingerprint.findFingerprint(getUsername());
        // A missing fingerprint for the username stops the call with internalError; nothing is
        // sent.
        if (f == null) {
            getDelegate().callFailed(GUAError.internalError(
                    String.format("Fingerprint could not be found for the user '%s'", getUsername())));
            return;
        }

        Gson gson = new Gson();

        JsonObject idpAnswers = new JsonObject();
        // The answers are wrapped as {"answers": [...]} and sent as a JSON string in the
        // IDPAnswers header, not in the body.
        idpAnswers.add("answers", gson.toJsonTree(user.getAnswers()));
        String answersJson = gson.toJson(idpAnswers);

        Header[] headers = new Header[]{
                authHeader,
                new BasicHeader("_idp_fp", f.getFingerprintData()),
                new BasicHeader("FirstName", user.getFirstName()),
                new BasicHeader("LastName", user.getLastName()),
                new BasicHeader("SSN", user.getSsn()),
                new BasicHeader("DOB", DateFormat.format("yyyyMMdd", user.getDob()).toString()),
                new BasicHeader("IDPAnswers", answersJson)
        };

        String apiUrl = getProvider().getIDProofingValidateUrl();

        AuthenticationManager.logEndpoint(apiUrl);
        // Only names reach the log; every header value, including IDPAnswers and SSN, is replaced
        // by maskedHeaders.
        AuthenticationManager.logHeaders(maskedHeaders(headers));

        NetworkClientFactory.getAsyncHttpClient().post(null, apiUrl, headers, new RequestParams(),
                "application/x-www-form-urlencoded; charset=UTF-8", new f() {
                    @Override
                    public void onSuccess(String s) {
                        try {
                            Gson gson = new Gson();
                            // The validate reply is parsed with the same InitiateResponse type,
                            // which supplies the status, the error codes and the question list
                            // read by getQrq.
                            InitiateResponse responseObject = gson.fromJson(s, InitiateResponse.class);

                            GUAError error = null;
                            int statusCode = responseObject.getStatus();
                            String errorCodeStr = null;

                            // A 200 status calls only callSucceeded; no questions are passed on
                            // this path.
                            if (statusCode == 200) {
                                AuthenticationManager.logRequestSuccess("ValidateCommand succeeded");
                                getDelegate().callSucceeded();
                            } else if (responseObject.hasError("4311")) {
                                error = new GUAError("Questions exhausted", ErrorCode.QuestionsExhausted);
                                errorCodeStr = "4311";
                            } else if (responseObject.hasError("4315")) {
                                // For 4315 the new question set goes to idProofingFailed; error
                                // stays null, so neither callSucceeded nor callFailed runs for
                                // this reply.
                                getDelegate().idProofingFailed(responseObject.getQrq());
                            } else if (responseObject.hasError("4313")) {
                                error = new GUAError("Account locked", ErrorCode.TemporaryAccountLock);
                                errorCodeStr = "4313";
                            } else if (responseObject.hasError("4314")) {
                                error = new GUAError("Lifetime account lock", ErrorCode.LifetimeAccountLock);
                                errorCodeStr = "4314";
                            } else if (responseObject.hasError("4316")) {
                                // Here 4316 maps to invalidData, unlike the initiate call, where
                                // the same code maps to QuestionsExhausted.
                                error = GUAError.invalidData("Invalid data sent");
                                errorCodeStr = "4316";
                            } else if (responseObject.hasError("4320")) {
                                error = new GUAError("User is already id proofed", ErrorCode.UserIsAlreadyIDProofed);
                                errorCodeStr = "4320";
                            } else {
                                // Codes are tested in the order written, so a reply listing
                                // several known codes is handled by the first branch that matches;
                                // unknown codes pass on the first listed error.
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
                        // The status code is 0 when no HTTP response exists. Only a 401 is treated
                        // as an auth failure; every other failure is reported as a network error.
                        int statusCode = getHttpResponse() != null
                                ? getHttpResponse().getStatusLine().getStatusCode() : 0;

                        GUAError error;
                        if(statusCode == 401) {
                            error = GUAError.authFailure("Authentication failure during validate id proofing call", throwable);
                        } else {
                            error = GUAError.networkError("Network failure during validate id proofing call", throwable);
                        }

                        // The status is set even when it is 0, so callers can tell a missing HTTP
                        // response from a refused one.
                        error.setStatusCode(statusCode);

                        AuthenticationManager.logRequestFailure(error);
                        getDelegate().callFailed(error);
                    }
                });
    }

    private static Header[] maskedHeaders(Header[] headers) {
        Header[] masked = new Header[headers.length];
        // Keeps each header name and writes "***" as the value; a null entry stays null instead of
        // throwing on getName.
        for (int i = 0; i < headers.length; i++) {
            masked[i] = headers[i] == null ? null : new BasicHeader(headers[i].getName(), "***");
        }
        return masked;
    }
}
