/*
 * Runs on the UI thread after NetworkCheckTask when the tax return was not uploaded. It hides the
 * loading indicator, then shows a connection-lost alert if the check found no network. Otherwise
 * it opens the dashboard activity and finishes the current one, so an upload that threw still
 * leads to the dashboard.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.createaccount;

import android.content.Intent;

import com.fentafen.AtHome_1040EZ.ErrorLogger;
import com.fentafen.AtHome_1040EZ.R;
import com.fentafen.AtHome_1040EZ.ui.phone.ActivityDashboard;
import com.fentafen.AtHome_1040EZ.util.AppUtils;

class DashboardLaunchTask implements Runnable {
	final NetworkCheckTask task;
	
	DashboardLaunchTask(NetworkCheckTask o) {
		task=o;
	}
	
	public void run() {
		try{
			task.fragment.hideLoading();
			if (task.fragment.noNetwork) {
				AppUtils.showAlertDialog(task.fragment.getString(R.string.error_text),task.fragment.getString(R.string.error_connection_lost_text),task.fragment.getActivity());
			} else {
				task.fragment.startActivity(new Intent(task.fragment.getActivity(), ActivityDashboard.class));
				task.fragment.getActivity().finish();
			}
		}catch (Exception e) {
			ErrorLogger.logException(e);
		}

	}	
}
