/*
 * Cancel button listener for the back-confirmation dialog: it only closes the dialog, leaving the
 * form open and its data untouched.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.baseutil;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener  {
    final BaseFormFragment fragment;

    CancelDialogListener(BaseFormFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
