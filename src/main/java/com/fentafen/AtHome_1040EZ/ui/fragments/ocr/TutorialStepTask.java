/*
 * Runs two seconds after the tutorial view is built. It swaps step one for step two, starts the
 * demo video, and schedules the caption cycle at 5000 ms and the placeholder fade at 750 ms.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.ocr;

import android.view.View;
import android.widget.VideoView;

import com.fentafen.AtHome_1040EZ.R;
import com.fentafen.AtHome_1040EZ.TaxPrepMobileApplication;
import com.fentafen.ui.animation.AnimationUtils2;

class TutorialStepTask implements Runnable
{
    final OcrTutorialFragment tutorialFragment;
    TutorialStepTask(OcrTutorialFragment frag)
    {
        tutorialFragment = frag;
    }
    @Override
    public void run()
    {
        AnimationUtils2.fadeOut(tutorialFragment.rootView.findViewById(R.id.ocr_tutorial_step1), null, 0L, 300);
        tutorialFragment.rootView.findViewById(R.id.ocr_tutorial_step2).setVisibility(View.VISIBLE);

        VideoView demo = (VideoView) tutorialFragment.rootView.findViewById(R.id.ocr_video);
        demo.start();
        // The same textCycleTask instance is posted, so onDestroyView can cancel it.
        TaxPrepMobileApplication.postDelayed(tutorialFragment.textCycleTask, 5000);
        TaxPrepMobileApplication.postDelayed(new PlaceholderFadeTask(this), 750);
        // For users who have already finished the tutorial, this enables the button at once,
        // instead of at TutorialTextTask's second run 9000 ms from now.
        if (tutorialFragment.canSkipTutorial)
        {
            tutorialFragment.enableSkip();
        }
    }
}
