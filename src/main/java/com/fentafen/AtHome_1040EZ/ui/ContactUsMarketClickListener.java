/*
 * Asks through the leave-app dialog to open the store listing for this app's own package, named
 * from the clicked view's context. Any exception from building that address or showing the dialog
 * is only logged.
 */
package com.fentafen.AtHome_1040EZ.ui;

import android.view.View;

import com.fentafen.AtHome_1040EZ.ErrorLogger;
import com.fentafen.AtHome_1040EZ.util.AppUtils;

class ContactUsMarketClickListener implements View.OnClickListener {

    final ContactUsFragment fragment;

    ContactUsMarketClickListener(ContactUsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        try {
            AppUtils.showLeaveAppDialog(
                    "market://details?id="
                            + view.getContext()
                                    .getPackageName(),
                    fragment.getActivity());
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
