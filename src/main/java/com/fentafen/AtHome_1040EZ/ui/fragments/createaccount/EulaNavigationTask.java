/*
 * On the UI thread after EulaAcceptTask, hides the loading indicator, chooses the next screen and
 * finishes the current activity.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.createaccount;

import android.content.Intent;

import com.fentafen.AtHome_1040EZ.AppState;
import com.fentafen.AtHome_1040EZ.ui.fragments.status.StatusOfReturnFragment;
import com.fentafen.AtHome_1040EZ.ui.phone.BlockActivity;
import com.fentafen.AtHome_1040EZ.util.AppUtils;

class EulaNavigationTask implements Runnable {
	final EulaAcceptTask task;
	
	EulaNavigationTask(EulaAcceptTask o) {
		task=o;
	}
	
	public void run() {
		task.fragment.hideLoading();

		// The checks run in order, so a locked account goes to the return-status screen even if
		// disqualified. Otherwise a qualified status of "0", compared ignoring case, opens the
		// disqualification screen with CLEAR_TOP. Anything else opens the dashboard.
		if(task.fragment.isLocked){
			task.fragment.startActivity(new Intent(task.fragment.getActivity(), BlockActivity.class).putExtra("classname", StatusOfReturnFragment.class.getName()).putExtra("isLocked", task.fragment.isLocked).putExtra("isEzUser", task.fragment.isEzUser).putExtra("fromLogin", true));
		} else if (AppState.getInstance().getAppData().getAnswerStore().getQualifiedStatus().equalsIgnoreCase("0")){
			task.fragment.startActivity(new Intent(task.fragment.getActivity(), BlockActivity.class).putExtra("classname",DisqualificationFragment.class.getName()).putExtra("calledFrom", "welcome").addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		} else {
			AppUtils.startDashboard(task.fragment.getActivity(), false);
		}
		// Runs on all three branches, after the next activity has been started.
		task.fragment.getActivity().finish();
	}
}
