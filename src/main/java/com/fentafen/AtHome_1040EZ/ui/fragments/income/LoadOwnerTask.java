/*
 * Works in the background for IncomeFragment: it sets the current page to "1", regenerates the tax
 * summary when the answers are ready and uploads the return. It then posts ShowLoadErrorTask to
 * the main thread with any error.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.income;

import com.fentafen.AtHome_1040EZ.AppState;
import com.fentafen.AtHome_1040EZ.ErrorLogger;
import com.fentafen.AtHome_1040EZ.TaxPrepMobileApplication;
import com.fentafen.AtHome_1040EZ.filing.TaxReturnHelper;
import com.fentafen.AtHome_1040EZ.type.AnswerStore;

// Refreshes the tax summary, then reports any error.
class LoadOwnerTask implements Runnable {
	final IncomeFragment fragment;
	
	LoadOwnerTask(final IncomeFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void run() {
		String error = null;
		
		try {
			final AnswerStore answers = AppState.getInstance().getAppData().getAnswerStore();
			
			answers.setCurrentPage("1");
			
			if (answers.isReady()) {
				error = TaxReturnHelper.generateTaxSummary(fragment.getActivity());
			}
			
			// Unlike CheckDisqualifiedTask, the upload runs even when the summary returned an
			// error.
			TaxReturnHelper.uploadTaxReturn(fragment.getActivity(), false);
		} catch (Exception e) {
			ErrorLogger.logException(e);
		}
		
		// Posted on every path, so the loader is hidden even after an exception.
		TaxPrepMobileApplication.runOnMainThread(new ShowLoadErrorTask(this, error));
	}
}
