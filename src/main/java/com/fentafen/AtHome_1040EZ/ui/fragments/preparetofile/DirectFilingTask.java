/*
 * Runs TaxReturnHelper.doDiagnostics for the fragment's activity, then posts the message it
 * returns to a PreEfileResultRunnable through TaxPrepMobileApplication.post.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.preparetofile;

import com.fentafen.AtHome_1040EZ.TaxPrepMobileApplication;
import com.fentafen.AtHome_1040EZ.filing.TaxReturnHelper;

class DirectFilingTask implements Runnable
{
	final PrepareDirectFragment fragment;

	DirectFilingTask(PrepareDirectFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void run()
	{
		String strPreparerMsg = TaxReturnHelper.doDiagnostics(fragment.getActivity());
		TaxPrepMobileApplication.post(new PreEfileResultRunnable(this, strPreparerMsg));
	}
}
