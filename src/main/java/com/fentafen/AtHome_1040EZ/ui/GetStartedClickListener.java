/*
 * Handles the welcome screen's get-started button. With no network, or when the fragment flagged
 * an invalid certificate, it only shows an error dialog. Otherwise it clears the stored answers,
 * data and tax items and marks the sign-in as late. It then opens the terms screen at once if a
 * profile is loaded, or shows loading and runs the fragment's load task on a new thread.
 */
package com.fentafen.AtHome_1040EZ.ui;

import android.content.Intent;
import android.view.View;

import com.google.android.gcm.GCMRegistrar;
import com.fentafen.AtHome_1040EZ.AnalyticsTracker;
import com.fentafen.AtHome_1040EZ.AppState;
import com.fentafen.AtHome_1040EZ.R;
import com.fentafen.AtHome_1040EZ.ui.fragments.createaccount.TermsAndConditionsFragment;
import com.fentafen.AtHome_1040EZ.ui.phone.BlockActivity;
import com.fentafen.AtHome_1040EZ.util.AppUtils;

class GetStartedClickListener implements View.OnClickListener
{
	final WelcomeFragment fragment;
	
	GetStartedClickListener(WelcomeFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View view)
	{
		// Checks run in order, so a lost connection is reported before a certificate problem.
		if (!AppUtils.isNetworkAvailable(fragment.getActivity()))
		{
			AppUtils.showAlertDialog(fragment.getString(R.string.error_text), fragment.getString(R.string.error_connection_lost_text),
					fragment.getActivity());
		}
		else if (fragment.invalidCert)
		{
			AppUtils.showAlertDialog(fragment.getString(R.string.error_text), fragment.getString(R.string.ssl_error), fragment.getActivity());
		}
		else
		{
			try
			{
				// Push-registration device and manifest checks; any failure is swallowed so setup
				// continues.
				GCMRegistrar.checkDevice(fragment.getActivity());
				GCMRegistrar.checkManifest(fragment.getActivity());
			}
			catch (Exception ex)
			{
			}
			
			// Cleared before the branch, so both paths start from an empty return.
			AppState.getInstance().getAppData().setAnswerStore(null);
			AppUtils.putBooleanPref("lateSignIn", true);
			AppState.getInstance().getAppData().reset();
			AppState.getInstance().setTaxItems(null);
			
			if (AppState.getInstance().getProfile() != null)
			{
				fragment.startActivity(new Intent(fragment.getActivity(), BlockActivity.class).putExtra("classname", TermsAndConditionsFragment.class.getName())
						.putExtra("fromWelcome", true).putExtra("lateSignIn", true));
				AnalyticsTracker.trackButtonClick("welcome", "get started");
				// The welcome activity is finished after launching the terms screen, so back does
				// not return here.
				fragment.getActivity().finish();
			}
			else
			{
				// With no profile loaded, this tap does not navigate; it only starts the
				// background load.
				fragment.showLoading();
				new Thread(fragment.loadTask).start();
			}
		}
	}
}
