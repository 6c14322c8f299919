/*
 * Background job behind the dashboard's state download. show() puts up a loading dialog and starts
 * a new thread running run(). That thread loads state data, fetches the price only once the
 * state's available date has passed, and posts StateAvailableRunnable to report back. The loading
 * dialog and the price are fields that the follow-up reads.
 */
package com.fentafen.AtHome_1040EZ.ui;

import android.support.v4.app.FragmentManager;

import com.fentafen.AtHome_1040EZ.TaxPrepMobileApplication;
import com.fentafen.AtHome_1040EZ.filing.ReturnStore;
import com.fentafen.AtHome_1040EZ.filing.TaxReturnHelper;
import com.fentafen.AtHome_1040EZ.type.StateConfig;
import com.fentafen.AtHome_1040EZ.ui.dialog.LoadingDialogFragment;

class StateDownloadTask implements Runnable
{
	LoadingDialogFragment loadingDialog;
	String totalPrice;
	final DashboardFragment dashboard;

	StateDownloadTask(DashboardFragment dashboardFragment)
	{
		this.dashboard = dashboardFragment;
	}

	@Override
	public void run()
	{
		TaxReturnHelper.getStateData(dashboard.getActivity());
		// Before the available date, totalPrice stays null, which tells the follow-up to skip its
		// alert.
		if (StateConfig.isAvailableDatePassed())
		{
			totalPrice = ReturnStore.fetchPayload(this.dashboard.getActivity());
		}
		TaxPrepMobileApplication.post(new StateAvailableRunnable(this));
	}

	public void show()
	{
		FragmentManager fm = this.dashboard.getActivity().getSupportFragmentManager();
		loadingDialog = new LoadingDialogFragment();

		// The dialog is created and stored before the thread starts, so the follow-up finds it and
		// can dismiss it.
		loadingDialog.show(fm, "fragment_pin");
		// launch the thread now
		(new Thread(this)).start();
	}
}
