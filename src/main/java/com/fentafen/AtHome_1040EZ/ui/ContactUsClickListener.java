/*
 * When the contact view is clicked, shows the leave-app dialog for a fixed web address, and logs
 * any exception instead of throwing it.
 */
package com.fentafen.AtHome_1040EZ.ui;

import android.view.View;

import com.fentafen.AtHome_1040EZ.ErrorLogger;
import com.fentafen.AtHome_1040EZ.util.AppUtils;

class ContactUsClickListener implements View.OnClickListener
{
	final ContactUsFragment fragment;
	
	ContactUsClickListener(ContactUsFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		try {
			AppUtils.showLeaveAppDialog("http://taxprep.example/", fragment.getActivity());
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}
}
