/*
 * Background job that saves a purchase record for the fragment's product. It posts the returned
 * string through the application to a PurchaseResultHandler. When no product is set, it does
 * nothing and nothing is posted.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.submitreturn;

import com.fentafen.AtHome_1040EZ.TaxPrepMobileApplication;
import com.fentafen.AtHome_1040EZ.filing.ReturnStore;

class PurchaseRequest implements Runnable
{
    final SubmitReturnPurchaseProductFragment fragment;

    PurchaseRequest(SubmitReturnPurchaseProductFragment fragment)
    {
        this.fragment = fragment;
    }

    public void run()
    {
        if(fragment.product != null)
        {
            // Without a receipt, the order id and purchase token go in as empty strings, so a free
            // or unpaid product can still be recorded.
            String s = ReturnStore.saveRecord(fragment.product.getCode(), fragment.product.getDescription(), "1", String.valueOf(fragment.product.getAmount()), fragment.product.getLabel(), fragment.paymentClient == null ? "" : fragment.paymentClient.getOrderId(), fragment.paymentClient == null ? "" : fragment.paymentClient.getPurchaseToken(), fragment.product.getChecked(), fragment.getActivity());
            TaxPrepMobileApplication.post(new PurchaseResultHandler(this, s));
        }
    }
}
