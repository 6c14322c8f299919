/*
 * Uploads the tax return through TaxReturnHelper with the application context rather than the
 * fragment's activity, passing false as the other upload tasks do.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.income;

import com.fentafen.AtHome_1040EZ.TaxPrepMobileApplication;
import com.fentafen.AtHome_1040EZ.filing.TaxReturnHelper;

// Updates the tax return in the background.
class ResetStateTask implements Runnable {
	final IncomeFormFragment fragment;
	
	ResetStateTask(final IncomeFormFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void run() {
		TaxReturnHelper.uploadTaxReturn(TaxPrepMobileApplication.getAppContext(), false);
	}
}
