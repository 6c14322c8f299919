/*
 * Forwards every click on the view it is attached to straight to the fragment's onProductReady.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.submitreturn;

import android.view.View;

class PurchaseClickListener implements View.OnClickListener {
    final SubmitReturnPurchaseProductFragment fragment;

    PurchaseClickListener(SubmitReturnPurchaseProductFragment submitreturnpurchaseproductfragment) {
        fragment = submitreturnpurchaseproductfragment;
    }

    @Override
    public void onClick(View view) {
        fragment.onProductReady();
    }
}
