/*
 * Final step of the login: posts the identity provider's SAML assertions to the provider's
 * session-acquisition URL. The provider is expected to answer with a 302, which arrives through
 * onFailure. On that 302 the Shibboleth session is read from the shared cookie store and passed to
 * obtainedSession. A 200, any other status, no response at all, or a 302 without the cookie each
 * end in callFailed.
 */
package com.fentafen.gua.authentication.saml;

import com.c.a.a.f;
import com.fentafen.gua.AuthenticationManager;
import com.fentafen.gua.errors.GUAError;
import com.fentafen.gua.networking.NetworkClientFactory;
import com.fentafen.gua.providers.ServiceProvider;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;

public class ObtainSessionFromServiceProviderCommand
	extends ServiceProviderCommand<ObtainSessionFromServiceProviderDelegate> {

	/**
	 * The raw assertion text from the identity provider, posted unchanged as the request body.
	 */
	private String samlAssertions;

	public ObtainSessionFromServiceProviderCommand(final ServiceProvider provider,
	                                               final String samlAssertions,
	                                               final ObtainSessionFromServiceProviderDelegate delegate) {
		super(provider, delegate);
		this.samlAssertions = samlAssertions;
	}

	@Override
	public void doWork() {
		String url = getProvider().getAcquiringShibbolethSessionUrl();

		Header[] headers = new Header[1];
		headers[0] = new BasicHeader("Content-Type", "application/vnd.paos+xml");

		StringEntity samlAssertionsEntity;
		try {
			// If the entity cannot be built, the delegate gets callFailed and no request is sent.
			samlAssertionsEntity = new StringEntity(samlAssertions);
		}
		catch (Exception e) {
			getDelegate()
					.callFailed(GUAError.internalError(
							"Could not encode SAML assertions for HTTP POST", e));
			return;
		}

		AuthenticationManager.logEndpoint(url);
		AuthenticationManager.logHeaders(headers);

		// The content-type argument is null; the Content-Type goes in the header array instead.
		NetworkClientFactory.getAsyncHttpClient().post(null, url, headers, samlAssertionsEntity, null, new f() {
			@Override
			public void onSuccess(String responseString) {
				//The service provider is expected to answer with a 302, which
				//the client reports through onFailure
				GUAError error = GUAError.internalError(
						"Server provider returned an HTTP 200 status code call (expected 302)");
				AuthenticationManager.logRequestFailure(error);
				getDelegate().callFailed(error);
			}

			/**
			 * Successfully obtained HTTP 302 status code for this call and
			 * a cookie with standard Shibboleth session will be provided
			 */
			@Override
			public void onFailure(Throwable error, String responseString) {
				// Stays -1 when no response arrived, so a network error carries status -1.
				int statusCode = -1;
				GUAError guaError;

				if (httpResponse == null) {
					guaError = GUAError.networkError(
									"Network error while obtaining session cookie from service provider", error);
				}
				else {
					statusCode = httpResponse.getStatusLine().getStatusCode();
					// Only a redirect counts as success; for example, a 500 falls to the
					// unexpected-status error with statusCode 500.
					if (statusCode == 302) {
						ShibbolethSession session = getSessionFromCookies();
						if (session == null) {
							guaError = GUAError.internalError("Service provider did not "
									+ "return a shibboleth session as a cookie");
						}
						else {
							AuthenticationManager.logRequestSuccess("ObtainSessionFromServiceProviderCommand succeeded");
							getDelegate().callSucceeded();
							getDelegate().obtainedSession(session);
							guaError = null;
						}
					}
					else {
						guaError = GUAError.internalError(
								"Service provider returned unexpected status code.");
					}
				}

				// A null error marks the success path, which has already notified the delegate.
				if (guaError != null) {
					guaError.setStatusCode(statusCode);
					AuthenticationManager.logRequestFailure(guaError);
					getDelegate().callFailed(guaError);
				}
			}
		});
	}
}
