/*
 * UI-thread end of the welcome load: hides loading, then shows the upgrade or rooted-device
 * dialogs, logging any exception instead of throwing it.
 */
package com.fentafen.AtHome_1040EZ.ui;

import com.fentafen.AtHome_1040EZ.ErrorLogger;

class WelcomeLoadFinisher implements Runnable
{
	final WelcomeLoadTask task;
	
	WelcomeLoadFinisher(WelcomeLoadTask task)
	{
		this.task = task;
	}
	
	@Override
	public void run()
	{
		try {
			task.fragment.hideLoading();
			task.fragment.showUpgradeOrRootDialogs();
		}catch (Exception e) {
			ErrorLogger.logException(e);
		}
	}
}
