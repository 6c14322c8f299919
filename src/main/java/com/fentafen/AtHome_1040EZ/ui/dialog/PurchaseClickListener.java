/*
 * Handles the buy button by starting the store purchase flow with the loaded PDF product's code
 * and label.
 */
package com.fentafen.AtHome_1040EZ.ui.dialog;

import android.view.View;

import com.fentafen.AtHome_1040EZ.ErrorLogger;

class PurchaseClickListener implements View.OnClickListener {
    final PriorYearPDFPurchaseFragment fragment;

    PurchaseClickListener(PriorYearPDFPurchaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        try {
            // Does nothing until PdfProductLoadTask has found the product. Errors while starting
            // the flow are logged.
            if(fragment.pdfProduct != null) {
                fragment.purchaseManager.launchPurchase(fragment.pdfProduct.getCode(), fragment.pdfProduct.getLabel());
            }
        } catch (final Exception exception) {
            ErrorLogger.logException(exception);
        }
    }
}
