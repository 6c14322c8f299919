/*
 * Chains the identity-provider and service-provider steps of a SAML login and reports the outcome
 * to an ObtainShibbolethSessionDelegate. determineAuthResultBasedOnIDPResponse sends the auth
 * request, credentials and optional security answer through ObtainSAMLAssertionsCommand. On
 * assertions it moves on to getSession, which trades them for a ShibbolethSession through
 * ObtainSessionFromServiceProviderCommand. When the identity provider asks a security question,
 * the returned fingerprint is saved and the caller is asked for an answer. Failures from either
 * step go to the outer delegate unchanged.
 */
package com.fentafen.gua.authentication.saml;

import com.fentafen.gua.authentication.ObtainShibbolethSessionDelegate;
import com.fentafen.gua.commands.BaseCommand;
import com.fentafen.gua.errors.GUAError;
import com.fentafen.gua.networking.pusl.PUSLService;
import com.fentafen.gua.providers.ServiceProvider;

abstract public class GUASessionCommand
    extends BaseCommand<ObtainShibbolethSessionDelegate> {

	private String username;
	private String password;
	private PUSLService puslService;
	/**
	 * A null answer means no _idp_sa header is sent to the identity provider.
	 */
	protected String securityAnswer;

	protected GUASessionCommand(final ServiceProvider provider,
	                            final PUSLService puslService,
	                            final String username,
	                            final String password,
	                            final String securityAnswer,
	                            final ObtainShibbolethSessionDelegate delegate) {
		super(provider, delegate);

		this.username = username;
		this.password = password;
		this.puslService = puslService;
		this.securityAnswer = securityAnswer;
	}

	public void determineAuthResultBasedOnIDPResponse(final String samlAuthRequest) {
		ObtainSAMLAssertionsDelegate obtainSAMLAssertionsDelegate = new ObtainSAMLAssertionsDelegate() {

			@Override
			public void obtainedSAMLAssertions(final String samlAssertions) {
				getSession(samlAssertions);
			}

			@Override
			public void fingerprintMissingOrUnmatched(final String securityQuestion,
			                                          final String fingerprintData) {

				// Saved before the caller is prompted, because the retried
				// ObtainSAMLAssertionsCommand reads the fingerprint from storage in doWork and
				// sends it as the _idp_fp header.
				Fingerprint.updateOrCreateFingerprint(getUsername(), fingerprintData);

				getDelegate().callSucceeded();
				// The same samlAuthRequest is handed back so the caller can retry with the answer
				// without fetching a new auth request.
				getDelegate().securityAnswerRequired(
						securityQuestion, samlAuthRequest);

			}

			@Override
			public void callFailed(GUAError error) {
				getDelegate().callFailed(error);
			}

			@Override
			public void callSucceeded() { }
		};
		ObtainSAMLAssertionsCommand obtainSAMLAssertionsCommand =
				new ObtainSAMLAssertionsCommand(getProvider(),
						                        getPuslService(),
						                        getUsername(),
						                        getPassword(),
						                        samlAuthRequest,
						                        this.securityAnswer,
						                        obtainSAMLAssertionsDelegate);
		obtainSAMLAssertionsCommand.execute();
	}

	public void getSession(final String samlAssertions) {
		ObtainSessionFromServiceProviderDelegate serviceProviderDelegate =
				new ObtainSessionFromServiceProviderDelegate() {
					@Override
					public void obtainedSession(ShibbolethSession session) {
						// callSucceeded comes before userAuthenticated, the same order the
						// security-question path uses.
						getDelegate().callSucceeded();
						getDelegate().userAuthenticated(session);
					}

					@Override
					public void callFailed(GUAError error) {
						getDelegate().callFailed(error);
					}

					@Override
					public void callSucceeded() { }
				};
		ObtainSessionFromServiceProviderCommand serviceProviderCommand =
				new ObtainSessionFromServiceProviderCommand(getProvider(),
						                                    samlAssertions,
						                                    serviceProviderDelegate);
		serviceProviderCommand.execute();
	}

	public String getUsername() {
		return username;
	}

	protected String getPassword() {
		return password;
	}

	protected PUSLService getPuslService() {
		return puslService;
	}
}
