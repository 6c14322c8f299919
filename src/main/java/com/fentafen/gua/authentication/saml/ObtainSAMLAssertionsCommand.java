package com.fentafen.gua.authentication.saml;

import com.c.a.a.f;
import com.fentafen.gua.AuthenticationManager;
import com.fentafen.gua.commands.SaltingRequiredCommand;
import com.fentafen.gua.errors.GUAError;
import com.fentafen.gua.networking.NetworkClientFactory;
import com.fentafen.gua.networking.pusl.PUSLService;
import com.fentafen.gua.providers.ServiceProvider;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;

/**
 * Posts the auth request to the identity provider with basic credentials, plus the stored
 * fingerprint and security answer when present.
 */
public class ObtainSAMLAssertionsCommand
		extends SaltingRequiredCommand<ObtainSAMLAssertionsDelegate> {

	private String samlAuthRequest;
	private String password;
	private String securityAnswer;

	public ObtainSAMLAssertionsCommand(final ServiceProvider provider,
			final PUSLService puslService,
			final String username,
			final String password,
			final String samlAuthRequest,
			final String securityAnswer,
			final ObtainSAMLAssertionsDelegate delegate) {
		super(username, puslService, provider, delegate);

		this.password = password;
		this.samlAuthRequest = samlAuthRequest;
		this.securityAnswer = securityAnswer;
	}

	@Override
	public void doWork() {
		String url = getProvider().getIdentityProviderUrl();

		Header[] headers;
		StringEntity entity;

		try {
			List<Header> headerList = new ArrayList<Header>(5);

			//Add client header data
			headerList.add(new BasicHeader("Accept", "application/vnd.paos+xml"));
			headerList.add(new BasicHeader("Content-Type", "application/vnd.paos+xml"));

			//Add authorization header data
			headerList.add(createAuthorizationHeader(getUsername(), password));

			//Add fingerprint (if we have one)
			Fingerprint fingerprint = Fingerprint.findFingerprint(getUsername());

			if (fingerprint != null) {
				// Returns the fingerprint saved from an earlier 412 so the identity provider can
				// recognise this client.
				headerList.add(new BasicHeader("_idp_fp", fingerprint.getFingerprintData()));
			}

			//Add security question answer (if we have one)
			if (securityAnswer != null) {
				// Sent only on a retry after the user answered the question from a 412 response.
				headerList.add(new BasicHeader("_idp_sa", securityAnswer));
			}

			headers = headerList.toArray(new Header[0]);

			// Built inside the try because StringEntity can throw UnsupportedEncodingException,
			// which is handled below along with the header encoding.
			entity = new StringEntity(samlAuthRequest);
		} catch (UnsupportedEncodingException e) {
			getDelegate().callFailed(GUAError.internalError(
					"Could not create authorization header due to unsupported encoding", e));
			return;
		}

		AuthenticationManager.logEndpoint(url);
		AuthenticationManager.logHeaders(headers);

		NetworkClientFactory.getAsyncHttpClient().post(null, url, headers, entity, "application/vnd.paos+xml", new f() {
			/**
			 * Success is an HTTP 200 response whose body holds the SAML
			 * assertions.
			 */
			@Override
			public void onSuccess(String responseString) {
				AuthenticationManager.logRequestSuccess("ObtainSAMLAssertionsCommand succeeded");
				getDelegate().callSucceeded();
				getDelegate().obtainedSAMLAssertions(responseString);
			}

			/**
			 * Error condition may be internal error, authorization failure
			 * (HTTP 401), network error, or fingerprint mismatch (in which case
			 * an HTTP 412 status is returned.) If a fingerprint mismatch occurs,
			 * header values _idp_sq and _idp_fp will be present in the response.
			 * The _idp_sq value is the security question text and _idp_fp is the
			 * fingerprint to include on the subsequent call.
			 */
			@Override
			public void onFailure(Throwable error, String responseString) {
				// Stays -1 when no HTTP response exists, so network errors carry -1 as their
				// status code.
				int statusCode = -1;
				GUAError guaError;

				if (httpResponse == null) {
					guaError = GUAError.networkError(
							"Network error while obtaining SAML assertions", error);
				}
				else {
					statusCode = httpResponse.getStatusLine().getStatusCode();

					// A 412 is an expected challenge rather than a failure, and is reported as
					// success followed by fingerprintMissingOrUnmatched.
					if (statusCode == 412) {
						//Returned a status code indicating the fingerprint/security answer didn't match up
						Header headerSecurityQuestionText = httpResponse.getFirstHeader(
								"_idp_sq");
						Header headerFingerPrintData = httpResponse
								.getFirstHeader("_idp_fp");

						// Both headers are needed, because the retry requires the question text
						// and the new fingerprint.
						if (headerSecurityQuestionText == null || headerFingerPrintData == null) {
							guaError = GUAError.internalError(
									"Security question and/or fingerprint not returned from IDP 412 response.",
									error);
						}
						else {
							try {
								// The question arrives URL-encoded in the header value, so it is
								// decoded as UTF-8 before being shown.
								String securityQuestion = URLDecoder.decode(headerSecurityQuestionText.getValue(), "UTF-8");
								String fingerprint = headerFingerPrintData.getValue();

								AuthenticationManager.logRequestSuccess("ObtainSAMLAssertionsCommand succeeded");
								getDelegate().callSucceeded();
								getDelegate().fingerprintMissingOrUnmatched(
										securityQuestion, fingerprint);
								// A null here means no error; it stops the callFailed block below.
								guaError = null;
							}
							catch (UnsupportedEncodingException e) {
								guaError = GUAError.internalError(
										"Could not obtain security question from header - problem decoding data", e);
							}
						}
					}
					else if (statusCode == 401) {
						//User couldn't be authenticated with data submitted
						guaError = GUAError.authFailure("Authorization rejected while attempting to obtain SAML assertions", error);
					}
					else {
						guaError = GUAError.internalError(
								"IDP returned unexpected status code.");
					}
				}

				// Every path either reports through the delegate above or sets an error here, so
				// exactly one outcome is always delivered.
				if (guaError != null) {
					guaError.setStatusCode(statusCode);
					AuthenticationManager.logRequestFailure(guaError);
					getDelegate().callFailed(guaError);
				}
			}
		});
	}
}
