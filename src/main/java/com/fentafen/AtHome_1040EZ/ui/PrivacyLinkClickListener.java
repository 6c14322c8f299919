/*
 * Welcome-screen privacy link handler that shows the leave-app dialog for the PrivacyURL resource;
 * unlike the contact-us handler, it catches no exceptions.
 */
package com.fentafen.AtHome_1040EZ.ui;

import android.view.View;

import com.fentafen.AtHome_1040EZ.util.AppUtils;

class PrivacyLinkClickListener implements View.OnClickListener
{
	final WelcomeFragment fragment;
	
	PrivacyLinkClickListener(WelcomeFragment fragment)
	{
		this.fragment = fragment;
	}
	@Override
	public void onClick(View view) {
		AppUtils.showLeaveAppDialog(AppUtils.getStringResource("PrivacyURL"), fragment.getActivity());
	}
}
