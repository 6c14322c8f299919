/*
 * Click handler that saves and submits the select-method fragment's answers and clears error
 * styling on its withdrawInformation view. It then opens PrepareDirectFragment in a BlockActivity,
 * expecting a result under request code 100.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.preparetofile;

import android.content.Intent;
import android.view.View;

import com.fentafen.AtHome_1040EZ.ui.phone.BlockActivity;

class OpenDirectFilingListener implements View.OnClickListener
{
	final PrepareSelectMethodFragment fragment;

	OpenDirectFilingListener(PrepareSelectMethodFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view)
	{
		fragment.saveAndSubmit();

		fragment.restoreLabel(fragment.withdrawInformation);
		fragment.startActivityForResult(
				new Intent(fragment.getActivity(), BlockActivity.class).putExtra("classname", PrepareDirectFragment.class.getName()), 100);
	}
}
