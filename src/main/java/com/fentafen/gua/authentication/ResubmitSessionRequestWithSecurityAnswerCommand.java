package com.fentafen.gua.authentication;

import com.fentafen.gua.authentication.saml.GUASessionCommand;
import com.fentafen.gua.authentication.saml.IsAccountLockedCommand;
import com.fentafen.gua.authentication.saml.IsAccountLockedDelegate;
import com.fentafen.gua.authentication.saml.IsAccountLockedDelegate.AccountStatus;
import com.fentafen.gua.authentication.saml.ObtainSAMLAssertionsCommand;
import com.fentafen.gua.authentication.saml.ObtainSAMLAssertionsDelegate;
import com.fentafen.gua.errors.GUAError;
import com.fentafen.gua.networking.pusl.PUSLService;
import com.fentafen.gua.providers.ServiceProvider;

/**
 * Second login step that retries the session with the user's security answer, reusing the earlier
 * auth request.
 */
public class ResubmitSessionRequestWithSecurityAnswerCommand extends GUASessionCommand {

	/**
	 * Set once in the constructor and used in place of requesting a new auth request.
	 */
	String authRequest;

	/**
	 * @param serviceProvider the entity requesting GUA authentication
	 * @param puslService     the PUSLService
	 * @param username        provided by user in login screen
	 * @param password        provided by user in login screen
	 * @param securityAnswer  provided by the user in the 2nd form of login success processing
	 * @param authRequest  The samlAuthRequest previously received from GUA, and needed to send the user's credentials back to them
	 * @param delegate        for callbacks and the failure/authenticated status of the command
	 */
    public ResubmitSessionRequestWithSecurityAnswerCommand(ServiceProvider serviceProvider, PUSLService puslService, String username, String password, String securityAnswer, String authRequest, ObtainShibbolethSessionDelegate delegate) {
		super(serviceProvider, puslService, username, password, securityAnswer, delegate);
		this.authRequest = authRequest;
	}

	@Override
	public void doWork() {
		// The account lock check runs again before the retry, so an account locked between the two
		// steps is reported as locked.
		IsAccountLockedCommand isAccoutLockedCommand = new IsAccountLockedCommand(getProvider(), getUsername(), new IsAccountLockedDelegate() {
			@Override
			public void accountStatus(AccountStatus status) {
				if (status == AccountStatus.Locked) {
					// The account is locked
					GUAError error = new GUAError(String.format("The server reports that %s's account is temporarily locked (~20 minutes)", getUsername()), GUAError.ErrorCode.TemporaryAccountLock);
					getDelegate().callFailed(error);
				} else {
					// The account is not locked, so continue on
					determineAuthResultBasedOnIDPResponse(authRequest);
				}
			}

			// As in the first step, an error from the lock check falls through to the retry.
			@Override
			public void callFailed(GUAError error) {
				// The lock check failed, so continue on and see what happens
				determineAuthResultBasedOnIDPResponse(authRequest);
			}

			@Override
			public void callSucceeded() {
			}
		});
		isAccoutLockedCommand.execute();
	}

	/**
	 * Overridden so the security answer is sent with the saved auth request.
	 */
	@Override
	public void determineAuthResultBasedOnIDPResponse(final String authRequest) {
		ObtainSAMLAssertionsCommand obtainSAMLAssertionsCommand = new ObtainSAMLAssertionsCommand(getProvider(), getPuslService(), getUsername(), getPassword(), authRequest, securityAnswer, new ObtainSAMLAssertionsDelegate() {
			@Override
			public void obtainedSAMLAssertions(String samlAssertions) {
				getSession(samlAssertions);
			}

			@Override
			public void fingerprintMissingOrUnmatched(String securityQuestion, String samlAuthRequest) {
				getDelegate().callSucceeded();
				// The stored authRequest is passed back instead of samlAuthRequest, so a further
				// retry keeps using the original request.
				getDelegate().securityAnswerRequired(securityQuestion, authRequest);
			}

			@Override
			public void callFailed(GUAError error) {
				getDelegate().callFailed(error);
			}

			@Override
			public void callSucceeded() {

			}
		});
		obtainSAMLAssertionsCommand.execute();
	}
}
