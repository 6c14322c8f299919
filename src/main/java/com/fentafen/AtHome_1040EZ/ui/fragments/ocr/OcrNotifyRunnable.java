package com.fentafen.AtHome_1040EZ.ui.fragments.ocr;

import com.fentafen.AtHome_1040EZ.ErrorLogger;
import com.fentafen.AtHome_1040EZ.filing.TaxReturnHelper;

/**
 * Runnable that reloads the tax data and reports the outcome to the fragment's handler.
 */
class OcrNotifyRunnable implements Runnable {

    final OcrTutorialFragment tutorialFragment;

    OcrNotifyRunnable(OcrTutorialFragment tutorialFragment) {
        this.tutorialFragment = tutorialFragment;
    }

    @Override
    public void run() {

        // Stays false unless loadTaxes returns without throwing, which decides the message sent
        // below.
        boolean loaded = false;

        try {
            // reload the tax data
            TaxReturnHelper.loadTaxes(tutorialFragment.getActivity());

            loaded = true;

        } catch (Exception ex) {
            ErrorLogger.logException(ex);
        }

        // message 9 on success, 10 on failure
        tutorialFragment.handler.sendMessage(tutorialFragment.handler.obtainMessage(loaded ? 9 : 10));
    }
}
