/*
 * Receives the result of the authentication call for the login fragment. On success it stores the
 * session and starts the server sign-in on a new thread. When a security answer is required, it
 * opens a challenge screen. On failure it hides the loader and shows an error alert chosen by the
 * error code. The callSucceeded notification is ignored.
 */
package com.fentafen.AtHome_1040EZ.ui;

import android.os.Bundle;

import com.fentafen.AtHome_1040EZ.ErrorLogger;
import com.fentafen.AtHome_1040EZ.R;
import com.fentafen.AtHome_1040EZ.util.AppUtils;
import com.fentafen.AtHome_1040EZ.util.BaseActivity;
import com.fentafen.gua.authentication.ObtainShibbolethSessionDelegate;
import com.fentafen.gua.authentication.saml.ShibbolethSession;
import com.fentafen.gua.errors.GUAError;

class LoginAuthDelegate implements ObtainShibbolethSessionDelegate {
	final LoginFragment fragment;

	LoginAuthDelegate(LoginFragment fragment)
	{
		this.fragment = fragment;
	}

    @Override
    public void callSucceeded() {}
    
	@Override
	public void userAuthenticated(ShibbolethSession _session) {
		// The session must be stored before the thread starts, because SignInRunnable reads
		// fragment.session to build its cookies.
		fragment.session = _session;
		new Thread(fragment.signInRunnable).start();
	}
	
	@Override
	public void securityAnswerRequired(String question, String authenticationRequest) {
		try {
			fragment.hideLoading();
			SecurityChallengeFragment fm = new SecurityChallengeFragment();
			Bundle args = new Bundle();
			args.putString("securityQuestion", question);
			args.putString("authRequest", authenticationRequest);
			// The current username and password text go into the arguments along with the question
			// and the authentication request.
			args.putString("user", fragment.usernameField.getText().toString());
			args.putString("pass", fragment.passwordField.getText().toString());
			fm.setArguments(args);
			((BaseActivity)fragment.getActivity()).showFragment(fm,"CHALLENGE");
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	@Override
	public void callFailed(GUAError error) {
		try {
			fragment.hideLoading();
		    // Account lock shows the SecurityAccountLock text. Authentication failure, unknown
		    // server error and account-not-found all show InvalidCredentials. Network failure and
		    // every other code show the connection-lost text.
		    if(error.getErrorCode() == GUAError.ErrorCode.TemporaryAccountLock) {
		    	AppUtils.showAlertDialog(fragment.getString(R.string.error_text), AppUtils.getStringResource("SecurityAccountLock"), fragment.getActivity());
		    }
		    else if(error.getErrorCode() == GUAError.ErrorCode.AuthenticationFailure || error.getErrorCode() == GUAError.ErrorCode.UnknownServerError) {
		    	AppUtils.showAlertDialog(fragment.getString(R.string.error_text), AppUtils.getStringResource("InvalidCredentials"), fragment.getActivity());
		    }
		    else if(error.getErrorCode() == GUAError.ErrorCode.AccountNotFound) {
		    	AppUtils.showAlertDialog(fragment.getString(R.string.error_text), AppUtils.getStringResource("InvalidCredentials"), fragment.getActivity());
		    }
		    else if(error.getErrorCode() == GUAError.ErrorCode.NetworkFailure) {
		    	AppUtils.showAlertDialog(fragment.getString(R.string.error_text), fragment.getString(R.string.error_connection_lost_text), fragment.getActivity());
		    }
		    else {	    	
		    	AppUtils.showAlertDialog(fragment.getString(R.string.error_text), fragment.getString(R.string.error_connection_lost_text), fragment.getActivity());
		    }
		} catch(Exception e2) {
			ErrorLogger.log(e2);
		}
	} 
}
