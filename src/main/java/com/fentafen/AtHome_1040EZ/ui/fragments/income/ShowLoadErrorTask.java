/*
 * Runs on the main thread after LoadOwnerTask, hiding the loader and showing an alert with the
 * summary error when there is one. It has no try block, so an exception from these calls
 * propagates out of run.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.income;

import com.fentafen.AtHome_1040EZ.R;
import com.fentafen.AtHome_1040EZ.util.AppUtils;

// Shows the load error, if any.
class ShowLoadErrorTask implements Runnable {
	private final String message;
	final LoadOwnerTask loadTask;
	
	ShowLoadErrorTask(final LoadOwnerTask loadTask, final String message) {
		this.loadTask = loadTask;
		this.message = message;
	}
	
	@Override
	public void run() {
		loadTask.fragment.hideLoading();
		
		if (!AppUtils.isEmpty(message)) {
			AppUtils.showAlertDialog(loadTask.fragment.getString(R.string.error_text), message, loadTask.fragment.getActivity());
		}
	}
}
