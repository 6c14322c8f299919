/*
 * Does the dashboard's background load: it refreshes settings, then sets the submitted flag from
 * the current filing status. It then posts a follow-up to the UI thread, either opening the status
 * screen or only hiding the loading indicator. The follow-up tasks reach the fragment through this
 * task's field.
 */
package com.fentafen.AtHome_1040EZ.ui;

import com.fentafen.AtHome_1040EZ.AppState;
import com.fentafen.AtHome_1040EZ.ErrorLogger;
import com.fentafen.AtHome_1040EZ.TaxPrepMobileApplication;
import com.fentafen.AtHome_1040EZ.filing.ServiceFacade;
import com.fentafen.AtHome_1040EZ.util.AppUtils;

class DashboardLoadTask implements Runnable {
	final DashboardFragment fragment;
	
	DashboardLoadTask(DashboardFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public void run()
	{
		boolean success = true;
		
		try
		{
			ServiceFacade.applySetting(fragment.getActivity(), false);
			String status = AppState.getInstance().getStatus();
			
			// An empty status leaves the submitted flag as it was.
			if (!AppUtils.isEmpty(status))
			{
				// The match here ignores case but the check below does not, so a lower-case
				// 'rejected' reaches the else branch and sets submitted to false.
				if (status.equalsIgnoreCase("NotFiled") || status.equalsIgnoreCase("Rejected"))
				{
					if (status.equals("Rejected"))
					{
						AppState.getInstance().getAppData().setSubmitted(true);
					}
					else
					{
						AppState.getInstance().getAppData().setSubmitted(false);
					}
				}
				else
				{
					// Every status other than NotFiled or Rejected counts as submitted.
					AppState.getInstance().getAppData().setSubmitted(true);
				}
			}
		}
		catch (Exception ex)
		{
			ErrorLogger.logException(ex);
			success = false;
		}
		
		// Any exception above skips navigation and only hides loading.
		if (success)
		{
			TaxPrepMobileApplication.runOnUiThread(new StatusNavigationTask(this));
		}
		else
		{
			TaxPrepMobileApplication.runOnUiThread(new DashboardRefreshTask(this));
		}
	}
}
