/*
 * Sets the answer store's current page to "1", regenerates the tax summary when the store is
 * ready, and uploads the return only if no error came back. It then posts one follow-up to the
 * main thread. A clean run posts DisqualificationTask. An error string or any exception posts
 * ShowErrorTask, which carries the error.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.income;

import com.fentafen.AtHome_1040EZ.AppState;
import com.fentafen.AtHome_1040EZ.ErrorLogger;
import com.fentafen.AtHome_1040EZ.TaxPrepMobileApplication;
import com.fentafen.AtHome_1040EZ.filing.TaxReturnHelper;
import com.fentafen.AtHome_1040EZ.type.AnswerStore;
import com.fentafen.AtHome_1040EZ.util.AppUtils;

// Refreshes the tax summary before checking for disqualifications.
class CheckDisqualifiedTask implements Runnable {
	final IncomeFragment fragment;
	
	CheckDisqualifiedTask(final IncomeFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void run() {
		boolean goodTaxSummary = false;
		// error stays null when the store is not ready, and that value alone decides
		// goodTaxSummary below.
		String error = null;
		
		try {
			final AnswerStore answers = AppState.getInstance().getAppData().getAnswerStore();
		
			answers.setCurrentPage("1");

			if (answers.isReady()) {
				error = TaxReturnHelper.generateTaxSummary(fragment.getActivity());
			}
			
			goodTaxSummary = AppUtils.isEmpty(error);
			
			if (goodTaxSummary) {
				TaxReturnHelper.uploadTaxReturn(fragment.getActivity(), false);
			}
		} catch (Exception e) {
			// A throw after a good summary, such as during the upload, still routes to
			// ShowErrorTask with whatever error was captured.
			goodTaxSummary = false;
			ErrorLogger.logException(e);
		}
		
		if (goodTaxSummary) {
			TaxPrepMobileApplication.runOnMainThread(new DisqualificationTask(this));
		} else {
			TaxPrepMobileApplication.runOnMainThread(new ShowErrorTask(this, error));
		}
	}
}
