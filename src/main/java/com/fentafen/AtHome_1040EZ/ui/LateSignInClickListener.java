/*
 * Dialog button handler that always cancels the dialog first. Only when the "lateSignIn" boolean
 * preference is true does it also open the account-creation fragment tagged "ACCTCREATE".
 */
package com.fentafen.AtHome_1040EZ.ui;

import android.content.DialogInterface;

import com.fentafen.AtHome_1040EZ.ui.fragments.createaccount.CreateAccountFragment;
import com.fentafen.AtHome_1040EZ.util.AppUtils;
import com.fentafen.AtHome_1040EZ.util.BaseActivity;

class LateSignInClickListener implements DialogInterface.OnClickListener
{
	final DashboardFragment	dashboard;

	LateSignInClickListener(DashboardFragment dashboardFragment)
	{
		this.dashboard = dashboardFragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.cancel();

		// The preference defaults to false, so a missing value closes the dialog without opening
		// anything.
		boolean lateSignIn = AppUtils.getBooleanPref("lateSignIn", false);
		if (lateSignIn)
		{
			((BaseActivity) dashboard.getActivity()).showFragment(new CreateAccountFragment(),"ACCTCREATE");
		}
	}
}
