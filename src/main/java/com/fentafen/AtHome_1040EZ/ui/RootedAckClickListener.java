/*
 * Dialog button handler that stores the rootedDeviceAcknowledgement preference as true, then
 * cancels the dialog.
 */
package com.fentafen.AtHome_1040EZ.ui;

import android.content.DialogInterface;

import com.fentafen.AtHome_1040EZ.util.AppUtils;

class RootedAckClickListener implements DialogInterface.OnClickListener
{
	final WelcomeFragment fragment;
	
	RootedAckClickListener(WelcomeFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		AppUtils.putBooleanPref("rootedDeviceAcknowledgement", true);
		dialog.cancel();
	}
}
