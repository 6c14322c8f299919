/*
 * Checked-change listener that copies the button's latest checked state, true or false, into the
 * fragment's depositCheckingSelected flag each time it changes.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.preparetofile;

import android.widget.CompoundButton;

class DepositCheckingListener implements CompoundButton.OnCheckedChangeListener
{
	final PrepareDirectFragment fragment;

	DepositCheckingListener(PrepareDirectFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		fragment.depositCheckingSelected = isChecked;
	}
}
