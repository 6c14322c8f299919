package com.fentafen.AtHome_1040EZ.ui.fragments.submitreturn;

import android.view.View;
import android.view.View.OnClickListener;

import com.fentafen.AtHome_1040EZ.AppState;
import com.fentafen.AtHome_1040EZ.type.ListItem;

/**
 * Handles the clicking of the "View Pdf" text for the efile page.
 *
 */
class ViewPdfClickListener implements OnClickListener {
    final SubmitReturnFragment fragment;

    ViewPdfClickListener(SubmitReturnFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View arg0) {

        // Builds a selected list item for this tax year's return (the year picks the current
        // return's PDF), carrying the PDF name from the settings.
        ListItem form = new ListItem();
        form.setLabel(AppState.getInstance().getSettings().getPdfName());
        form.setIndex(AppState.getInstance().getSettings().getTaxYear());
        form.setSelected(true);

        fragment.openDocument(form);
    }
}
