/*
 * Closes the whole hosting activity, not just the fragment, when the no-thanks button on the
 * prior-year PDF screen is tapped.
 */
package com.fentafen.AtHome_1040EZ.ui.dialog;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final PriorYearPDFPurchaseFragment fragment;

    CancelClickListener(PriorYearPDFPurchaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.getActivity().finish();
    }
}
