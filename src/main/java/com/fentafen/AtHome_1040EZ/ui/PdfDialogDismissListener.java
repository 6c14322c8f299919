/*
 * Dialog button handler that cancels the dialog and, when the PDF fragment's finishOnOpen flag is
 * set, also finishes the hosting activity.
 */
package com.fentafen.AtHome_1040EZ.ui;

import android.content.DialogInterface;

class PdfDialogDismissListener implements DialogInterface.OnClickListener {

    final PdfHelperFragment fragment;

    PdfDialogDismissListener(PdfHelperFragment pdfHelperFragment) {
        this.fragment = pdfHelperFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        if (fragment.finishOnOpen) {
            fragment.getActivity().finish();
        }
    }
}
