/*
 * Asks the IDP service to replace the user's password, proving identity with the old password and
 * the fingerprint found for the username. doWork first builds an authorization header from the
 * username and old password, then fetches the fingerprint. Only when both exist does it send the
 * new password asynchronously. The callback reports success on a body status of 200. Otherwise it
 * maps known server error codes to specific GUAErrors, and transport failures to auth, network or
 * internal errors, always ending in one delegate call.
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
 * Class responsible for changing the user's password.
 */
public class ChangePasswordCommand extends SaltingRequiredCommand<CommandDelegate> 
{
    private IDPService idpService;
    /**
     * Authenticates this request; it is never sent as a value to change.
     */
    private String oldPassword;
    /**
     * The only data sent in the request beyond the credentials and the fingerprint.
     */
    String newPassword;

    
    /**
     * @param username the username (aka email) initiating this call
     * @param oldPassword the initiating user's old password
     * @param newPassword the user's new desired password
     * @param puslService service for accessing the PUSL API
     * @param idpService service for accessing the IDP API
     * @param servicProvider the state for this account
     * @param delegate delegate for this command
     */
    public ChangePasswordCommand(String username, String oldPassword, String newPassword,PUSLService puslService, IDPService idpService, ServiceProvider servicProvider, CommandDelegate delegate)
    {
        // Stores the username, PUSL service, provider and delegate for getUsername() and
        // getDelegate().
        super(username, puslService, servicProvider, delegate);
        
        this.idpService = idpService;
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
    }
    
    @Override
    public void doWork()
    {       
        Header authHeader = null;
        try
        {
            // The old password is used here because the server must check the existing credentials
            // before it accepts a new one.
            authHeader = createAuthorizationHeader(getUsername(), oldPassword);
        }
        catch (UnsupportedEncodingException e)
        {
            getDelegate().callFailed(GUAError.internalError("Could not obtain encoding for basic auth to occur"));
            return;
        }
        
        // A null result ends the command with an internal error before any network call is made.
        Fingerprint fground = Fingerprint.findFingerprint(getUsername());
        
        if (fground == null)
        {
            getDelegate().callFailed(GUAError.internalError(String.format("Fingerprint could not be found for the user '%s'", getUsername())));
            return;
        }
        
        //Call service
        idpService.changePassword(newPassword, authHeader.getValue(), fground.getFingerprintData(), new Callback<IDPResponse>()
        {
            @Override
            public void success(IDPResponse response, Response retrofitResponse)
            {
                GUAError guaError = null;
                String errorCode = null;
                
                // Success is judged by the status in the IDPResponse body rather than the HTTP
                // code.
                final int statusCode = response.getStatus();
                
                if (statusCode == 200)
                {
                    getDelegate().callSucceeded();
                }
                else
                {
                    // Only the first matching code in this chain is reported; 8005 outranks 8006,
                    // which outranks 8020.
                    if (response.hasError("8005"))
                    {
                        guaError = GUAError.invalidData("Password sent to server was invalid or empty");
                        errorCode = "8005";
                    }
                    else if (response.hasError("8006"))
                    {
                        // Uses a dedicated error code so that callers can tell this case apart
                        // from other invalid-data rejections.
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
                        // Keeps the server's first reported error string even when it is not one
                        // of the codes above.
                        errorCode = response.getFirstAvailableError();
                    }
                }
                
                // Reached with a non-null error only when the status was not 200, so success and
                // failure never both fire.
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
                // Status 0 stands for a failure that produced no HTTP response at all.
                final int responseStatus = (error.getResponse() != null)? error.getResponse().getStatus() : 0;

                // An HTTP 401 is treated as a credential failure even if Retrofit would also class
                // it as something else; failures that are neither 401 nor network errors fall
                // through to internalError.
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
                
                // The HTTP status, or 0, travels with the error; no server error-code string is
                // set on this path.
                failError.setStatusCode(responseStatus);
                getDelegate().callFailed(failError);
            }
        });
    }
}
