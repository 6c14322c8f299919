/*
 * Single-pane activity that hosts WelcomeFragment. On creation it reads launch flags from its
 * intent and shows an alert for each condition that is present: a passed error message, a session
 * timeout, no network, a push notification or an invalid certificate. It then runs the GCM device
 * and manifest checks.
 */
package com.fentafen.AtHome_1040EZ.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.fentafen.AtHome_1040EZ.R;
import com.fentafen.AtHome_1040EZ.util.AppUtils;
import com.fentafen.AtHome_1040EZ.util.BaseSinglePaneActivity;

@SuppressLint("InlinedApi")
public class WelcomeActivity extends BaseSinglePaneActivity {

	private boolean timedOut = false;
	private boolean invalidCert = false;
	private boolean launchedFromPush = false;
	private String pushMessage = "", errorMessage = "";

	@Override
	protected Fragment createRootFragment() {
		return new WelcomeFragment();
	}

	@Override
	protected String getScreenName() {
		return WelcomeActivity.class.getSimpleName();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without extras, every flag stays false and both messages keep their empty defaults.
		if (getIntent().getExtras() != null) {
			launchedFromPush = getIntent().getExtras().getBoolean(
					"LaunchedFromPush", false);
			timedOut = getIntent().getExtras().getBoolean("timeOut", false);
			invalidCert = getIntent().getExtras().getBoolean("invalidCert",
					false);
			errorMessage = getIntent().getExtras().getString("ErrorMessage");
			pushMessage = getIntent().getExtras().getString("PushMessage");
		}

		// Each check is independent, so one launch can make several alert calls.
		if (!AppUtils.isEmpty(errorMessage))
			AppUtils.showAlertDialog(getString(R.string.error_text),
					errorMessage, this);

		if (timedOut)
			AppUtils.showAlertDialog(getString(R.string.error_text),
					getString(R.string.session_expired_text), this);

		// Network availability is checked on every launch, whatever the intent carries.
		if(!AppUtils.isNetworkAvailable(this))
			AppUtils.showAlertDialog(getString(R.string.error_text),
					getString(R.string.error_connection_lost_text), this);

		if (launchedFromPush)
			AppUtils.showAlertDialog(getString(R.string.notification_text),
					pushMessage, this);

		if (invalidCert)
			AppUtils.showAlertDialog(getString(R.string.error_text),
					getString(R.string.ssl_error), this);
		
		try {
			// checkDevice and checkManifest throw when the device or manifest doesn't support GCM.
			// The empty catch lets creation continue anyway.
			com.google.android.gcm.GCMRegistrar.checkDevice(this);
			com.google.android.gcm.GCMRegistrar.checkManifest(this);
		} catch (Exception cmd) {

		}
	}
}
