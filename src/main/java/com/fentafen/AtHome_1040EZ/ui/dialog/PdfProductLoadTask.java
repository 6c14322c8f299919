/*
 * Looks up the stored record keyed "Pdf" plus the prior-year return's index, off the main thread.
 * It then posts PdfPriceUpdateTask, which reports a null result as an error.
 */
package com.fentafen.AtHome_1040EZ.ui.dialog;

import com.fentafen.AtHome_1040EZ.TaxPrepMobileApplication;
import com.fentafen.AtHome_1040EZ.filing.ReturnStore;

class PdfProductLoadTask implements Runnable {
    final PriorYearPDFPurchaseFragment fragment;

    PdfProductLoadTask(PriorYearPDFPurchaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        this.fragment.pdfProduct = ReturnStore.findRecord("Pdf" + fragment.priorYearReturn.getIndex(), fragment.getActivity());
        TaxPrepMobileApplication.postToMainThread(new PdfPriceUpdateTask(this));
    }
}
