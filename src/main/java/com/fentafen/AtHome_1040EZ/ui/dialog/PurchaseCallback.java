/*
 * Receives the store's purchase outcome for the prior-year PDF screen. On success with a network,
 * it keeps the receipt on the fragment, records the purchase for analytics and starts
 * PurchaseStartTask on a new thread to save it. Without a network, or when the purchase fails, it
 * ends the loading state and tells the user.
 */
package com.fentafen.AtHome_1040EZ.ui.dialog;

import android.widget.Toast;

import com.fentafen.AtHome_1040EZ.AnalyticsTracker;
import com.fentafen.AtHome_1040EZ.ErrorLogger;
import com.fentafen.AtHome_1040EZ.R;
import com.fentafen.AtHome_1040EZ.util.AppUtils;
import com.fentafen.billing.store.listener.PurchaseListener;
import com.fentafen.billing.sku.PurchaseReceipt;

import java.util.HashMap;
import java.util.Map;

class PurchaseCallback implements PurchaseListener {
    final PriorYearPDFPurchaseFragment fragment;

    PurchaseCallback(PriorYearPDFPurchaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPurchaseSuccess(PurchaseReceipt receipt) {
        try {
            if(AppUtils.isNetworkAvailable(this.fragment.getActivity())) {
                // Must be set before the thread starts, because PurchaseStartTask reads the order
                // id and token from it.
                fragment.purchaseResult = receipt;
                AnalyticsTracker.trackPurchase(this.fragment.pdfProduct);
                new Thread(this.fragment.confirmPurchaseTask).start();


                final Map<String, String> params = new HashMap<String, String>();
                params.put("ProductSku", this.fragment.pdfProduct.getDetail());
                params.put("Revenue", String.valueOf(this.fragment.pdfProduct.getAmount()));
            }
            else {
                this.fragment.hideLoading();
                AppUtils.showAlertDialog(this.fragment.getString(R.string.error_text), this.fragment.getString(R.string.error_connection_lost_text), this.fragment.getActivity());
            }
        }
        catch(final Exception exception) {
            ErrorLogger.logException(exception);
        }
    }

    @Override
    public void onPurchaseFailed(String error) {
        try {
            this.fragment.hideLoading();
            // Shows the store's error text as given, after a fixed prefix.
            Toast.makeText(this.fragment.getActivity(), "Transaction Failed:" + error,
                    Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }

    /**
     * Retry and item-list notifications need no action on this screen.
     */
    @Override
    public void onRetryRequested() {
    }

    @Override
    public void onItemsReceived(String[] skus) {
    }
}
