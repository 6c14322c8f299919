/*
 * When the user presses continue, the dialog is dismissed, opening the store page is tried, and
 * the hosting activity is finished whether or not an app could open a market: link.
 */
package com.fentafen.AtHome_1040EZ.ui;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.fentafen.AtHome_1040EZ.ErrorLogger;

/**
 * Continue on the forced-upgrade dialog: opens this app's store page and finishes the hosting
 * activity.
 */
class UpgradeContinueListener implements DialogInterface.OnClickListener
{
	final WelcomeFragment fragment;

	UpgradeContinueListener(WelcomeFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.cancel();
		try
		{
			fragment.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://details?id=" + fragment.getActivity().getPackageName())));
		}
		catch (ActivityNotFoundException ex)
		{
			// With no app for market: links the error is only logged, and the next line still
			// finishes the activity.
			ErrorLogger.log(ex);
		}
		fragment.getActivity().finish();
	}
}
