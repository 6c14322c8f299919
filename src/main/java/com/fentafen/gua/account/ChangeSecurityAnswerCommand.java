/*
 * Sets a new security question and answer for the user through the IDP service. The request is
 * authorized by a header built from the username and password, and by the fingerprint stored for
 * that username. The question id is turned into a string once, in the constructor, and is sent
 * with the answer. doWork stops with callFailed if the header cannot be encoded or no fingerprint
 * exists. Otherwise it makes one asynchronous call, whose callback reports success on a body
 * status of 200. Any other outcome is mapped to a GUAError, tagged with the status and, where the
 * server gave one, an error code string.
 */
package com.fentafen.gua.account;

import com.fentafen.gua.authentication.saml.Fingerprint;
import com.fentafen.gua.commands.CommandDelegate;
import com.fentafen.gua.commands.SaltingRequiredCommand;
import com.fentafen.gua.errors.GUAError;
import com.fentafen.gua.networking.idp.IDPResponse;
import com.fentafen.gua.networking.idp.IDPService;
import com.fentafen.gua.networking.pusl.PUSLService;
import com.fentafen.gua.providers.ServiceProvider;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Class responsible for changing the user's security answer.
 */
public class ChangeSecurityAnswerCommand extends SaltingRequiredCommand<CommandDelegate> 
{
    private IDPService idpService;
    /**
     * Used only to authorize the request, not sent as data.
     */
    private String password;
    /**
     * Held as text because the service call takes a string; it is also shown in the 8003 error
     * message.
     */
    String newQuestionId;
    String newAnswer;

    
    /**
     * @param username the username (aka email) initiating this call
     * @param password the initiating user's password
     * @param questionId the id of the new question the user is setting 
     * @param answer the user's security answer to set
     * @param puslService service for accessing the PUSL API
     * @param idpService service for accessing the IDP API
     * @param servicProvider the state for this account
     * @param delegate delegate for this command
     */
    public ChangeSecurityAnswerCommand(String username, String password, int questionId, String answer, PUSLService puslService, IDPService idpService, ServiceProvider servicProvider, CommandDelegate delegate)
    {
        // The superclass keeps the username, services and delegate that later steps read back
        // through getters.
        super(username, puslService, servicProvider, delegate);
        
        this.idpService = idpService;
        this.password = password;
        // For example, a question id of 7 becomes "7"; negative ids keep their minus sign, so -1
        // becomes "-1".
        this.newQuestionId = Integer.toString(questionId);
        this.newAnswer = answer;
    }
    
    @Override
    public void doWork()
    {       
        Header authHeader = null;
        try
        {
            // On an encoding failure the method returns right away, so the null header is never
            // dereferenced below.
            authHeader = createAuthorizationHeader(getUsername(), password);
        }
        catch (UnsupportedEncodingException e)
        {
            getDelegate().callFailed(GUAError.internalError("Could not obtain encoding for basic auth to occur"));
            return;
        }
        
        // The fingerprint is keyed by username; without one the request is abandoned with an
        // internal error.
        Fingerprint fground = Fingerprint.findFingerprint(getUsername());
        
        if (fground == null)
        {
            getDelegate().callFailed(GUAError.internalError(String.format("Fingerprint could not be found for the user '%s'", getUsername())));
            return;
        }
        
        //Call service
        idpService.changeSecurityAnswer(newQuestionId, newAnswer, authHeader.getValue(), fground.getFingerprintData(), new Callback<IDPResponse>()
        {
            @Override
            public void success(IDPResponse response, Response retrofitResponse)
            {
                GUAError guaError = null;
                String errorCode = null;
                
                // This is the status inside the IDPResponse body; the raw Retrofit response is not
                // examined.
                final int statusCode = response.getStatus();
                
                if (statusCode == 200)
                {
                    getDelegate().callSucceeded();
                }
                else
                {
                    // Checked in order 8003, 8004, 8006, 8020, and the first present code decides
                    // the error. A body with both 8003 and 8004 reports the question rejection.
                    if (response.hasError("8003"))
                    {
                        // The rejected id is included in the message to make the failing value
                        // visible.
                        guaError = new GUAError(String.format("Server rejected the security question id as invalid: '%s'", newQuestionId),
                                                GUAError.ErrorCode.InvalidOrEmptySecurityQuestion);
                        errorCode = "8003";
                    }
                    else if (response.hasError("8004"))
                    {
                        // The answer itself is left out of the message, unlike the question id.
                        guaError = new GUAError("Server rejected the security answer as invalid",
                                                GUAError.ErrorCode.InvalidOrEmptySecurityAnswer);
                        errorCode = "8004";
                    }
                    else if (response.hasError("8006"))
                    {
                        guaError = new GUAError("The new password is identical to the old password - the passwords must differ for the server to make the change", 
                                                GUAError.ErrorCode.NewPasswordIsSameAsOldPassword);
                        errorCode = "8006";
                    }
                    else if (response.hasError("8020"))
                    {
                        guaError = GUAError.serverException();
                        errorCode = "8020";
                    }
                    else
                    {
                        guaError = GUAError.internalError("An unknown or unrecognized response was returned from the server");
                        // Any other code is passed through as the first error the response holds,
                        // wrapped as an internal error.
                        errorCode = response.getFirstAvailableError();
                    }
                }
                
                // Only the non-200 path sets guaError, so the delegate hears back once per
                // response.
                if (guaError != null)
                {
                    guaError.setStatusCode(statusCode);
                    guaError.setErrorCodeStr(errorCode);
                    getDelegate().callFailed(guaError);
                }
            }
            
            @Override
            public void failure(RetrofitError error)
            {
                GUAError failError = null;
                // A failure without an HTTP response, such as a timeout, yields status 0.
                final int responseStatus = (error.getResponse() != null)? error.getResponse().getStatus() : 0;

                // The 401 test runs first, so an authorization rejection becomes authFailure;
                // network errors come next, and anything else is internal.
                if (responseStatus == 401)
                {
                    failError = GUAError.authFailure(error.getMessage(), error.getCause());
                }
                else if (error.isNetworkError())
                {
                    failError = GUAError.networkError(error.getMessage(), error.getCause());
                }
                else
                {
                    failError = GUAError.internalError(error.getMessage(), error.getCause());    
                }
                
                // The status, possibly 0, is attached so callers can tell an HTTP rejection from a
                // transport failure.
                failError.setStatusCode(responseStatus);
                getDelegate().callFailed(failError);
            }
        });
    }
}
