/*
 * Runs on the UI thread after DisqualificationTask: hides the loading indicator and opens a block
 * screen.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.createaccount;

import android.content.Intent;

import com.fentafen.AtHome_1040EZ.ui.phone.BlockActivity;
import com.fentafen.AtHome_1040EZ.util.AppUtils;

class DisqualificationResultTask implements Runnable {
	final DisqualificationTask task;
	
	DisqualificationResultTask(DisqualificationTask o) {
		task=o;
	}

	public void run() {
		task.fragment.hideLoading();
		// With the lateSignIn preference set, the helper opens the block activity. Otherwise
		// BlockActivity is started hosting TransitionCompleteFragment, with lateSignIn false and
		// disqualify true as extras.
		if(AppUtils.getBooleanPref("lateSignIn", false)){
			AppUtils.startBlockActivity(task.fragment.getActivity(), true);
		} else {
		task.fragment.getActivity().startActivity(new Intent(task.fragment.getActivity(), BlockActivity.class).putExtra("classname",TransitionCompleteFragment.class.getName()).putExtra("lateSignIn", false).putExtra("disqualify", true));
		}
	}
}
