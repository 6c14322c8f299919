/*
 * Refreshes the stored session state, then posts a follow-up to the UI thread based on the status.
 * A non-empty status sets the fragment's lock flag and runs its load-succeeded callback, an empty
 * status resumes the session, and any exception runs the load-failed callback.
 */
package com.fentafen.AtHome_1040EZ.ui;

import com.fentafen.AtHome_1040EZ.AppState;
import com.fentafen.AtHome_1040EZ.ErrorLogger;
import com.fentafen.AtHome_1040EZ.TaxPrepMobileApplication;
import com.fentafen.AtHome_1040EZ.util.AppUtils;

class CheckSessionRunnable implements Runnable {
	final LoginFragment fragment;
	
	CheckSessionRunnable(LoginFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public void run() {
		boolean thisResult = true;
		try {
			//Refresh Session State
			AppUtils.refreshSessionState(fragment.getActivity());
			String status = AppState.getInstance().getStatus();
			if(!AppUtils.isEmpty(status)) {
				fragment.isLocked = false;
				// Only "pending" or "accepted", in any case, locks the fragment; any other
				// non-empty status unlocks it.
				if(status.equalsIgnoreCase("pending") || status.equalsIgnoreCase("accepted")) {
					fragment.isLocked = true;
				}
				TaxPrepMobileApplication.runOnUiThread(fragment.loadSucceededRunnable);
				return;
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
			thisResult = false;
		}
		if (thisResult)
		{
			TaxPrepMobileApplication.runOnUiThread(new ResumeSessionRunnable(this));
		}
		else {
			TaxPrepMobileApplication.runOnUiThread(fragment.loadFailedRunnable);
		}
	}
}
