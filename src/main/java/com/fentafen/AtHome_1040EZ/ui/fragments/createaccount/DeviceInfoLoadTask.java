/*
 * Loads the profile and the settings for the fragment's activity into the shared AppState. It then
 * posts DeviceInfoDoneTask to the UI thread to hide the loading indicator.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.createaccount;

import com.fentafen.AtHome_1040EZ.AppState;
import com.fentafen.AtHome_1040EZ.ErrorLogger;
import com.fentafen.AtHome_1040EZ.TaxPrepMobileApplication;
import com.fentafen.AtHome_1040EZ.filing.ConfigLoader;

class DeviceInfoLoadTask implements Runnable {
	final CreateAccountFragment fragment;
	
	DeviceInfoLoadTask(CreateAccountFragment o) {
		fragment=o;
	}
	
	public void run() {
		try{
			// The profile is stored before the settings; if profile loading throws, the settings
			// are not loaded at all.
			AppState.getInstance().setProfile(ConfigLoader.loadConfig(fragment.getActivity()));
			AppState.getInstance().setSettings(ConfigLoader.loadSettings(fragment.getActivity()));

			// Posted on success here, and from the catch below if loading throws.
			TaxPrepMobileApplication.runOnUiThread(new DeviceInfoDoneTask(this));
		}catch (Exception e) {
			ErrorLogger.logException(e);
			TaxPrepMobileApplication.runOnUiThread(new DeviceInfoDoneTask(this));
		}
	}
}
