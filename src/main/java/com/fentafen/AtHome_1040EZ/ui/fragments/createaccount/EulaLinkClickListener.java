/*
 * When its view is clicked, opens the leave-app dialog for the EULAURL string resource, using the
 * terms fragment's activity.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.createaccount;

import android.view.View;

import com.fentafen.AtHome_1040EZ.util.AppUtils;

class EulaLinkClickListener implements View.OnClickListener {
	final TermsAndConditionsFragment fragment;
	
	EulaLinkClickListener(TermsAndConditionsFragment o) {
		fragment=o;
	}
	
	public void onClick(View v) {
		AppUtils.showLeaveAppDialog(AppUtils.getStringResource("EULAURL"), fragment.getActivity());
	}
	
}
