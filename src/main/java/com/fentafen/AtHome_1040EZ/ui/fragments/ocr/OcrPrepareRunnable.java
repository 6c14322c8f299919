package com.fentafen.AtHome_1040EZ.ui.fragments.ocr;

import com.fentafen.AtHome_1040EZ.ErrorLogger;
import com.fentafen.AtHome_1040EZ.filing.ItemLoader;

/**
 * Runnable that purges cached items, then starts the fragment's cancel task.
 */
class OcrPrepareRunnable implements Runnable {

    final OcrTutorialFragment tutorialFragment;

    OcrPrepareRunnable(OcrTutorialFragment tutorialFragment) {
        this.tutorialFragment = tutorialFragment;
    }

    @Override
    public void run() {
        // Any exception from the purge or from starting the thread is only logged, so the cancel
        // task is never started when the purge throws.
        try {
            
            // purge cached items
            ItemLoader.purgeCache(tutorialFragment.getActivity());
            
            // run the cancel task on its own thread
            new Thread(tutorialFragment.cancelTask).start();
            
        } catch (Exception ex) {
            ErrorLogger.logException(ex);
        }
    }
}
