/*
 * Posted by PopulateSsnTask when the tax summary fails or throws, it hides the loader and shows
 * the message in an alert titled with the error text string.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.income;

import com.fentafen.AtHome_1040EZ.ErrorLogger;
import com.fentafen.AtHome_1040EZ.R;
import com.fentafen.AtHome_1040EZ.util.AppUtils;

// Shows the tax summary error, if any.
class ErrorDialogTask implements Runnable {
	final PopulateSsnTask populateTask;
	private final String message;
	
	ErrorDialogTask(final PopulateSsnTask populateTask, final String message) {
		this.populateTask = populateTask;
		this.message = message;
	}
	
	@Override
	public void run() {
		try {
			populateTask.fragment.hideLoading();
			
			// A failure that produced no message only hides the loader.
			if (!AppUtils.isEmpty(message)) {
				AppUtils.showAlertDialog(populateTask.fragment.getString(R.string.error_text), message, populateTask.fragment.getActivity());
			}
		} catch (Exception e) {
			ErrorLogger.logException(e);
		}
	}
}
