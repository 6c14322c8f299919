/*
 * Handles the session request started after account creation. A failure hides the loading
 * indicator and shows an alert chosen from the error code. Authentication stores the new session
 * on the fragment and runs its followUpRunnable on a new thread. A security challenge is answered
 * with the trimmed username, password and security answer from the fragment's fields, passing the
 * same sessionDelegate.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.createaccount;

import com.fentafen.AtHome_1040EZ.R;
import com.fentafen.AtHome_1040EZ.TaxPrepMobileApplication;
import com.fentafen.AtHome_1040EZ.util.AppUtils;
import com.fentafen.gua.AuthenticationManagerRegistry;
import com.fentafen.gua.authentication.ObtainShibbolethSessionDelegate;
import com.fentafen.gua.authentication.saml.ShibbolethSession;
import com.fentafen.gua.errors.GUAError;

class ShibbolethSessionCallbacks implements ObtainShibbolethSessionDelegate {
	final CreateAccountFragment fragment;
	
	ShibbolethSessionCallbacks(CreateAccountFragment o) {
		fragment=o;
	}

	/**
	 * Does nothing; the fragment's state changes only in the other callbacks.
	 */
	public void callSucceeded() {

	}

	public void callFailed(GUAError err) {
		
		fragment.hideLoading();
		
		// Error codes are compared by their string form and ignoring case; an unknown server error
		// gets the same message as an authentication failure.
		if(err.getErrorCode().toString().equalsIgnoreCase("TemporaryAccountLock")) {
			AppUtils.showAlertDialog(fragment.getString(R.string.error_text), AppUtils.getStringResource("SecurityAccountLock"),fragment.getActivity());
		} else if(err.getErrorCode().toString().equalsIgnoreCase("AuthenticationFailure") || err.getErrorCode()==GUAError.ErrorCode.UnknownServerError) {
			AppUtils.showAlertDialog(fragment.getString(R.string.error_text), AppUtils.getStringResource("InvalidCredentials"),fragment.getActivity());
		} else {
			AppUtils.showAlertDialog(fragment.getString(R.string.error_text), AppUtils.getStringResource("NoInternetConnection"),fragment.getActivity());
		}
		
	}

	public void userAuthenticated(ShibbolethSession newShibbolethSession) {
		// The session is stored before the thread starts, so followUpRunnable can read it from the
		// fragment.
		fragment.shibbolethSession = newShibbolethSession;
		
		new Thread(fragment.followUpRunnable).start();
		
	}

	public void securityAnswerRequired(String username, String hint) {
		AuthenticationManagerRegistry.sharedInstance().getAuthenticationManager(TaxPrepMobileApplication.providerKey)
				.respondToSecurityChallenge(fragment.usernameField.getText().toString().trim(), fragment.passwordField.getText().toString().trim(), fragment.securityAnswerField.getText().toString().trim(), hint, fragment.sessionDelegate);
		
	}
	
}
