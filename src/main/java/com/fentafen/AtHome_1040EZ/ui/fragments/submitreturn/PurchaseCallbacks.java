/*
 * Turns billing results into work for the purchase fragment. On success with a network connection,
 * it stores the receipt on the fragment, tracks the purchase and starts the fragment's submit task
 * on a new thread. Without a connection, it hides the loading state and shows a connection-lost
 * alert. A failure hides loading and shows a toast. A retry request reposts the fragment's pay
 * task two seconds later. Any exception is logged rather than rethrown.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.submitreturn;

import android.widget.Toast;

import com.fentafen.AtHome_1040EZ.ErrorLogger;
import com.fentafen.AtHome_1040EZ.R;
import com.fentafen.AtHome_1040EZ.TaxPrepMobileApplication;
import com.fentafen.AtHome_1040EZ.AnalyticsTracker;
import com.fentafen.AtHome_1040EZ.util.AppUtils;
import com.fentafen.billing.store.listener.PurchaseListener;
import com.fentafen.billing.sku.PurchaseReceipt;

import java.util.HashMap;

class PurchaseCallbacks implements PurchaseListener {
    final SubmitReturnPurchaseProductFragment fragment;

    PurchaseCallbacks(SubmitReturnPurchaseProductFragment submitreturnpurchaseproductfragment) {
        this.fragment = submitreturnpurchaseproductfragment;
    }

    @Override
    public void onPurchaseSuccess(PurchaseReceipt purchasereceipt) {
        try {
            // Connectivity is checked only after the purchase succeeded, so a lost connection
            // still lands in the alert below instead of starting a submission.
            if (AppUtils.isNetworkAvailable(this.fragment.getActivity())) {
                // Assigned before the thread starts so that work run on that thread sees this
                // receipt.
                this.fragment.paymentClient = purchasereceipt;
                AnalyticsTracker.trackPurchase(this.fragment.product);
                new Thread(this.fragment.submitTask).start();
                HashMap hashmap = new HashMap();
                hashmap.put("ProductSku", this.fragment.product.getCode());
                hashmap.put("Revenue", String.valueOf(this.fragment.product.getAmount()));
                return;
            }
            this.fragment.hideLoading();
            AppUtils.showAlertDialog(this.fragment.getString(R.string.error_text), this.fragment.getString(R.string.error_connection_lost_text), this.fragment.getActivity());
        } catch (Exception exception) {
            ErrorLogger.logException(exception);
        }
    }

    @Override
    public void onPurchaseFailed(String s) {
        try {
            this.fragment.hideLoading();
            // A duration of 0 is Toast.LENGTH_SHORT. The billing message is appended as-is.
            Toast.makeText(this.fragment.getActivity(), "Transaction Failed: " + s, 0).show();
        } catch (Exception exception) {
            ErrorLogger.logException(exception);
        }
    }

    @Override
    public void onItemsReceived(String[] s) {
    }

    @Override
    public void onRetryRequested() {
        // 2000L is milliseconds, so the pay task runs again two seconds after the request.
        TaxPrepMobileApplication.postDelayed(this.fragment.payTask, 2000L);
    }
}
