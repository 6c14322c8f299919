/*
 * Changes the signed-in user's email through the IDP service, authenticating with the current
 * username and password plus the fingerprint stored for that username. doWork builds the
 * authorization header, then looks up the fingerprint, and only then makes the asynchronous call.
 * If either local step fails, the delegate is told and no request is sent. The callback turns a
 * body status of 200 into callSucceeded and every other outcome into one GUAError passed to
 * callFailed.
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
 * Class responsible for changing the user's email.
 */
public class ChangeEmailCommand extends SaltingRequiredCommand<CommandDelegate> 
{
    private IDPService idpService;
    /**
     * The address sent to the server; it is also quoted in the 8001 error message.
     */
    String newEmail;
    /**
     * The current password, used only to build the authorization header with getUsername().
     */
    private String password;
    
    
    /**
     * @param username the username (aka email) initiating this call
     * @param password the initiating user's password
     * @param emailToSet the new email to set
     * @param puslService service for accessing the PUSL API
     * @param idpService service for accessing the IDP API
     * @param servicProvider the state for this account
     * @param delegate delegate for this command
     */
    public ChangeEmailCommand(String username, String password, final String emailToSet,PUSLService puslService, IDPService idpService, ServiceProvider servicProvider, CommandDelegate delegate)
    {
        // The superclass keeps the username, PUSL service, provider and delegate, which
        // getUsername() and getDelegate() read back later.
        super(username, puslService, servicProvider, delegate);
        
        this.idpService = idpService;
        this.newEmail = emailToSet;
        this.password = password;
    }
    
    @Override
    public void doWork()
    {       
        Header authHeader = null;
        try
        {
            // If encoding fails, authHeader stays null, so the return below must come before
            // authHeader.getValue() is reached.
            authHeader = createAuthorizationHeader(getUsername(), password);
        }
        catch (UnsupportedEncodingException e)
        {
            getDelegate().callFailed(GUAError.internalError("Could not obtain encoding for basic auth to occur"));
            return;
        }
        
        // Looked up by username; a null result means the request cannot be made.
        Fingerprint fground = Fingerprint.findFingerprint(getUsername());
        
        if (fground == null)
        {
            getDelegate().callFailed(GUAError.internalError(String.format("Fingerprint could not be found for the user '%s'", getUsername())));
            return;
        }
        
        //Call service
        idpService.changeEmail(newEmail, authHeader.getValue(), fground.getFingerprintData(), new Callback<IDPResponse>()
        {
            @Override
            public void success(IDPResponse response, Response retrofitResponse)
            {
                GUAError guaError = null;
                String errorCode = null;
                
                // This status is read from the parsed IDPResponse body, not from the HTTP response
                // passed alongside it.
                final int statusCode = response.getStatus();
                
                if (statusCode == 200)
                {
                    getDelegate().callSucceeded();
                }
                else
                {
                    // Codes are tested in a fixed order and the first match wins, so a body
                    // holding both 8001 and 8020 reports invalid data.
                    if (response.hasError("8001"))
                    {
                        guaError = GUAError.invalidData(String.format("Email sent to server was invalid or empty: '%s'", newEmail));
                        errorCode = "8001";
                    }
                    else if (response.hasError("8020"))
                    {
                        guaError = GUAError.serverException();
                        errorCode = "8020";
                    }
                    else
                    {
                        guaError = GUAError.internalError("An unknown or unrecognized response was returned from the server");
                        // For an unrecognised code, the first error in the response is still
                        // recorded for the caller.
                        errorCode = response.getFirstAvailableError();
                    }
                }
                
                // guaError is null only on the 200 branch, so each response reaches the delegate
                // once.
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
                // With no HTTP response, as on a dropped connection, the status becomes 0.
                final int responseStatus = (error.getResponse() != null)? error.getResponse().getStatus() : 0;

                // 401 is tested before isNetworkError, so a rejected login is reported as an auth
                // failure. A response with status 401 gives authFailure with code 401. A
                // connection error with no response gives 0, and networkError if isNetworkError is
                // true.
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
                
                failError.setStatusCode(responseStatus);
                getDelegate().callFailed(failError);
            }
        });
    }
}
