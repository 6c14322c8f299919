/*
 * Click handler whose only action is cancelling the dialog; the button index passed in is ignored.
 */
package com.fentafen.AtHome_1040EZ.util;

import android.content.DialogInterface;

/**
 * Listener that cancels the dialog.
 */
class LeaveAppNegativeListener implements DialogInterface.OnClickListener
{
    @Override
    public void onClick(final DialogInterface dialog, final int which)
    {
        dialog.cancel();
    }
}
