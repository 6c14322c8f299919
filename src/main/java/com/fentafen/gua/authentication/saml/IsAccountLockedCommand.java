/*
 * Asks the provider's account-lock URL whether a user is locked, sending the username as the
 * userName query parameter. The JSON body is parsed into a UserLockResponse and reported as Locked
 * or NotLocked. Network failures become networkError and parse failures become internalError.
 */
package com.fentafen.gua.authentication.saml;

import com.c.a.a.f;
import com.loopj.android.http.RequestParams;
import com.fentafen.gua.AuthenticationManager;
import com.fentafen.gua.authentication.saml.json.UserLockResponse;
import com.fentafen.gua.commands.BaseCommand;
import com.fentafen.gua.errors.GUAError;
import com.fentafen.gua.networking.NetworkClientFactory;
import com.fentafen.gua.providers.ServiceProvider;

public class IsAccountLockedCommand extends BaseCommand<IsAccountLockedDelegate> {

	private String username;

	public IsAccountLockedCommand(final ServiceProvider provider,
								  final String username,
								  final IsAccountLockedDelegate delegate) {
		super(provider, delegate);
		this.username = username;
	}

	@Override
	public void doWork() {
		String url = getProvider().getAccountLockCheckUrl();
		RequestParams params = new RequestParams("userName", username);
		AuthenticationManager.logEndpoint(url);
		AuthenticationManager.logParams(params);
		NetworkClientFactory.getAsyncHttpClient().get(null, url, params, new f() {

			@Override
			public void onSuccess(String responseString) {
				AuthenticationManager.logRequestSuccess("IsAccountLockedCommand succeeded");
				// This is sent before parsing, so a body that cannot be parsed yields
				// callSucceeded followed by callFailed.
				getDelegate().callSucceeded();
				try {
					UserLockResponse lockResponse = UserLockResponse.fromJSON(responseString);
					if (lockResponse.isAccountLock()) {
						getDelegate().accountStatus(IsAccountLockedDelegate.AccountStatus.Locked);
					}
					else {
						getDelegate().accountStatus(IsAccountLockedDelegate.AccountStatus.NotLocked);
					}
				}
				catch (Exception e) {
					// Any exception thrown while parsing, or from inside the delegate's
					// accountStatus, ends up here.
					getDelegate().callFailed(GUAError.internalError(
							"Error while attempting to obtain account lock status", e));
				}
			}

			@Override
			public void onFailure(Throwable e, String responseBody) {
				AuthenticationManager.logRequestFailure(e, responseBody);
				getDelegate().callFailed(GUAError.networkError(
						"Network error while obtaining account lock status.", e));
			}
		});
	}
}
