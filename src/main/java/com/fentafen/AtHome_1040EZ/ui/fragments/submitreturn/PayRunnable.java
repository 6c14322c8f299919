/*
 * Hands the loaded product's code and label to the payment processor to start a purchase.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.submitreturn;

import com.fentafen.AtHome_1040EZ.ErrorLogger;

class PayRunnable implements Runnable {
    final SubmitReturnPurchaseProductFragment purchaseFragment;

    PayRunnable(SubmitReturnPurchaseProductFragment purchaseFragment) {
        this.purchaseFragment = purchaseFragment;
    }

    @Override
    public void run() {
        // Any exception from launching the purchase is logged and swallowed, so nothing reaches
        // the caller.
        try {
            purchaseFragment.paymentProcessor.launchPurchase(purchaseFragment.product.getCode(), purchaseFragment.product.getLabel());
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
