/*
 * Background work behind the disqualification screen. It marks the stored answers' qualified
 * status as "0" and uploads the tax return. It reports the disqualify event only when the
 * fragment's tag is non-empty, then posts DisqualificationResultTask to the UI thread.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.createaccount;

import com.fentafen.AtHome_1040EZ.AppState;
import com.fentafen.AtHome_1040EZ.TaxPrepMobileApplication;
import com.fentafen.AtHome_1040EZ.AnalyticsTracker;
import com.fentafen.AtHome_1040EZ.filing.TaxReturnHelper;
import com.fentafen.AtHome_1040EZ.util.AppUtils;

class DisqualificationTask implements Runnable {
	final DisqualificationFragment fragment;
	
	DisqualificationTask(DisqualificationFragment o) {
		fragment=o;
	}

	public void run() { 			
		AppState.getInstance().getAppData().getAnswerStore().setQualifiedStatus("0");
		TaxReturnHelper.uploadTaxReturn(fragment.getActivity(), false);
		if(!AppUtils.isEmpty(fragment.omnitureTag)){
			AnalyticsTracker.trackDisqualify(fragment.omnitureTag);
		}
		TaxPrepMobileApplication.runOnUiThread(new DisqualificationResultTask(this));
	}
}
