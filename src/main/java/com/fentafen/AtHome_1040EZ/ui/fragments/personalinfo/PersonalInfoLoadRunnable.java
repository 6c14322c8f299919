package com.fentafen.AtHome_1040EZ.ui.fragments.personalinfo;

import com.fentafen.AtHome_1040EZ.TaxPrepMobileApplication;
import com.fentafen.AtHome_1040EZ.filing.TaxReturnHelper;
import com.fentafen.AtHome_1040EZ.util.AppUtils;

/**
 * Uploads the return when needed and loads the state data, then posts the birthday validation.
 */
class PersonalInfoLoadRunnable implements Runnable {

    final PersonalInfoFragment fragment;

    PersonalInfoLoadRunnable(PersonalInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {

        // if there is no summary, upload the return
        String summary = null;
        // A summary is generated only when there are non-W-2 forms; otherwise it stays null and
        // the return is always uploaded.
        if (TaxReturnHelper.hasNonW2Forms()) {
            summary = TaxReturnHelper.generateTaxSummary(fragment.getActivity());
        }
        if (AppUtils.isEmpty(summary)) {
            TaxReturnHelper.uploadTaxReturn(fragment.getActivity(), true);
            
            // Confirming-back is cleared only after an upload.
            fragment.clearConfirmingBack();
        }

        // if state information hasn't been saved yet, load it
        if (!TaxReturnHelper.isFilingStateSaved()) {
            // State data is fetched only once, until the filing state is saved.
            TaxReturnHelper.getStateData(fragment.getActivity());
        }

        // start the next step
        TaxPrepMobileApplication.runOnUiThread(new BirthdayValidationRunnable(this));
    }
}
