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

        // Builds a selected list item carrying the PDF name and the tax year from the settings;
        // the year makes PdfLoadTask fetch this year's return.
        ListItem form = new ListItem();
        form.setLabel(AppState.getInstance().getSettings().getPdfName());
        form.setSelected(true);
        form.setIndex(AppState.getInstance().getSettings().getTaxYear());

        fragment.openDocument(form);
    }
}
