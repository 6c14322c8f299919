package com.fentafen.AtHome_1040EZ.ui.fragments.submitreturn;

import com.fentafen.AtHome_1040EZ.TaxPrepMobileApplication;
import com.fentafen.AtHome_1040EZ.filing.ReturnStore;

/**
 * task executed to get the product details out of the app storage. This routine gets the product (as a TaxFormData
 * object) and hands it off to the callback for handling.
 */
class LoadProductTask implements Runnable {
    final SubmitReturnPurchaseProductFragment purchaseFragment;

    LoadProductTask(SubmitReturnPurchaseProductFragment purchaseFragment) {
        this.purchaseFragment = purchaseFragment;
    }

    /**
     * Runs on a background thread; the product field is written here and read later on the UI
     * thread.
     */
    @Override
    public void run() {
        // Find the product
        purchaseFragment.product = ReturnStore.findRecord("Default", purchaseFragment.getActivity());

        // callback on UI handler when done
        TaxPrepMobileApplication.post(new ProductLoadedRunnable(this));
    }
}
