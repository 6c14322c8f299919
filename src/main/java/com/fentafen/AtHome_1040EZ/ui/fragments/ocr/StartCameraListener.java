/*
 * Click listener that showFailure puts on the take-photo button, so Try Again reopens the MiSnap
 * camera.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.ocr;

import android.view.View;

class StartCameraListener implements View.OnClickListener
{
    final OcrTutorialFragment tutorialFragment;
    StartCameraListener(OcrTutorialFragment frag)
    {
        tutorialFragment = frag;
    }
    @Override
    public void onClick(View v)
    {
        tutorialFragment.launchCamera();
    }
}
