/*
 * Handles the next-step click. It first has the tutorial fragment close related activities. When
 * the fragment came from the income screen, it returns to the income form in the same flow.
 * Otherwise it starts a BlockActivity with IncomeFragment's class name, the fragment's filing
 * status and form owner, then finishes the current activity.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.ocr;

import android.content.Intent;
import android.view.View;

import com.fentafen.AtHome_1040EZ.ui.fragments.income.IncomeFragment;
import com.fentafen.AtHome_1040EZ.ui.phone.BlockActivity;

/**
 * Click listener that moves on to the income form.
 * */
class OcrNextClickListener implements View.OnClickListener {

    final OcrTutorialFragment tutorialFragment;

    OcrNextClickListener(OcrTutorialFragment tutorialFragment){
        this.tutorialFragment = tutorialFragment;
    }

    @Override
    public void onClick(View view) {
        tutorialFragment.closeRelatedActivities();
        
        if (tutorialFragment.fromIncome){
            tutorialFragment.proceedToIncomeForm();
        }else{
            Intent taxesNextIntent = new Intent(tutorialFragment.getActivity(), BlockActivity.class);
            taxesNextIntent.putExtra("classname", IncomeFragment.class.getName())
            .putExtra("filingStatus", tutorialFragment.filingStatus)         
            .putExtra("form_owner", tutorialFragment.formOwner);
            tutorialFragment.startActivity(taxesNextIntent);
            // Finishing right after starting the new activity removes the current one, so back
            // does not return to it.
            tutorialFragment.getActivity().finish();
        }
    }
}
