/*
 * Dialog button handler that only cancels the dialog it was clicked in and changes no other state.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.state;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener
{

        final StateUnavailableFragment fragment;

        DismissDialogListener(StateUnavailableFragment _fragment)
        {
            fragment=_fragment;
        }
        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            dialog.cancel();
        }
}
