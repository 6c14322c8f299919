/*
 * When its view is clicked, opens the leave-app dialog for the PrivacyURL string resource, using
 * the terms fragment's activity.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.createaccount;

import android.view.View;

import com.fentafen.AtHome_1040EZ.util.AppUtils;

class PrivacyLinkClickListener implements View.OnClickListener {
	final TermsAndConditionsFragment fragment;
	
	PrivacyLinkClickListener(TermsAndConditionsFragment o) {
		fragment=o;
	}

	public void onClick(View v) {
		AppUtils.showLeaveAppDialog(AppUtils.getStringResource("PrivacyURL"), fragment.getActivity());
	}
}
