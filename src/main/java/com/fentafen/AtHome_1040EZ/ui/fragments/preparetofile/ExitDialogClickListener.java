/*
 * Dialog button handler that cancels the dialog, calls FormHelper.markChanged, ends the app-data
 * session and finishes the activity passed in at construction. It does the same whichever button
 * was pressed.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.preparetofile;

import android.app.Activity;
import android.content.DialogInterface;

import com.fentafen.AtHome_1040EZ.AppState;
import com.fentafen.AtHome_1040EZ.ui.FormHelper;

class ExitDialogClickListener implements DialogInterface.OnClickListener
{
	final PrepareDirectFragment fragment;
	private final Activity activity;

	ExitDialogClickListener(PrepareDirectFragment fragment, Activity activity)
	{
		this.fragment = fragment;
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.cancel();
		FormHelper.markChanged();
		AppState.getInstance().getAppData().endEditing();
		activity.finish();
	}
}
