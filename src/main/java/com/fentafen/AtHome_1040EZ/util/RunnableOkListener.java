package com.fentafen.AtHome_1040EZ.util;

import android.content.DialogInterface;

/**
 * Listener that runs an optional action and then cancels the dialog.
 */
class RunnableOkListener implements DialogInterface.OnClickListener
{
    private final Runnable action;

    /**
     * @param action Action to be executed, may be null.
     */
    RunnableOkListener(final Runnable action)
    {
        this.action = action;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which)
    {
        // A null action just cancels the dialog.
        if(action != null)
        {
            // Runs on the click thread before the dialog closes; if it throws, the cancel is
            // skipped.
            action.run();
        }
        dialog.cancel();
    }
}
