/*
 * Runs on the UI thread after a failed dashboard load and only hides the loading indicator.
 */
package com.fentafen.AtHome_1040EZ.ui;

class DashboardRefreshTask implements Runnable {
	final DashboardLoadTask task;
	
	DashboardRefreshTask(DashboardLoadTask task)
	{
		this.task = task;
	}
	
	@Override
	public void run() {
		task.fragment.hideLoading();
	}
}
