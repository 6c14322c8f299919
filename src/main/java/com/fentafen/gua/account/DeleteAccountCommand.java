/*
 * Deletes the user's account through the IDP service, authorizing the request with a header built
 * from the username and password and the fingerprint stored for that username. doWork checks both
 * inputs locally and ends with callFailed if either is missing, before sending anything. The
 * asynchronous callback reports success on a body status of 200. A missing account, a server
 * exception or any other server error code becomes a GUAError, and transport failures are sorted
 * into auth, network or internal errors.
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
 * Class responsible for deleting an account.
 */
public class DeleteAccountCommand extends SaltingRequiredCommand<CommandDelegate> 
{
    private IDPService idpService;
    /**
     * Only used to build the authorization header; the delete request carries no other user data.
     */
    private String password;

    
    /**
     * @param username the username (aka email) initiating this call
     * @param password the initiating user's password
     * @param puslService service for accessing the PUSL API
     * @param idpService service for accessing the IDP API
     * @param servicProvider the state for this account
     * @param delegate delegate for this command
     */
    public DeleteAccountCommand(String username, String password, PUSLService puslService, IDPService idpService, ServiceProvider servicProvider, CommandDelegate delegate)
    {
        // Gives the superclass the username, PUSL service, provider and delegate, later read
        // through getUsername() and getDelegate().
        super(username, puslService, servicProvider, delegate);
        
        this.idpService = idpService;
        this.password = password;
    }
    
    @Override
    public void doWork()
    {       
        Header authHeader = null;
        try
        {
            // The return in the catch block is needed because authHeader would still be null at
            // the service call.
            authHeader = createAuthorizationHeader(getUsername(), password);
        }
        catch (UnsupportedEncodingException e)
        {
            getDelegate().callFailed(GUAError.internalError("Could not obtain encoding for basic auth to occur"));
            return;
        }
        
        // Without a fingerprint for this username the deletion is not attempted.
        Fingerprint fground = Fingerprint.findFingerprint(getUsername());
        
        if (fground == null)
        {
            getDelegate().callFailed(GUAError.internalError(String.format("Fingerprint could not be found for the user '%s'", getUsername())));
            return;
        }
        
        //Call service
        idpService.deleteAccount(authHeader.getValue(), fground.getFingerprintData(), new Callback<IDPResponse>()
        {
            @Override
            public void success(IDPResponse response, Response retrofitResponse)
            {
                GUAError guaError = null;
                String errorCode = null;
                
                // Taken from the IDPResponse body; the HTTP status of a successful transport is
                // not consulted here.
                final int statusCode = response.getStatus();
                
                if (statusCode == 200)
                {
                    getDelegate().callSucceeded();
                }
                else
                {
                    // 8008 is checked before 8020, so a body containing both reports
                    // AccountNotFound.
                    if (response.hasError("8008"))
                    {
                        // The username is put into the message so the caller can see which account
                        // was missing.
                        guaError = new GUAError(String.format("The server could not locate the user's account to delete: '%s'", getUsername()), 
                                                GUAError.ErrorCode.AccountNotFound);
                        errorCode = "8008";
                    }
                    else if (response.hasError("8020"))
                    {
                        guaError = GUAError.serverException();
                        errorCode = "8020";
                    }
                    else
                    {
                        guaError = GUAError.internalError("An unknown or unrecognized response was returned from the server");
                        // An unlisted code is still reported, as the first error string the
                        // response contains.
                        errorCode = response.getFirstAvailableError();
                    }
                }
                
                // Only non-200 responses reach this with an error set, so the delegate gets one
                // result.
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
                // Becomes 0 when the failure carried no HTTP response.
                final int responseStatus = (error.getResponse() != null)? error.getResponse().getStatus() : 0;

                // Checked before the network test, so a 401 is always reported as an
                // authentication failure with status 401.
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
                
                // The status is stored on every failure path, including the 0 case.
                failError.setStatusCode(responseStatus);
                getDelegate().callFailed(failError);
            }
        });
    }
}
