package com.fentafen.AtHome_1040EZ.util;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Listener that cancels the dialog and optionally finishes its activity.
 */
class FinishOnOkListener implements DialogInterface.OnClickListener
{
    private final boolean finishAfter;
    private final Activity activity;

    /**
     * @param finishAfter Whether the activity should be finished.
     * @param activity The activity from which the alert appeared.
     */
    FinishOnOkListener(final boolean finishAfter, final Activity activity)
    {
        this.finishAfter = finishAfter;
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which)
    {
        // Cancel first so the dialog does not outlive the activity that owns its window.
        dialog.cancel();
        // When false, only the dialog closes and the activity stays open.
        if(finishAfter)
        {
            activity.finish();
        }
    }
}
