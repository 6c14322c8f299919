/*
 * Gives a retry control the same effect as the capture action: a click calls the tutorial
 * fragment's launchCamera, so the camera is launched again.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.ocr;

import android.view.View;

/**
 * Click listener that retries by launching the camera.
 * */
class OcrRetryClickListener implements View.OnClickListener {

    final OcrTutorialFragment tutorialFragment;

    OcrRetryClickListener(OcrTutorialFragment tutorialFragment) {
        this.tutorialFragment = tutorialFragment;

    }

    @Override
    public void onClick(View view) {
        tutorialFragment.launchCamera();
    }
}
