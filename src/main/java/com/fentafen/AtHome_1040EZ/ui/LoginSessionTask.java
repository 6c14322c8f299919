/*
 * Reloads the signed-in user's return data for the login fragment: it loads the e-filing states
 * and settings, derives the submitted flag from the status and marks the fragment locked. It then
 * posts either the fragment's loadSucceededRunnable or its loadFailedRunnable to the UI thread, so
 * both must be set before this runs.
 */
package com.fentafen.AtHome_1040EZ.ui;

import com.fentafen.AtHome_1040EZ.AppState;
import com.fentafen.AtHome_1040EZ.ErrorLogger;
import com.fentafen.AtHome_1040EZ.TaxPrepMobileApplication;
import com.fentafen.AtHome_1040EZ.filing.ServiceFacade;
import com.fentafen.AtHome_1040EZ.util.AppUtils;

class LoginSessionTask implements Runnable {

    final LoginFragment fragment;

    LoginSessionTask(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        boolean successful = true;

        try {
            // Load the e-filing states of the user's return
            AppState.getInstance().setTaxItems(
                    ServiceFacade.loadStates(fragment.getActivity()));

            // Load any existing settings
            ServiceFacade.applySetting(fragment.getActivity(), true);

            // Mapping: NotFiled gives submitted false, Rejected gives true and any other non-empty
            // status gives true; an empty status leaves the flag unchanged.
            String status = AppState.getInstance().getStatus();
            if (!AppUtils.isEmpty(status)) {
                if (status.equalsIgnoreCase("NotFiled")
                        || status.equalsIgnoreCase("Rejected")) {
                    // Unlike the outer ignore-case test, this comparison is case-sensitive, so
                    // rejected in lower case reaches the else branch and sets submitted to false.
                    if (status.equals("Rejected")) {
                        // A rejected return is marked as ready for e-file
                        AppState.getInstance().getAppData()
                                .setSubmitted(true);
                    } else {
                        AppState.getInstance().getAppData()
                                .setSubmitted(false);
                    }
                } else {
                    AppState.getInstance().getAppData()
                            .setSubmitted(true);
                }
            }

            // Set only after every load succeeded; an exception leaves isLocked at its previous
            // value.
            fragment.isLocked = true;
        } catch (Exception e) {
            successful = false;
            ErrorLogger.log(e);
        }

        // The success runnable is posted when nothing threw, the failure runnable otherwise.
        if (successful) {
            TaxPrepMobileApplication
                    .runOnUiThread(fragment.loadSucceededRunnable);
        } else {
            TaxPrepMobileApplication
                    .runOnUiThread(fragment.loadFailedRunnable);
        }
    }
}
