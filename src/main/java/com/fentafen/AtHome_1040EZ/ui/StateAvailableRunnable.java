/*
 * Follow-up to StateDownloadTask that runs after the background download. It dismisses the loading
 * dialog and, if a price was fetched, shows an alert announcing the filing state with its price
 * filled in.
 */
package com.fentafen.AtHome_1040EZ.ui;

import com.fentafen.AtHome_1040EZ.AppState;
import com.fentafen.AtHome_1040EZ.ErrorLogger;
import com.fentafen.AtHome_1040EZ.filing.TaxReturnHelper;
import com.fentafen.AtHome_1040EZ.util.AppUtils;

class StateAvailableRunnable implements Runnable
{
    final StateDownloadTask task;

    StateAvailableRunnable(StateDownloadTask task)
    {
        this.task = task;
    }

    @Override
    public void run()
    {
        // Any exception is logged rather than thrown, so a bad state lookup or a detached activity
        // cannot crash the posted callback.
        try
        {
            if (this.task.loadingDialog != null)
            {
                task.loadingDialog.dismiss();
            }
            // A null price means none was fetched, for example before the state's available date,
            // and then no alert is shown.
            if (this.task.totalPrice != null)
            {
                String istate = TaxReturnHelper.getFilingState();
                String stateName = AppState.getInstance().getAppData().getStateName(istate);
                String message = AppUtils.getStringResource("state_now_available_message")
                        .replace("{stateName}", stateName);
                String sTotalPrice = "$" + task.totalPrice;
                // A price without a decimal point gets ".00" appended. For example, "39" becomes
                // "$39.00", while "39.5" stays "$39.5".
                if (!sTotalPrice.contains("."))
                {
                    sTotalPrice = sTotalPrice + ".00";
                }
                message = message.replace("{totalPrice}", sTotalPrice);
                AppUtils.showAlertDialog(null, message, task.dashboard.getActivity());
            }
        }
        catch (Exception e)
        {
            ErrorLogger.logError(e);
        }
    }
}
