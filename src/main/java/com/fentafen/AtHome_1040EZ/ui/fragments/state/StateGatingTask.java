/*
 * Background job started by StateGatingFragment.saveForm when runCalcs is set. It builds the tax
 * summary and, on success, uploads the return, then posts GatingFinishTask or GatingErrorTask.
 * Unlike StateFinishTask, it neither writes FILEFEDONLY nor saves the filing state, because
 * saveForm has already saved the state.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.state;

import com.fentafen.AtHome_1040EZ.ErrorLogger;
import com.fentafen.AtHome_1040EZ.TaxPrepMobileApplication;
import com.fentafen.AtHome_1040EZ.filing.TaxReturnHelper;
import com.fentafen.AtHome_1040EZ.util.AppUtils;

class StateGatingTask implements Runnable {

    final StateGatingFragment fragment;

    StateGatingTask(StateGatingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        boolean success = false;
        String errorMessage = null;
        try {
            if (TaxReturnHelper.hasRequiredPersonalInfo()) {
                errorMessage = TaxReturnHelper.generateTaxSummary(fragment.getActivity());
            }
            success = AppUtils.isEmpty(errorMessage);
            if (success) {
                TaxReturnHelper.uploadTaxReturn(fragment.getActivity(), false);
            }
        } catch (Exception e) {
            success = false;
            ErrorLogger.logException(e);
        }

        if (success) {
            TaxPrepMobileApplication.post(new GatingFinishTask(this));
        } else {
            TaxPrepMobileApplication.post(new GatingErrorTask(this, errorMessage));
        }
    }
}
