/*
 * Runs on the UI thread after a successful dashboard load. It hides loading and opens the
 * status-of-return screen in a BlockActivity, marked as coming from the dashboard.
 */
package com.fentafen.AtHome_1040EZ.ui;

import android.content.Intent;

import com.fentafen.AtHome_1040EZ.ui.fragments.status.StatusOfReturnFragment;
import com.fentafen.AtHome_1040EZ.ui.phone.BlockActivity;

class StatusNavigationTask implements Runnable {
	final DashboardLoadTask task;
	
	StatusNavigationTask(DashboardLoadTask task)
	{
		this.task = task;
	}
	
	@Override
	public void run() {
		task.fragment.hideLoading();
		task.fragment.startActivity(new Intent(task.fragment.getActivity(), BlockActivity.class).putExtra("classname",
				StatusOfReturnFragment.class.getName()).putExtra("fromDashboard", true));
	}
}
