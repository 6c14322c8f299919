/*
 * Error path on the UI thread for SaveTermsTask: hides the loading indicator and shows an alert
 * whose message is the fragment's title.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.createaccount;

import com.fentafen.AtHome_1040EZ.ErrorLogger;
import com.fentafen.AtHome_1040EZ.R;
import com.fentafen.AtHome_1040EZ.util.AppUtils;

class SaveTermsErrorTask implements Runnable {
	final SaveTermsTask task;
	
	SaveTermsErrorTask(SaveTermsTask o) {
		task=o;
	}
	
	public void run() {
		try{
			task.fragment.hideLoading();
			// An empty title falls back to the connection-lost text, and that text is written back
			// into the fragment's title.
			if (AppUtils.isEmpty(task.fragment.title)) {
				task.fragment.title = task.fragment.getString(R.string.error_connection_lost_text);
			}
			AppUtils.showAlertDialog(task.fragment.getString(R.string.error_text),task.fragment.title, task.fragment.getActivity());
		}catch (Exception e) {
			ErrorLogger.logException(e);
		}

	}	
}
