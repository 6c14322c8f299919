/*
 * Dialog button handler with the same effect as the exit handler: it cancels the dialog, then
 * finishes the welcome fragment's activity.
 */
package com.fentafen.AtHome_1040EZ.ui;

import android.content.DialogInterface;

class FinishDialogClickListener implements DialogInterface.OnClickListener
{
	final WelcomeFragment fragment;
	
	FinishDialogClickListener(WelcomeFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.cancel();
		fragment.getActivity().finish();
	}
}
