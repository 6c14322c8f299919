/*
 * Runs off the UI thread. On a rooted device it skips loading profile and settings and only sets
 * the fragment's rootedDevice flag, which the finisher's dialogs use later.
 */
package com.fentafen.AtHome_1040EZ.ui;

import com.fentafen.AtHome_1040EZ.AppState;
import com.fentafen.AtHome_1040EZ.ErrorLogger;
import com.fentafen.AtHome_1040EZ.TaxPrepMobileApplication;
import com.fentafen.AtHome_1040EZ.filing.ConfigLoader;
import com.fentafen.AtHome_1040EZ.util.AppUtils;

/**
 * Loads config and settings in the background, then hands off to the UI thread.
 */
class WelcomeLoadTask implements Runnable {
	final WelcomeFragment fragment;
	
	WelcomeLoadTask(WelcomeFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public void run() {
		
		try {
			if(!AppUtils.isRooted())
			{
				AppState.getInstance().setProfile(ConfigLoader.loadConfig(fragment.getActivity()));
				AppState.getInstance().setSettings(ConfigLoader.loadSettings(fragment.getActivity()));
			}
			else
			{
				// Written on this background thread and read by the finisher on the UI thread.
				fragment.rootedDevice = true;
			}
		} catch (Exception ex) {
			// A failed load is only logged; the finisher is still posted, so loading is dismissed.
			ErrorLogger.logException(ex);
		}
		
		TaxPrepMobileApplication.runOnUiThread(new WelcomeLoadFinisher(this));
	}
}
