package com.fentafen.gua.networking.pusl;

import com.fentafen.gua.commands.CommandDelegate;
import com.fentafen.gua.commands.ServerCommand;
import com.fentafen.gua.networking.pusl.auth.AuthorizationHeaders;
import com.fentafen.gua.networking.pusl.auth.Encoder;

/***
 * This holds the required command information for making a request to PUSL as well as the delegate
 * that should be called back when the command has ended.
 *
 * @param <T>
 */
public abstract class PUSLCommand<T extends CommandDelegate> implements ServerCommand {

	protected PUSLConfiguration puslConfiguration;
	protected PUSLService puslService;
	protected AuthorizationHeaders puslHeaders;
	private T delegate;

    /**
     * The default constructor, using a form-urlencoded content-type
     */
    protected PUSLCommand(PUSLConfiguration puslConfiguration, String contentMd5, String verb, PUSLService puslService, T delegate) {
        this(puslConfiguration, contentMd5, verb, puslService, "application/x-www-form-urlencoded; charset=UTF-8", delegate);
    }

    /**
     * Allow clients to change the content-type.
     */
	protected PUSLCommand(PUSLConfiguration puslConfiguration, String contentMd5, String verb, PUSLService puslService, String contentType, T delegate) {
		this.puslConfiguration = puslConfiguration;
		this.puslService = puslService;
		this.delegate = delegate;
		this.puslHeaders = createAuthHeaders(contentMd5, verb, contentType);
	}
	
	public T getDelegate() {
		return delegate;
	}
	
	@Override
	public void execute() {
		doWork();
	}
		
	private AuthorizationHeaders createAuthHeaders(String contentMd5, String verb, String contentType) {
		if (puslHeaders == null) {
			Encoder encoder = new Encoder();
			puslHeaders = encoder.getAuthorization(puslConfiguration.getPUSLId(), puslConfiguration.getPUSLKey(), contentMd5, verb, contentType);
		}
		
		return puslHeaders;	
	}
}
