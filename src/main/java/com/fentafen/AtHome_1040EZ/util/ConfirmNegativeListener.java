/*
 * Click handler that only cancels the dialog; the button index passed in is never used.
 */
package com.fentafen.AtHome_1040EZ.util;

import android.content.DialogInterface;

/**
 * Listener that cancels the dialog.
 */
class ConfirmNegativeListener implements DialogInterface.OnClickListener
{
    @Override
    public void onClick(final DialogInterface dialog, final int which)
    {
        dialog.cancel();
    }
}
