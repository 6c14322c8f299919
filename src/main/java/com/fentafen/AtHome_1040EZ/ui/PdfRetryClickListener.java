/*
 * Retry button handler: it shows the loading indicator, starts the fragment's loadPdfRunnable on a
 * new thread, and cancels the dialog.
 */
package com.fentafen.AtHome_1040EZ.ui;

import android.content.DialogInterface;

class PdfRetryClickListener implements DialogInterface.OnClickListener {

    final PdfHelperFragment fragment;

    PdfRetryClickListener(PdfHelperFragment pdfHelperFragment) {
        this.fragment = pdfHelperFragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int id) {
        fragment.showLoading();
        new Thread(fragment.loadPdfRunnable).start();
        dialogInterface.cancel();
    }
}
