/*
 * Background step that submits the terms request and loads taxes only if the returned text is
 * empty. It starts the fragment's acceptTask on a new thread when an answer store then exists.
 * Otherwise, including when the request returned text or threw, it posts SaveTermsErrorTask.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.createaccount;

import com.fentafen.AtHome_1040EZ.AppState;
import com.fentafen.AtHome_1040EZ.ErrorLogger;
import com.fentafen.AtHome_1040EZ.TaxPrepMobileApplication;
import com.fentafen.AtHome_1040EZ.filing.ServiceFacade;
import com.fentafen.AtHome_1040EZ.filing.TaxReturnHelper;
import com.fentafen.AtHome_1040EZ.util.AppUtils;

class SaveTermsTask implements Runnable {
	final TermsAndConditionsFragment fragment;
	
	SaveTermsTask(TermsAndConditionsFragment o) {
		fragment=o;
	}
	
	public void run() {
		
		boolean b = false;
		try {
			
			// A non-empty return value is kept in title as the message SaveTermsErrorTask will
			// show; taxes are not loaded in that case.
			fragment.title= ServiceFacade.submitRequest("0", "true", "TIP", "0", "0", "0", "0", "MobilePhone", fragment.getActivity());
			if(AppUtils.isEmpty(fragment.title)) {
				TaxReturnHelper.loadTaxes(fragment.getActivity());
				b = (AppState.getInstance().getAppData().getAnswerStore() != null);
			}
		} catch (Exception e) {
			ErrorLogger.logException(e);
		}

		if(b) { 
			new Thread(fragment.acceptTask).start();
		} else {
			TaxPrepMobileApplication.runOnUiThread(new SaveTermsErrorTask(this));
		}

	}
}
