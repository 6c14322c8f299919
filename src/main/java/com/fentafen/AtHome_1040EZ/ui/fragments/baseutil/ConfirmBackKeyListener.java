/*
 * OK button listener for the back-confirmation dialog: it closes the dialog, runs the form's
 * clearForm to end editing, and then finishes the activity that showed the dialog.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.baseutil;

import android.app.Activity;
import android.content.DialogInterface;

class ConfirmBackKeyListener implements DialogInterface.OnClickListener  {

    private final Activity activity;
    final BaseFormFragment formFragment;

    ConfirmBackKeyListener(BaseFormFragment formFragment, Activity activity) {
        this.formFragment = formFragment;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();

        formFragment.clearForm();
        activity.finish();
    }
}
