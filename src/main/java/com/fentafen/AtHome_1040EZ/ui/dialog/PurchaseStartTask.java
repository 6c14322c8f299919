/*
 * Saves the completed PDF purchase as a record off the main thread, with quantity "1" and the
 * product's amount, label and checked flag. It then posts PurchaseResultTask with the message
 * returned by the save.
 */
package com.fentafen.AtHome_1040EZ.ui.dialog;

import com.fentafen.AtHome_1040EZ.TaxPrepMobileApplication;
import com.fentafen.AtHome_1040EZ.filing.ReturnStore;

class PurchaseStartTask implements Runnable {
    final PriorYearPDFPurchaseFragment fragment;

    PurchaseStartTask(PriorYearPDFPurchaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // With no product, nothing is saved and no result is posted.
        if(fragment.pdfProduct != null) {
            // Without a receipt, an empty order id and an empty token are saved instead of
            // failing.
            String message = ReturnStore.saveRecord(fragment.pdfProduct.getCode(),
                    fragment.pdfProduct.getDescription(), "1",
                    String.valueOf(fragment.pdfProduct.getAmount()),
                    fragment.pdfProduct.getLabel(),
                    fragment.purchaseResult != null ? fragment.purchaseResult.getOrderId() : "",
                    fragment.purchaseResult != null ? fragment.purchaseResult.getPurchaseToken() : "",
                    fragment.pdfProduct.getChecked(),
                    fragment.getActivity());
            TaxPrepMobileApplication.postToMainThread(new PurchaseResultTask(this, message));
        }
    }
}
