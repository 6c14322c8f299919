/*
 * Only cancels the dialog on click; no app data is reset and no activity is started.
 */
package com.fentafen.AtHome_1040EZ.util;

import android.content.DialogInterface;

/**
 * Listener that cancels the dialog.
 */
class SignOutDismissListener implements DialogInterface.OnClickListener
{
    @Override
    public void onClick(final DialogInterface dialog, final int which)
    {
        dialog.cancel();
    }
}
