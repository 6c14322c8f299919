/*
 * Forwards a click on the view it is attached to into the tutorial fragment's launchCamera call,
 * holding that fragment for the listener's lifetime.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.ocr;

import android.view.View;

/**
 * Click listener that launches the camera.
 * */
class OcrActionClickListener implements View.OnClickListener {

    final OcrTutorialFragment tutorialFragment;

    OcrActionClickListener(OcrTutorialFragment tutorialFragment) {
        this.tutorialFragment = tutorialFragment;

    }

    @Override
    public void onClick(View view) {
        tutorialFragment.launchCamera();
    }
}
