/*
 * Background job run after a 1095-A delete. It uploads the tax return, logs any failure, then
 * posts ReloadCallback to the main thread to hide the loading indicator.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.aca;

import com.fentafen.AtHome_1040EZ.ErrorLogger;
import com.fentafen.AtHome_1040EZ.TaxPrepMobileApplication;
import com.fentafen.AtHome_1040EZ.filing.TaxReturnHelper;

class ReloadTask implements Runnable {
    final Additional1095Fragment fragment;

    ReloadTask(final Additional1095Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Because the catch only logs, the indicator is hidden whether or not the upload threw.
        try {
            TaxReturnHelper.uploadTaxReturn(fragment.getActivity(), false);
        }
        catch (Exception e) {
            ErrorLogger.log(e);
        }

        // hide the loading indicator on the main thread
        TaxPrepMobileApplication.runOnMainThread(new ReloadCallback(this));
    }
}
