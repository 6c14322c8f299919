package com.fentafen.AtHome_1040EZ.ui.fragments.submitreturn;

import com.fentafen.AtHome_1040EZ.ErrorLogger;
import com.fentafen.AtHome_1040EZ.R;
import com.fentafen.AtHome_1040EZ.util.AppUtils;

/**
 * this is called once the product has been loaded from the runnable on the background thread. this
 * method then displays details related to the product, or an error if none was found.
 */
class ProductLoadedRunnable implements Runnable {
    final LoadProductTask loadTask;

    ProductLoadedRunnable(LoadProductTask loadTask) {
        this.loadTask = loadTask;
    }

    @Override
    public void run() {
        // Catches failures so a detached fragment does not crash the UI thread.
        try {
            loadTask.purchaseFragment.hideLoading();

            // A null product means the lookup found nothing, so the user sees an error instead of
            // product details.
            if (loadTask.purchaseFragment.product != null) {
                loadTask.purchaseFragment.showProductDetails();
            } else {
                AppUtils.showAlertDialog(loadTask.purchaseFragment.getString(R.string.error_text),
                        loadTask.purchaseFragment.getString(R.string.error_getting_product),
                        loadTask.purchaseFragment.getActivity());
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
