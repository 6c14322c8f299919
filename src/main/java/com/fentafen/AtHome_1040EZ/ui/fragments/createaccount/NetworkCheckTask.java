/*
 * Background step on the terms screen: uploads the tax return when the network is available, then
 * picks a follow-up to run on the UI thread.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.createaccount;

import com.fentafen.AtHome_1040EZ.ErrorLogger;
import com.fentafen.AtHome_1040EZ.TaxPrepMobileApplication;
import com.fentafen.AtHome_1040EZ.filing.TaxReturnHelper;
import com.fentafen.AtHome_1040EZ.util.AppUtils;

class NetworkCheckTask implements Runnable {
	final TermsAndConditionsFragment fragment;
	
	NetworkCheckTask(TermsAndConditionsFragment o) {
		fragment=o;
	}
	
	public void run() {        		
		boolean b = false;
		try {
			if (AppUtils.isNetworkAvailable(fragment.getActivity())) {
				TaxReturnHelper.uploadTaxReturn(fragment.getActivity(), false);
				b = true;
			} else {
				fragment.noNetwork = true;
			}

		} catch (Exception e) {
			ErrorLogger.logException(e);
		}

		// If the upload returned without throwing, FinishActivityTask is posted. No network, or a
		// caught exception, posts DashboardLaunchTask, which tells the two apart by noNetwork.
		if (!b) {
			TaxPrepMobileApplication.runOnUiThread(new DashboardLaunchTask(this));
		} else {
			TaxPrepMobileApplication.runOnUiThread(new FinishActivityTask(this));
		}

	}
}
