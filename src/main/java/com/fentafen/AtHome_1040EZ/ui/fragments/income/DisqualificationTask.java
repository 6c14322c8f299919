/*
 * Posted to the main thread by CheckDisqualifiedTask after a good tax summary, it hides the loader
 * and asks AppUtils for a disqualification. A non-null NameValue opens DisqualificationFragment
 * with its value as the tracking extra, its name as the reason and "myforms" as the caller. A null
 * result starts the dashboard and finishes the current activity.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.income;

import android.content.Intent;

import com.fentafen.AtHome_1040EZ.ErrorLogger;
import com.fentafen.AtHome_1040EZ.type.NameValue;
import com.fentafen.AtHome_1040EZ.ui.fragments.createaccount.DisqualificationFragment;
import com.fentafen.AtHome_1040EZ.ui.phone.BlockActivity;
import com.fentafen.AtHome_1040EZ.util.AppUtils;

// Checking for disqualifications before returning to the Incomes list.
class DisqualificationTask implements Runnable {
	final CheckDisqualifiedTask loadTask;
	
	DisqualificationTask(final CheckDisqualifiedTask loadTask) {
		this.loadTask = loadTask;
	}
	
	@Override
	public void run() {
		try {
			loadTask.fragment.hideLoading();
			
			NameValue disqualification = AppUtils.getDisqualification();
			
			if (disqualification != null) {
				loadTask.fragment.startActivity(new Intent(loadTask.fragment.getActivity(), BlockActivity.class).putExtra("classname", DisqualificationFragment.class.getName()).putExtra("omniture_tacking", disqualification.getValue()).putExtra("reason", disqualification.getName()).putExtra("calledFrom", "myforms"));
			} else {
				AppUtils.startDashboard(loadTask.fragment.getActivity(), false);
				loadTask.fragment.getActivity().finish();
			}
		} catch (Exception e) {
			ErrorLogger.logException(e);
		}
	}
}
