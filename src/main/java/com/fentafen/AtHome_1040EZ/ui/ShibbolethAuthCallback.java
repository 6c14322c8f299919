/*
 * Receives the outcome of authentication for the security challenge fragment. On success it stores
 * the session on the fragment and starts the fragment's loginRunnable on a new thread. A
 * security-answer request or a failure hides the loading indicator and shows an error alert
 * instead. callSucceeded does nothing.
 */
package com.fentafen.AtHome_1040EZ.ui;

import com.fentafen.AtHome_1040EZ.ErrorLogger;
import com.fentafen.AtHome_1040EZ.R;
import com.fentafen.AtHome_1040EZ.util.AppUtils;
import com.fentafen.gua.authentication.ObtainShibbolethSessionDelegate;
import com.fentafen.gua.authentication.saml.ShibbolethSession;
import com.fentafen.gua.errors.GUAError;

class ShibbolethAuthCallback implements ObtainShibbolethSessionDelegate {

    final SecurityChallengeFragment fragment;

    ShibbolethAuthCallback(SecurityChallengeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void callSucceeded() {
        // Do nothing
    }

    @Override
    public void userAuthenticated(ShibbolethSession session) {
        // The session must be stored before the thread starts, because the login task reads it to
        // build its cookies.
        fragment.shibbolethSession = session;
        new Thread(fragment.loginRunnable).start();
    }

    @Override
    public void securityAnswerRequired(String question, String id) {
        // A security-answer request is handled as a mismatch: the question and id are not shown,
        // only the mismatch message.
        try {
            fragment.hideLoading();

            // Notify user of failure
            AppUtils.showAlertDialog(fragment
                    .getString(R.string.error_text), AppUtils
                    .getStringResource("SecurityAnswerNotMatch"),
                    fragment.getActivity());
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void callFailed(com.fentafen.gua.errors.GUAError error) {
        // Each handler catches its own exceptions, so an error while showing the alert is logged
        // and does not propagate out of the callback.
        try {
            fragment.hideLoading();
            String errorMessage;

            // Temporary lock, and bad credentials or an unknown server error, each map to their own
            // message; every other error is shown as no connection.
            if (error.getErrorCode() == GUAError.ErrorCode.TemporaryAccountLock) {
                // Example: AuthenticationFailure and UnknownServerError both give
                // InvalidCredentials, and any code outside the three checked here gives
                // NoInternetConnection.
                errorMessage = AppUtils.getStringResource("SecurityAccountLock");
            } else if (error.getErrorCode() == GUAError.ErrorCode.AuthenticationFailure
                    || error.getErrorCode() == GUAError.ErrorCode.UnknownServerError) {
                errorMessage = AppUtils
                        .getStringResource("InvalidCredentials");
            } else {
                errorMessage = AppUtils
                        .getStringResource("NoInternetConnection");
            }

            // Notify user of failure
            AppUtils.showAlertDialog(fragment
                    .getString(R.string.error_text), errorMessage,
                    fragment.getActivity());
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
