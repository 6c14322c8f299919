/*
 * Runs off the UI thread once the terms are accepted. It saves EULAAccepted as "1", calls cleanUp
 * for the activity, reloads taxes only for EZ users, and stores the loaded states in AppState. It
 * then posts EulaNavigationTask to pick the next screen.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.createaccount;

import android.content.Context;

import com.fentafen.AtHome_1040EZ.AppState;
import com.fentafen.AtHome_1040EZ.TaxPrepMobileApplication;
import com.fentafen.AtHome_1040EZ.filing.ServiceFacade;
import com.fentafen.AtHome_1040EZ.filing.TaxReturnHelper;

class EulaAcceptTask implements Runnable {
	final TermsAndConditionsFragment fragment;
	
	EulaAcceptTask(TermsAndConditionsFragment o) {
		fragment=o;
	}
	
	public void run() {
		Context c = TaxPrepMobileApplication.getAppContext();
		ServiceFacade.saveIfChanged(c, "EULAAccepted", "1");
		ServiceFacade.cleanUp(fragment.getActivity());
		if(fragment.isEzUser) TaxReturnHelper.loadTaxes(c);
		AppState.getInstance().setTaxItems(ServiceFacade.loadStates(c));
		TaxPrepMobileApplication.runOnUiThread(new EulaNavigationTask(this));
	}
}
