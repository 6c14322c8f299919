/*
 * Starts a GUA login as a chain of asynchronous commands, each started from the previous one's
 * callback. The account lock status is checked first. A Locked result fails the whole command with
 * TemporaryAccountLock. An unlocked result or a failed check moves on to requesting a SAML auth
 * request from the provider. That request goes to the inherited
 * determineAuthResultBasedOnIDPResponse. If the provider reports an existing session instead, that
 * session is handed to the delegate as an immediate success.
 */
package com.fentafen.gua.authentication;

import com.fentafen.gua.authentication.saml.GUASessionCommand;
import com.fentafen.gua.authentication.saml.IsAccountLockedCommand;
import com.fentafen.gua.authentication.saml.IsAccountLockedDelegate;
import com.fentafen.gua.authentication.saml.IsAccountLockedDelegate.AccountStatus;
import com.fentafen.gua.authentication.saml.ObtainAuthRequestCommand;
import com.fentafen.gua.authentication.saml.ObtainAuthRequestDelegate;
import com.fentafen.gua.authentication.saml.ShibbolethSession;
import com.fentafen.gua.errors.GUAError;
import com.fentafen.gua.networking.pusl.PUSLService;
import com.fentafen.gua.providers.ServiceProvider;

public class EstablishGUASessionCommand extends GUASessionCommand {

    /**
     * @param serviceProvider the entity requesting GUA authentication
     * @param puslService     the PUSLService
     * @param username        provided by user in login screen
     * @param password        provided by user in login screen
     * @param delegate        for callbacks and the failure/authenticated status of the command
     */
    public EstablishGUASessionCommand(ServiceProvider serviceProvider, PUSLService puslService, String username, String password, String securityQuestionAnswer, ObtainShibbolethSessionDelegate delegate) {
        // Credentials, the security answer and the delegate are kept by GUASessionCommand and read
        // back through its getters.
        super(serviceProvider, puslService, username, password, securityQuestionAnswer, delegate);
    }

    @Override
    public void doWork() {
        IsAccountLockedCommand isAccoutLockedCommand = new IsAccountLockedCommand(getProvider(), getUsername(), new IsAccountLockedDelegate() {
            @Override
            public void accountStatus(AccountStatus status) {
                // Any status other than Locked, including an unknown one, lets the login continue.
                if (status == AccountStatus.Locked) {
                    // The account is locked
                    GUAError error = new GUAError(String.format("The server reports that %s's GUA account is temporarily locked (~20 minutes)", getUsername()), GUAError.ErrorCode.TemporaryAccountLock);
                    getDelegate().callFailed(error);
                } else {
                    // The account is not locked, so continue on
                    tryAndGetAuthRequest();
                }
            }

            // A failed lock check does not block login; its error is dropped and the flow proceeds
            // as if unlocked.
            @Override
            public void callFailed(GUAError error) {
                // The lock check failed, so continue on and see what happens
                tryAndGetAuthRequest();
            }

            // Left empty because the outcome is delivered through accountStatus instead.
            @Override
            public void callSucceeded() {
            }
        });
        isAccoutLockedCommand.execute();
    }

    /**
     * Second step of the chain, reached only from the lock-check callbacks above.
     */
    final void tryAndGetAuthRequest() {
        ObtainAuthRequestCommand obtainAuthRequestCommand = new ObtainAuthRequestCommand(getProvider(), new ObtainAuthRequestDelegate() {
            @Override
            public void obtainedSAMLAuthRequest(String authRequest) {
                determineAuthResultBasedOnIDPResponse(authRequest);
            }

            @Override
            public void userIsAlreadyAuthorized(ShibbolethSession shibbolethSession) {
                // callSucceeded is signalled before the session is delivered, matching the order
                // used for other results.
                getDelegate().callSucceeded();
                getDelegate().userAuthenticated(shibbolethSession);
            }

            // An auth-request failure ends the login, and the error is passed on unchanged.
            @Override
            public void callFailed(GUAError error) {
                getDelegate().callFailed(error);
            }

            @Override
            public void callSucceeded() {

            }
        });
        obtainAuthRequestCommand.execute();
    }
}
