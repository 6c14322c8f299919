/*
 * Holds the PUSL base URI; subclasses supply the id and key that PUSLCommand signs requests with.
 */
package com.fentafen.gua.networking.pusl;

public abstract class PUSLConfiguration {

	private String uri;

	protected PUSLConfiguration(String uri) {
		this.uri = uri;
	}
	
	public abstract String getPUSLId();
	public abstract String getPUSLKey();

	public String getUri() {
		return uri;
	}
	
	
}
