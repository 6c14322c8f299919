/*
 * Fades out the tutorial's placeholder view over 300 ms. TutorialStepTask posts it 750 ms after
 * the demo video starts.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.ocr;

import com.fentafen.AtHome_1040EZ.R;
import com.fentafen.ui.animation.AnimationUtils2;

class PlaceholderFadeTask implements Runnable
{
    final TutorialStepTask stepTask;
    PlaceholderFadeTask(TutorialStepTask task)
    {
        stepTask = task;
    }
    @Override
    public void run()
    {
        AnimationUtils2.fadeOut(stepTask.tutorialFragment.rootView.findViewById(R.id.placeholder), null, 0L, 300);
    }
}
