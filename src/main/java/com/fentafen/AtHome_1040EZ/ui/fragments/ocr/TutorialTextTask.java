/*
 * Advances the tutorial caption using the fragment's tutorialTextStep counter. The first run shows
 * the lighting hint and reschedules itself 4000 ms later. Any later run shows the corners hint and
 * calls enableSkip, which ends the cycle.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.ocr;

import android.util.TypedValue;
import android.widget.TextView;

import com.fentafen.AtHome_1040EZ.ErrorLogger;
import com.fentafen.AtHome_1040EZ.R;
import com.fentafen.AtHome_1040EZ.TaxPrepMobileApplication;
import com.fentafen.AtHome_1040EZ.ui.FormHelper;
import com.fentafen.AtHome_1040EZ.util.AppUtils;

class TutorialTextTask implements Runnable
{
    final OcrTutorialFragment tutorialFragment;
    TutorialTextTask(OcrTutorialFragment frag)
    {
        tutorialFragment = frag;
    }
    @Override
    public void run()
    {
        try
        {
            TextView notelabel = (TextView) tutorialFragment.rootView.findViewById(R.id.tutorial_txt);
            // The counter is incremented before the test, so the first call sees 1 and the second
            // sees 2.
            tutorialFragment.tutorialTextStep += 1;
            String tutorialText;

            if (tutorialFragment.tutorialTextStep == 1)
            {
                tutorialText = tutorialFragment.getString(R.string.ocr_provide_enough_light);
                // Only step 1 reposts this same instance; onDestroyView removes it by reference.
                TaxPrepMobileApplication.postDelayed(this, 4000);
            }
            else
            {
                tutorialText = tutorialFragment.getString(R.string.ocr_all_corners);
                tutorialFragment.enableSkip();
            }

            // The size is reset to 20 dip before fitting. fitText gets the screen width less 50
            // dp, so a 1080 px screen at density 3 leaves 930 px, with 20 and 15 as its last
            // arguments.
            notelabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            FormHelper.fitText(notelabel, tutorialText, AppUtils.getScreenWidth() - AppUtils.dpToPx(50.0), 20, 15);
            notelabel.setText(tutorialText);
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }
}
