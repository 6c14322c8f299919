/*
 * Opens the security-question picker, registering the fragment's receiver for SECURITYQUES
 * broadcasts on the first click.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.createaccount;

import android.content.IntentFilter;
import android.view.View;

import com.fentafen.AtHome_1040EZ.ui.dialog.ListQuestionsPickerFragment;
import com.fentafen.AtHome_1040EZ.util.BaseActivity;

class SecurityQuestionClickListener implements View.OnClickListener {
	final CreateAccountFragment fragment;
	
	SecurityQuestionClickListener(CreateAccountFragment o) {
		fragment=o;
	}
	
	public void onClick(View v) {
		// receiverRegistered2 stops the same receiver from being registered again each time the
		// picker is reopened; the flag is set only after registerReceiver returns.
		if (!fragment.receiverRegistered2) {
			IntentFilter intentFilter = new IntentFilter("SECURITYQUES");
			// The cast further down requires the hosting activity to be a BaseActivity.
			fragment.getActivity().registerReceiver(fragment.securityQuestionReceiver, intentFilter);
			fragment.receiverRegistered2 = true;
		}
		// The picker reads the current choice from the activity's extras to check its row.
		fragment.getActivity().getIntent().putExtra("security-quesion-id", fragment.securityQuestionId);
		((BaseActivity)fragment.getActivity()).showFragment(new ListQuestionsPickerFragment(),"SECURITYQUES");
	}
	
}
