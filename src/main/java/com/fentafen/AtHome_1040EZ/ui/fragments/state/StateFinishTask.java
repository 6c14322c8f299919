/*
 * Background job that builds the tax summary. When that succeeds, it records FILEFEDONLY as false,
 * uploads the return, saves the filing state and clears the fragment's confirming-Back state. It
 * then posts StateFinishRedirect on success or StateErrorTask otherwise.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.state;

import com.fentafen.AtHome_1040EZ.ErrorLogger;
import com.fentafen.AtHome_1040EZ.TaxPrepMobileApplication;
import com.fentafen.AtHome_1040EZ.filing.ServiceFacade;
import com.fentafen.AtHome_1040EZ.filing.TaxReturnHelper;
import com.fentafen.AtHome_1040EZ.util.AppUtils;

class StateFinishTask implements Runnable {
    final StateFragment fragment;

    StateFinishTask(StateFragment fragment) { this.fragment = fragment; }

    @Override
    public void run() {
        boolean success = false;
        String errorMessage = null;
        try {
            if (TaxReturnHelper.hasRequiredPersonalInfo()) {
                errorMessage = TaxReturnHelper.generateTaxSummary(fragment.getActivity());
            }
            // Any exception leaves success false, so StateErrorTask runs with whatever
            // errorMessage was set before the failure.
            if (AppUtils.isEmpty(errorMessage)) {
                ServiceFacade.saveIfChanged(fragment.getActivity(), "FILEFEDONLY", "false");
                TaxReturnHelper.uploadTaxReturn(fragment.getActivity(), false);
                TaxReturnHelper.saveFilingState();
                fragment.clearConfirmingBack();
                success = true;
            }
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }

        if (success) {
            TaxPrepMobileApplication.post(new StateFinishRedirect(this));
        } else {
            TaxPrepMobileApplication.post(new StateErrorTask(this, errorMessage));
        }
    }
}
