/*
 * Starts the ECP login by fetching the protected resource with PAOS headers, so the service
 * provider answers with a SOAP envelope carrying a SAML AuthnRequest. When the body holds one, the
 * SOAP header is removed and the body is rewrapped in a bare envelope for the delegate. Otherwise
 * the user is taken to be signed in already, and the Shibboleth session cookie from the shared
 * cookie store is reported instead.
 */
package com.fentafen.gua.authentication.saml;

import com.c.a.a.f;
import com.fentafen.gua.AuthenticationManager;
import com.fentafen.gua.errors.GUAError;
import com.fentafen.gua.networking.NetworkClientFactory;
import com.fentafen.gua.providers.ServiceProvider;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

public class ObtainAuthRequestCommand
		extends ServiceProviderCommand<ObtainAuthRequestDelegate> {

	public ObtainAuthRequestCommand(final ServiceProvider provider,
									final ObtainAuthRequestDelegate delegate) {
		super(provider, delegate);
	}

	@Override
	public void doWork() {
		//This is the URL to the protected resource that the auth request will be obtained from.
		String url = getProvider().getProtectedResourceUrl();

		// Under the SAML ECP profile, these two headers tell the service provider that the client
		// speaks PAOS, so it returns an AuthnRequest rather than a browser redirect.
		Header[] headers = new Header[2];
		headers[0] = new BasicHeader("Accept", "application/vnd.paos+xml");
		headers[1] = new BasicHeader("PAOS", "ver='urn:liberty:paos:2003-08';'urn:oasis:names:tc:SAML:2.0:profiles:SSO:ecp'");

		AuthenticationManager.logEndpoint(url);
		AuthenticationManager.logHeaders(headers);

		NetworkClientFactory.getAsyncHttpClient().get(null, url, headers, null, new f() {
			@Override
			public void onSuccess(String responseString) {

				// A plain substring test; any body that contains this text counts as an auth
				// request.
				if (responseString.contains("samlp:AuthnRequest")) {
					AuthenticationManager.logRequestSuccess("ObtainAuthRequestCommand succeeded");
					String samlAuthRequest = removeHeaderFromAuthRequest(responseString);
					getDelegate().callSucceeded();
					getDelegate().obtainedSAMLAuthRequest(samlAuthRequest);
				} else {
					//If the user is already authenticated, we won't actually receive
					//an auth request back.  Instead, if the user was authenticated,
					//we'll have a session cookie at this point.
					ShibbolethSession session = getSessionFromCookies();

					// There is no auth request and no session cookie, so neither outcome can be
					// reported.
					if (session == null) {
						//Something is *really* wrong.
						GUAError error = GUAError.internalError(
								"Unanticipated scenario: service provider did not return a shibbolethSession " +
								"as a header, but user is already authorized.");
						AuthenticationManager.logRequestFailure(error);
						getDelegate().callFailed(error);
						return;
					}

					AuthenticationManager.logRequestSuccess("ObtainAuthRequestCommand succeeded");
					getDelegate().callSucceeded();
					getDelegate().userIsAlreadyAuthorized(session);
				}

			}

			@Override
			public void onFailure(Throwable e, String responseString) {
				GUAError error = GUAError.networkError(
						"Network error while obtaining auth request.", e);
				AuthenticationManager.logRequestFailure(error);
				getDelegate().callFailed(error);
			}
		});
	}

	/**
	 * Keeps only the SOAP Body, found case-insensitively, and wraps it in a new envelope. The 9 is
	 * the length of "</s:body>", so the closing tag is included. For example, with "<S:Body>" at
	 * index 40 and "</S:Body>" at 50, this takes substring(40, 59). A missing opening tag gives an
	 * index of -1 and substring throws.
	 */
	final String removeHeaderFromAuthRequest(String authRequest){
		String body = authRequest.substring(authRequest.toLowerCase().indexOf("<s:body>"),
		                                    authRequest.toLowerCase().lastIndexOf("</s:body>")+9);
        return "<S:Envelope xmlns:S=\"http://schemas.xmlsoap.org/soap/envelope/\">" +
                body +
               "</S:Envelope>";
	}
}
