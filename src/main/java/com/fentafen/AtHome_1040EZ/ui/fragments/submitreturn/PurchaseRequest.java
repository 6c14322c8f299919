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
            String s = ReturnStore.saveRecord(fragment.product.getProductId(), fragment.product.getTitle(), "1", String.valueOf(fragment.product.getPrice()), fragment.product.getCurrency(), fragment.paymentClient == null ? "" : fragment.paymentClient.getOrderId(), fragment.paymentClient == null ? "" : fragment.paymentClient.getPurchaseToken(), fragment.product.getType(), fragment.getActivity());
            TaxPrepMobileApplication.post(new PurchaseResultHandler(this, s));
        }
    }
}
