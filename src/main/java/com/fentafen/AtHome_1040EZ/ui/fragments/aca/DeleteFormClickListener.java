/*
 * Deletes one 1095-A record by its id when the row's delete button is tapped, then refreshes the
 * owning fragment and re-uploads the return in the background.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.aca;

import android.view.View;

import com.fentafen.AtHome_1040EZ.R;
import com.fentafen.AtHome_1040EZ.filing.TaxReturnHelper;
import com.fentafen.AtHome_1040EZ.util.AppUtils;

class DeleteFormClickListener implements View.OnClickListener {
    final Additional1095Fragment fragment;

    private final int incomeIndex;

    DeleteFormClickListener(Additional1095Fragment fragment, int incomeIndex) {
        this.fragment = fragment;
        this.incomeIndex = incomeIndex;
    }

    @Override
    public void onClick(View v) {
        // The record id is passed as a string. On success the list is rebuilt first, so the row
        // vanishes at once, and loading stays shown until ReloadTask's upload ends. On failure
        // nothing is refreshed and an alert appears.
        final boolean success = TaxReturnHelper.removeRecord(String.valueOf(incomeIndex));
        if (success) {
            fragment.refreshForms();
            fragment.showLoading();
            new Thread(fragment.reloadTask).start();
        }
        else {
            AppUtils.showAlertDialog(null, fragment.getString(R.string.error_deleting_form), fragment.getActivity());
        }
    }
}
