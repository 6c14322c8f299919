/*
 * Receives the outcome of an account-creation request for a CreateAccountFragment. A validation
 * failure hides the loading indicator and shows a banner for one field. A connection failure hides
 * the indicator and shows an alert. Success starts a session request with the trimmed username and
 * password from the fragment's fields. That request passes the fragment's sessionDelegate, so the
 * session result continues the sign-in there.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.createaccount;

import com.fentafen.AtHome_1040EZ.ErrorLogger;
import com.fentafen.AtHome_1040EZ.R;
import com.fentafen.AtHome_1040EZ.TaxPrepMobileApplication;
import com.fentafen.AtHome_1040EZ.ui.ErrorBanner;
import com.fentafen.AtHome_1040EZ.util.AppUtils;
import com.fentafen.gua.AuthenticationManagerRegistry;
import com.fentafen.gua.account.CreateAccountDelegate;
import com.fentafen.gua.account.ValidationResults;
import com.fentafen.gua.errors.GUAError;

import java.util.ArrayList;

class CreateAccountDelegateHandler implements CreateAccountDelegate {
	final CreateAccountFragment fragment;
	CreateAccountDelegateHandler(CreateAccountFragment o) {
		fragment=o;
	}
	
	/**
	 * The else-if chain reports only the first failing check, in this order: username characters,
	 * password length, email, username taken, security answer. For example, a bad username and a
	 * bad email give one banner, for the username. If no check is flagged, the empty list is still
	 * passed to showErrorList.
	 */
	public void validationErrorsPresent(ValidationResults validationResults) {
		fragment.hideLoading();
		ArrayList<ErrorBanner> validationErrors = new ArrayList<ErrorBanner>(); 
		if(validationResults.isUsernameInvalid()) {
			fragment.addItem(validationErrors, AppUtils.getStringResource("UsernameInvalidCharacters"));
			fragment.refreshLabel(fragment.rootView.findViewById(R.id.username_layout));

		} else if(validationResults.isPasswordInvalid()) {
			fragment.addItem(validationErrors, AppUtils.getStringResource("PasswordLength"));
			fragment.refreshLabel(fragment.rootView.findViewById(R.id.password_layout));

		} else if(validationResults.isEmailInvalid()) {
			fragment.addItem(validationErrors, AppUtils.getStringResource("InvalidEmail"));
			fragment.refreshLabel(fragment.rootView.findViewById(R.id.email_layout));

		} else if(validationResults.isUsernameAlreadyTaken()) {
			fragment.addItem(validationErrors,AppUtils.getStringResource("UsernameTaken"));
			fragment.refreshLabel(fragment.rootView.findViewById(R.id.username_layout));

		} else if(validationResults.isSecurityAnswerInvalid()) {
			fragment.addItem(validationErrors,AppUtils.getStringResource("SecurityAnswerNotMatch"));
			fragment.refreshLabel(fragment.rootView.findViewById(R.id.security_question_layout));

		}
		ErrorBanner.showErrorList(validationErrors, fragment.rootView);

	}

	public void callSucceeded() {
		// The fields are read when this callback runs, so the credentials sent are whatever they
		// hold at that moment. The loading indicator is not hidden here; the session callbacks
		// handle it.
		AuthenticationManagerRegistry.sharedInstance().getAuthenticationManager(TaxPrepMobileApplication.providerKey)
				.obtainShibbolethSession(fragment.usernameField.getText().toString().trim(), 
				fragment.passwordField.getText().toString().trim(), fragment.sessionDelegate);

	}

	public void callFailed(GUAError arg0) {
		try{
			fragment.hideLoading();
			AppUtils.showAlertDialog(fragment.getString(R.string.error_text),fragment.getString(R.string.error_connection_lost_text),fragment.getActivity());
		}catch (Exception e) {
			ErrorLogger.logException(e);
		}
	}
	
}
