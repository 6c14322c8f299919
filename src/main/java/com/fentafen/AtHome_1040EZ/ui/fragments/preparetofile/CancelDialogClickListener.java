/*
 * Dialog button handler that only cancels the dialog, whatever button was pressed, and leaves the
 * fragment and its session unchanged.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.preparetofile;

import android.content.DialogInterface;

class CancelDialogClickListener implements DialogInterface.OnClickListener
{
	final PrepareDirectFragment fragment;

	CancelDialogClickListener(PrepareDirectFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.cancel();
	}
}
