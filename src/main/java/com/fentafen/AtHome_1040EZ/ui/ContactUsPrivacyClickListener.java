/*
 * Handles a tap on the contact-us privacy link by showing the shared leave-app dialog for the URL
 * held in the PrivacyURL string resource.
 */
package com.fentafen.AtHome_1040EZ.ui;

import android.view.View;

import com.fentafen.AtHome_1040EZ.ErrorLogger;
import com.fentafen.AtHome_1040EZ.util.AppUtils;

class ContactUsPrivacyClickListener implements View.OnClickListener
{
	final ContactUsFragment fragment;
	
	ContactUsPrivacyClickListener(ContactUsFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View view)
	{
		try
		{
			AppUtils.showLeaveAppDialog(AppUtils.getStringResource("PrivacyURL"), fragment.getActivity());
		}
		catch (Exception ex)
		{
			// Any failure in the lookup or the dialog is only logged, so the tap shows nothing.
			ErrorLogger.logException(ex);
		}
	}
}
