/*
 * Does the save step for IncomeFormFragment in the background. Before the answers are ready, it
 * copies the SSN from a taxpayer-owned W-2 or 1099-G record into the taxpayer's personal info and
 * saves. It then generates the tax summary if the answers are ready. On success it uploads the
 * return, clears the confirming-back flag and posts DisqualificationCheckTask; otherwise it posts
 * ErrorDialogTask with the error.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.income;

import com.fentafen.AtHome_1040EZ.AppState;
import com.fentafen.AtHome_1040EZ.ErrorLogger;
import com.fentafen.AtHome_1040EZ.TaxPrepMobileApplication;
import com.fentafen.AtHome_1040EZ.filing.TaxReturnHelper;
import com.fentafen.AtHome_1040EZ.type.AnswerStore;
import com.fentafen.AtHome_1040EZ.util.AppUtils;

// Copies the form's SSN to the taxpayer when needed, then refreshes the tax summary.
class PopulateSsnTask implements Runnable {
	final IncomeFormFragment fragment;
	
	PopulateSsnTask(final IncomeFormFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void run() {
		String error = null;
		boolean goodTaxSummary = false;
		
		try {
			final AnswerStore answers = AppState.getInstance().getAppData().getAnswerStore();
		
			answers.setCurrentPage("1");
			
			// Take the taxpayer SSN from the form while the answers are not ready.
			if (!answers.isReady()) {
				if (fragment.formTag.equals("W2") && fragment.owner.equalsIgnoreCase("taxpayer")) {
					// %RECID% becomes the form's record id, so 3 reads
					// GL/GLW2[@RECID=3]/EMPLOYEESSN. formTag is compared with equals here, so its
					// case must match exactly.
					answers.setValue("GL/GLPERSONALINFO/TAXPAYER/SSN", answers.getValue("GL/GLW2[@RECID=%RECID%]/EMPLOYEESSN".replace("%RECID%", fragment.recId)));
					answers.save();
				} else if (fragment.formTag.equals("G1099") && fragment.owner.equalsIgnoreCase("taxpayer")) {
					answers.setValue("GL/GLPERSONALINFO/TAXPAYER/SSN", answers.getValue("GL/GL1099G[@RECID=%RECID%]/SSN".replace("%RECID%", fragment.recId)));
					answers.save();
				}
			}

			// isReady is read again rather than reused, so any change made by the copy and save
			// above is seen.
			if (answers.isReady()) {
				error = TaxReturnHelper.generateTaxSummary(fragment.getActivity());
			}
			
			goodTaxSummary = AppUtils.isEmpty(error);
			
			if (goodTaxSummary) {
				TaxReturnHelper.uploadTaxReturn(fragment.getActivity(), false);
				// Runs only after a good summary and upload, so a failure keeps the back
				// confirmation in place.
				fragment.clearConfirmingBack();
			}
		} catch (Exception e) {
			ErrorLogger.logException(e);
			goodTaxSummary = false;
		}
		
		if (goodTaxSummary) {
			TaxPrepMobileApplication.runOnMainThread(new DisqualificationCheckTask(this));
		} else {
			TaxPrepMobileApplication.runOnMainThread(new ErrorDialogTask(this, error));
		}
	}
}
