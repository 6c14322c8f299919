/*
 * Posted by CheckDisqualifiedTask when the summary fails or throws, it hides the IncomeFragment
 * loader and shows the message under the error title if it has text.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.income;

import com.fentafen.AtHome_1040EZ.ErrorLogger;
import com.fentafen.AtHome_1040EZ.R;
import com.fentafen.AtHome_1040EZ.util.AppUtils;

// Shows the tax summary error, if any.
class ShowErrorTask implements Runnable {
	final CheckDisqualifiedTask loadTask;
	private final String message;
	
	ShowErrorTask(final CheckDisqualifiedTask loadTask, final String message) {
		this.loadTask = loadTask;
		this.message = message;
	}
	
	@Override
	public void run() {
		try {
			loadTask.fragment.hideLoading();
			
			if (!AppUtils.isEmpty(message)) {
				AppUtils.showAlertDialog(loadTask.fragment.getString(R.string.error_text), message, loadTask.fragment.getActivity());
			}
		} catch (Exception e) {
			// Failures here are logged and not rethrown.
			ErrorLogger.logException(e);
		}
	}
}
