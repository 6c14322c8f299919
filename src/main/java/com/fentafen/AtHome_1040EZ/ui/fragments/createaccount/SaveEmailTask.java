/*
 * Background step that writes the fragment's pendingText into the stored answers as the email
 * address. It sets STATE_1 and the app status to empty strings, then posts StartSubmitTask to the
 * UI thread, which starts the fragment's declineTask.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.createaccount;

import com.fentafen.AtHome_1040EZ.AppState;
import com.fentafen.AtHome_1040EZ.ErrorLogger;
import com.fentafen.AtHome_1040EZ.TaxPrepMobileApplication;
import com.fentafen.AtHome_1040EZ.filing.ServiceFacade;
import com.fentafen.AtHome_1040EZ.filing.TaxReturnHelper;
import com.fentafen.AtHome_1040EZ.type.AnswerStore;
import com.fentafen.AtHome_1040EZ.util.AppUtils;

class SaveEmailTask implements Runnable {
	final TermsAndConditionsFragment fragment;
	
	SaveEmailTask(TermsAndConditionsFragment o) {
		fragment=o;
	}

	public void run() {
		boolean b = false;
		try {
			if (AppUtils.isNetworkAvailable(fragment.getActivity())) {
				// When no answers are loaded yet, cleanUp and loadTaxes run first. If the store is
				// still null afterwards, nothing is written.
				AnswerStore settingsStore = AppState.getInstance().getAppData().getAnswerStore();
				// settingsStore is read again after loading taxes.
				if (settingsStore == null) {
					ServiceFacade.cleanUp(fragment.getActivity());
					TaxReturnHelper.loadTaxes(fragment.getActivity());
					settingsStore = AppState.getInstance().getAppData().getAnswerStore();
				}
				if (settingsStore != null) {
					settingsStore.setValue("GL/GLPERSONALINFO/EMAIL_ADDRESS", fragment.pendingText);
					settingsStore.setValue("GL/GLPERSONALINFO/STATE_1","");
					AppState.getInstance().setStatus("");
					b = true;
				}
			} else {
				// Without network only noNetwork is set. Nothing is posted from this task in that
				// case, nor when the store stays null or an exception is caught.
				fragment.noNetwork = true;
			}
		} catch (Exception e) {
			ErrorLogger.logException(e);
		}

		if (b) {
			TaxPrepMobileApplication.runOnUiThread(new StartSubmitTask(this));
		}

	}
}
