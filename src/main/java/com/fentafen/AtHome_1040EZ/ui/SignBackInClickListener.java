/*
 * Handles the welcome screen's sign-back-in button. It applies the same network and certificate
 * checks as get-started, then clears the late sign-in flag and shows the login fragment under the
 * LOGIN tag.
 */
package com.fentafen.AtHome_1040EZ.ui;

import android.view.View;

import com.fentafen.AtHome_1040EZ.AnalyticsTracker;
import com.fentafen.AtHome_1040EZ.R;
import com.fentafen.AtHome_1040EZ.util.AppUtils;
import com.fentafen.AtHome_1040EZ.util.BaseActivity;

class SignBackInClickListener implements View.OnClickListener
{
	final WelcomeFragment fragment;
	
	SignBackInClickListener(WelcomeFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View view)
	{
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
			// False here is the reverse of the get-started path. The cast below requires the host
			// activity to be a BaseActivity, or it throws ClassCastException.
			AppUtils.putBooleanPref("lateSignIn", false);
			((BaseActivity) fragment.getActivity()).showFragment(new LoginFragment(), "LOGIN");
			AnalyticsTracker.trackButtonClick("welcome", "sign back in");
		}
	}
}
