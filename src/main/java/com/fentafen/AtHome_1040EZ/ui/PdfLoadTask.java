/*
 * Fetches a return's PDF as Base64 text, decodes it, and posts PdfDisplayTask with the bytes or
 * PdfErrorTask to the UI thread. The fragment's pdfReturn decides which service call is made.
 * Server error text goes into the fragment's errorMessage, which the error task shows.
 */
package com.fentafen.AtHome_1040EZ.ui;

import android.util.Base64;

import com.fentafen.AtHome_1040EZ.AppState;
import com.fentafen.AtHome_1040EZ.ErrorLogger;
import com.fentafen.AtHome_1040EZ.TaxPrepMobileApplication;
import com.fentafen.AtHome_1040EZ.filing.ServiceFacade;
import com.fentafen.AtHome_1040EZ.util.AppUtils;

class PdfLoadTask implements Runnable {

    final PdfHelperFragment fragment;

    PdfLoadTask(PdfHelperFragment pdfHelperFragment) {
        this.fragment = pdfHelperFragment;
    }

    public void run() {
        boolean successful = true;
        byte[] result = null;

        try {
            String base64pdf = "";
            String responseText;

            // A return whose index equals the tax year in the current settings is fetched with
            // loadAccountId; any other index is fetched with getValueById.
            if (fragment.pdfReturn.getIndex() == AppState
                    .getInstance().getSettings().getTaxYear()) {
                responseText = ServiceFacade.loadAccountId(fragment
                        .getActivity());
            } else {
                responseText = ServiceFacade.getValueById(fragment.pdfReturn
                        .getIndex(), fragment.getActivity());
            }

            if (!AppUtils.isEmpty(responseText)) {
                // Text starting with Exception is a server error: it goes to errorMessage and
                // base64pdf stays empty, which marks the run failed below.
                if (responseText.startsWith("Exception")) {
                    fragment.errorMessage = responseText;
                } else {
                    base64pdf = responseText;
                }
            }

            if (!AppUtils.isEmpty(base64pdf)) {
                // Malformed Base64 makes decode throw IllegalArgumentException, and the catch
                // turns that into a failure.
                result = Base64.decode(base64pdf, Base64.DEFAULT);
            } else {
                successful = false;
            }
        } catch (Exception e) {
            successful = false;
            result = null;
            ErrorLogger.log(e);
        }

        if (successful) {
            TaxPrepMobileApplication.runOnUiThread(
                    new PdfDisplayTask(this, result));
        } else {
            TaxPrepMobileApplication.runOnUiThread(
                    new PdfErrorTask(this));
        }
    }
}
