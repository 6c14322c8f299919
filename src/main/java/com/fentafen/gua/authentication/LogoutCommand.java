/*
 * Logs the user out of the service provider by issuing an asynchronous GET to its logout URL. A
 * provider with no logout URL counts as logged out, and the delegate's success callback is called
 * at once without any network call. On failure, the request failure is logged through
 * AuthenticationManager and wrapped as a GUAError network error.
 */
package com.fentafen.gua.authentication;

import android.content.Context;

import com.c.a.a.f;
import com.loopj.android.http.RequestParams;
import com.fentafen.gua.AuthenticationManager;
import com.fentafen.gua.commands.BaseCommand;
import com.fentafen.gua.commands.CommandDelegate;
import com.fentafen.gua.errors.GUAError;
import com.fentafen.gua.networking.NetworkClientFactory;
import com.fentafen.gua.providers.ServiceProvider;

import org.apache.http.Header;

public class LogoutCommand extends BaseCommand<CommandDelegate> {


	public LogoutCommand(ServiceProvider serviceProvider, CommandDelegate delegate) {
		super(serviceProvider, delegate);
	}

	@Override
	public void doWork() {
		final String logoutURL = getProvider().getLogoutUrl();

		if (logoutURL == null) {
			getDelegate().callSucceeded();
		} else {
			AuthenticationManager.logEndpoint(logoutURL);
			// Context, headers and request params are passed as null, so the GET carries only the
			// URL. The response body in onSuccess is ignored.
			NetworkClientFactory.getAsyncHttpClient().get((Context) null, logoutURL, (Header[]) null, (RequestParams) null, new f() {

				@Override
				public void onSuccess(String message) {
					getDelegate().callSucceeded();
				}

				@Override
				public void onFailure(Throwable t, String error) {
					AuthenticationManager.logRequestFailure(t, error);
					getDelegate().callFailed(GUAError.networkError("Network error while logging out from service provider", t));
				}
			});
		}
	}
}
