/*
 * Dialog button handler that cancels the dialog, then finishes the activity hosting the welcome
 * fragment.
 */
package com.fentafen.AtHome_1040EZ.ui;

import android.content.DialogInterface;

class ExitDialogClickListener implements DialogInterface.OnClickListener
{
	final WelcomeFragment fragment;
	
	ExitDialogClickListener(WelcomeFragment fragment)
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
