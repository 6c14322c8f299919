/*
 * A click shows the fragment's loading state, then runs a fresh OcrSubmitTask, which hides that
 * state itself only when the result is a failure.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.ocr;

import android.view.View;

/**
 * Click listener for submit button.
 * */
class OcrSubmitClickListener implements View.OnClickListener {

    final OcrTutorialFragment tutorialFragment;

    OcrSubmitClickListener(OcrTutorialFragment tutorialFragment){
        this.tutorialFragment = tutorialFragment;

    }

    @Override
    public void onClick(View view) {
        tutorialFragment.showLoading();
        new OcrSubmitTask(tutorialFragment).execute();
    }
}
