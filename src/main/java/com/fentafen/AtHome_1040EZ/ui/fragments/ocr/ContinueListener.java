/*
 * Click listener that sends the user from the tutorial screen straight to a blank W-2 income form,
 * without a photo.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.ocr;

import android.view.View;

class ContinueListener implements View.OnClickListener
{
    final OcrTutorialFragment tutorialFragment;
    ContinueListener(OcrTutorialFragment frag)
    {
        tutorialFragment = frag;
    }
    @Override
    public void onClick(View v)
    {
        tutorialFragment.proceedToIncomeForm();
    }
}
