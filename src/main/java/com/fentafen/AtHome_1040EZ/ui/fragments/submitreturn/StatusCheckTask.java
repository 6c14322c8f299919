package com.fentafen.AtHome_1040EZ.ui.fragments.submitreturn;

import com.fentafen.AtHome_1040EZ.AppState;
import com.fentafen.AtHome_1040EZ.ErrorLogger;
import com.fentafen.AtHome_1040EZ.TaxPrepMobileApplication;
import com.fentafen.AtHome_1040EZ.filing.ServiceFacade;
import com.fentafen.AtHome_1040EZ.filing.TaxReturnHelper;
import com.fentafen.AtHome_1040EZ.util.AppUtils;

/**
 * task that submits the e-file. This is invoked when the user clicks the "submit" button on the
 * efile page, to submit the return electronically.
 */
class StatusCheckTask implements Runnable {
    
    /**
     * Fragment which owns this task. 
     */
    final SubmitReturnFragment fragment;
    
    StatusCheckTask(SubmitReturnFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {

        // Set from the exception if anything below throws, so a failure is not treated as success
        // when choosing what to show.
        String errorMessage = null;

        try {

            // trigger submitting the e-file
            errorMessage = TaxReturnHelper.submitEfile(fragment.getActivity());

            // only continue when no error was returned
            if (AppUtils.isEmpty(errorMessage)) {

                // The status is only loaded after a submission that returned no error message.
                ServiceFacade.applySetting(fragment.getActivity(), false);

                // reload the list of returns, which now holds this one
                AppState.getInstance().setTaxItems(ServiceFacade.loadStates(fragment.getActivity()));

                // set app data based on status
                String status = AppState.getInstance().getStatus();

                if (!AppUtils.isEmpty(status)) {

                    // Any non-empty status other than NotFiled, including Rejected, marks the
                    // return as e-filed; only NotFiled clears it.
                    if (!status.equalsIgnoreCase("NotFiled") && !status.equalsIgnoreCase("Rejected")) {
                        AppState.getInstance().getAppData().setSubmitted(true);
                    } else if (status.equalsIgnoreCase("Rejected")) {
                        AppState.getInstance().getAppData().setSubmitted(true);
                    } else {
                        AppState.getInstance().getAppData().setSubmitted(false);
                    }
                }
            }

        } catch (Exception e) {
            ErrorLogger.log(e);
            errorMessage = e.toString();
        }

        // Results are posted to the UI thread through TaxPrepMobileApplication.post because this runs
        // on a background thread.
        if (AppUtils.isEmpty(errorMessage)) {
            //No error, show status for the individual federal / state/ states if multiple states.
            TaxPrepMobileApplication.post(new OpenStatusRunnable(this));

        } else {
            // error case, show the returned message
            TaxPrepMobileApplication.post(new ShowErrorRunnable(this, errorMessage));
        }
    }
}
