/*
 * Dialog button handler that just cancels its dialog; the stored dashboard reference is never read
 * by this class.
 */
package com.fentafen.AtHome_1040EZ.ui;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener
{
	final DashboardFragment	dashboard;

	CancelClickListener(DashboardFragment dashboardFragment)
	{
		this.dashboard = dashboardFragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.cancel();
	}
}
