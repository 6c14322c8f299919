/*
 * Performs a confirmed sign-out: starts the optional action on a new thread, clears the shared app
 * data, tax items and state config, then opens the welcome activity and finishes this one.
 */
package com.fentafen.AtHome_1040EZ.util;

import android.app.Activity;
import android.content.DialogInterface;

import com.fentafen.AtHome_1040EZ.AppState;
import com.fentafen.AtHome_1040EZ.ErrorLogger;
import com.fentafen.AtHome_1040EZ.type.StateConfig;

/**
 * Listener for sign out confirm dialog
 */
class SignOutConfirmListener implements DialogInterface.OnClickListener
{
    private final Runnable action;
    private final Activity activity;

    SignOutConfirmListener(final Runnable action, final Activity activity)
    {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which)
    {
        try
        {
            if(action != null)
            {
                // The thread is not joined, so the action may still be running after the resets
                // below and after this activity finishes.
                Thread thread = new Thread(action);
                thread.start();
            }
            // clear app data
            AppState.getInstance().getAppData().reset();
            AppState.getInstance().setTaxItems(null);
            StateConfig.reset();
            AppUtils.startWelcomeActivity(activity, false, false, null);
            activity.finish();
        }
        catch(final Exception e)
        {
            // A failing step skips the steps after it and is only logged, not rethrown.
            ErrorLogger.logException(e);
        }
    }
}
