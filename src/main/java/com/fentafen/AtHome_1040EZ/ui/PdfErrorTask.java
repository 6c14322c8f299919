/*
 * Step posted by PdfLoadTask on failure: it hides the loading indicator and shows an alert whose
 * body is the fragment's errorMessage. That field keeps any earlier text when the failed load set
 * no new one.
 */
package com.fentafen.AtHome_1040EZ.ui;

import com.fentafen.AtHome_1040EZ.R;
import com.fentafen.AtHome_1040EZ.util.AppUtils;

class PdfErrorTask implements Runnable {

    final PdfLoadTask parentTask;

    PdfErrorTask(PdfLoadTask pdfLoadTask) {
        this.parentTask = pdfLoadTask;
    }

    public void run() {
        parentTask.fragment.hideLoading();
        AppUtils.showAlertDialog(parentTask.fragment
                .getString(R.string.error_text),
                parentTask.fragment.errorMessage, parentTask.fragment
                        .getActivity());
    }
}
