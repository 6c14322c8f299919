/*
 * Immutable holder of a signed request's values: the Authorization header is "HRB
 * partnerId:encryptedPassword", for example "HRB p1:abc=" for partner p1 and signature abc=, and
 * Expires is the expiry string as given.
 */
package com.fentafen.gua.networking.pusl.auth;

public class AuthorizationHeaders {

	private final String expiry;
	private final String partnerId;
	private final String encryptedPassword;

	public AuthorizationHeaders(String partnerId, String expiry,
			String encryptedPassword) {
		this.partnerId = partnerId;
		this.expiry = expiry;
		this.encryptedPassword = encryptedPassword;		
	}
	
	public String getAuthorizationHeader() {
		return "HRB " + partnerId + ":" + encryptedPassword;
	}
	
	public String getExpiresHeader() {
		return expiry;
	}

}
