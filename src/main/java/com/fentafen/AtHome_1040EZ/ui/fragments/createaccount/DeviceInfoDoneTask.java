/*
 * Posted to the UI thread by DeviceInfoLoadTask to hide the loading indicator once loading ends.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.createaccount;

class DeviceInfoDoneTask implements Runnable {
	final DeviceInfoLoadTask task;
	
	DeviceInfoDoneTask(DeviceInfoLoadTask o) {
		task=o;
	}
	
	public void run() {
		task.fragment.hideLoading();
	}
	
}
