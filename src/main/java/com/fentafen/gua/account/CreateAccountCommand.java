package com.fentafen.gua.account;

import com.fentafen.gua.authentication.saml.IsAccountLockedCommand;
import com.fentafen.gua.authentication.saml.IsAccountLockedDelegate;
import com.fentafen.gua.commands.SaltingRequiredCommand;
import com.fentafen.gua.errors.GUAError;
import com.fentafen.gua.networking.pusl.PUSLCommand;
import com.fentafen.gua.networking.pusl.PUSLConfiguration;
import com.fentafen.gua.networking.pusl.PUSLService;
import com.fentafen.gua.networking.pusl.json.account.CreateUserRequest;
import com.fentafen.gua.networking.pusl.json.account.CreateUserRequestEnvelope;
import com.fentafen.gua.networking.pusl.json.account.CreateUserResponseEnvelope;
import com.fentafen.gua.networking.pusl.json.account.UserCredentials;
import com.fentafen.gua.providers.ServiceProvider;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Command class responsible for submitting a request to pusl to create a user account.
 */
public class CreateAccountCommand extends PUSLCommand<CreateAccountDelegate>
{
    private UserCredentials userCredentials;
    /**
     * A null tax type together with channel -1 means neither was given; doRealWork then uses its
     * defaults.
     */
    private CreateUserRequest.TaxType taxType = null;
    private int channelNumber = -1;
    private ServiceProvider provider;
        
    /**
     * Constructor that will create a command object that can be used to initiate the
     * GUA SDK createAccount call and handle its callbacks.
     * @param puslConfig the basic configuration information needed for this call
     * @param puslService the PUSL Retrofit interface
     * @param userCredentials the user's credentials to use for login
     * @param taxType the user's tax type
     * @param channelNumber number indicating the user's channel
     * @param provider the service account provider containing information about this user.
     */
    public CreateAccountCommand(ServiceProvider provider, UserCredentials userCredentials, CreateUserRequest.TaxType taxType, int channelNumber, PUSLConfiguration puslConfig, PUSLService puslService, CreateAccountDelegate delegate)
    {
        super(puslConfig, "/create",
                "POST", puslService, delegate);
        
        this.userCredentials = userCredentials;
        this.taxType = taxType;
        this.channelNumber = channelNumber;
        this.provider = provider;
    }
    
    /**
     * This constructor leaves tax type null and channel at -1, so the request always falls back to
     * channel 4.
     */
    public CreateAccountCommand(ServiceProvider provider, UserCredentials userCredentials, PUSLConfiguration puslConfig, PUSLService puslService, CreateAccountDelegate delegate)
    {
        super(puslConfig, "/create",
                "POST", puslService, delegate);
        
        this.userCredentials = userCredentials;
        this.provider = provider;
    }
    
    @Override
    public void doWork()
    {
        // check the account's lock status first; the account is
        // created whatever status comes back
        
        new IsAccountLockedCommand(provider, userCredentials.getUserName(), new IsAccountLockedDelegate() 
        {
            
            @Override
            public void accountStatus(AccountStatus status) 
            {
                doRealWork();
            }

            @Override
            public void callSucceeded()
            {
            }
            

            @Override
            public void callFailed(GUAError error) 
            {
                // A failed lock check stops creation and sends that error on unchanged.
                getDelegate().callFailed(error);
            }
        }).execute();
    }
    
    
    /**
     * Runs only after the lock check has answered; it changes the credentials in place, so it
     * should run once per command.
     */
    final void doRealWork()
    {
        if (userCredentials != null)
        {
            // The password is replaced by its salted form before sending, so the plain password is
            // not put into the request.
            userCredentials.setPassword(SaltingRequiredCommand.createSaltedPassword(userCredentials.getUserName(), userCredentials.getPassword()));
        }
        
        CreateUserRequest createUserRequest = new CreateUserRequest();
        createUserRequest.setUserCredentials(userCredentials);
        
        CreateUserRequestEnvelope envelope = new CreateUserRequestEnvelope();
        envelope.setUserCreateRequest(createUserRequest);
        
        // Both values must be set for either to be used; a tax type given with channel -1 is
        // dropped.
        if (taxType != null && channelNumber != -1)
        {
            userCredentials.setUserChannel(channelNumber);
            createUserRequest.setTaxType(taxType);
        }
        else
        {
            // without both a tax type and a channel number, fall back
            // to channel 4 and no tax type
            userCredentials.setUserChannel(4);
            createUserRequest.setTaxType(null);
        }
        
      
        puslService.createUser(envelope, puslHeaders.getAuthorizationHeader(), puslHeaders.getExpiresHeader(), new Callback<CreateUserResponseEnvelope>()
        {
            @Override
            public void success(CreateUserResponseEnvelope envelope, Response httpResponse)
            {
                // Success is reported only when the envelope exists and PUSL marks the call as
                // succeeded.
                if (envelope != null && envelope.puslCallSucceeded())
                {
                    getDelegate().callSucceeded();
                }
                else if (envelope != null && envelope.getCreateUserResponse().hasValidationErrors())
                {
                    ValidationResults validationResults = new ValidationResults(envelope.getCreateUserResponse().getErrors());
                    getDelegate().validationErrorsPresent(validationResults);
                }
                else
                {
                    // Covers a null envelope and failures with no validation errors.
                    getDelegate().callFailed(GUAError.internalError("Create account call failed (not due to validation errors). " + 
                            "Possible unexpected response returned from server."));
                }
            }
            
            
            @Override
            public void failure(RetrofitError error)
            {
                GUAError failError = null;
                // Status 0 means no HTTP response was received.
                final int responseStatus = (error.getResponse() != null)? error.getResponse().getStatus() : 0;

                // A 401 counts as an auth failure even if other conditions also hold.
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
