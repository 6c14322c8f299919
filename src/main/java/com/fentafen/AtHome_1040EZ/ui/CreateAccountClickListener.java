/*
 * Dialog button handler that opens the account-creation fragment on the dashboard's activity,
 * tagged "ACCTCREATE", and then cancels the dialog. The cast requires the dashboard to be attached
 * to a BaseActivity when the button is pressed.
 */
package com.fentafen.AtHome_1040EZ.ui;

import android.content.DialogInterface;

import com.fentafen.AtHome_1040EZ.ui.fragments.createaccount.CreateAccountFragment;
import com.fentafen.AtHome_1040EZ.util.BaseActivity;

class CreateAccountClickListener implements DialogInterface.OnClickListener
{
	final DashboardFragment	dashboard;

	CreateAccountClickListener(DashboardFragment dashboardFragment)
	{
		this.dashboard = dashboardFragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		((BaseActivity) dashboard.getActivity()).showFragment(new CreateAccountFragment(),"ACCTCREATE");
		dialog.cancel();
	}
}
