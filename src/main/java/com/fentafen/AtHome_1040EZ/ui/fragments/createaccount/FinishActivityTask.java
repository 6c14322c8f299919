/*
 * Posted by NetworkCheckTask after the tax return uploaded. It hides the loading indicator, opens
 * the dashboard and finishes the current activity, logging any exception instead of letting it
 * reach the UI thread.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.createaccount;

import com.fentafen.AtHome_1040EZ.ErrorLogger;
import com.fentafen.AtHome_1040EZ.util.AppUtils;

class FinishActivityTask implements Runnable {
	final NetworkCheckTask task;
	
	FinishActivityTask(NetworkCheckTask o) {
		task=o;
	}

	public void run() {
		try{
			task.fragment.hideLoading();
			AppUtils.startDashboard(task.fragment.getActivity(), false);
			task.fragment.getActivity().finish();
		}catch (Exception e) {
			ErrorLogger.logException(e);
		}

	}
}
