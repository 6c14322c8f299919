/*
 * Posted to the UI thread by StatusCheckTask when submission fails or returns a message. It stops
 * the loading indicator and shows that message in an error alert.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.submitreturn;

import com.fentafen.AtHome_1040EZ.ErrorLogger;
import com.fentafen.AtHome_1040EZ.R;
import com.fentafen.AtHome_1040EZ.util.AppUtils;

/**
 * Alerts user if an error occurs while trying to submit e-file
 *
 */

class ShowErrorRunnable implements Runnable {
    final StatusCheckTask checkTask;
    private final String errorMessage;

    ShowErrorRunnable(StatusCheckTask checkTask, String errorMessage) {
        this.checkTask = checkTask;
        this.errorMessage = errorMessage;
    }

    @Override
    public void run() {
        // Exceptions are logged instead of thrown, for example when getString fails because the
        // fragment is no longer attached.
        try {
            checkTask.fragment.hideLoading();
            AppUtils.showAlertDialog(checkTask.fragment.getString(R.string.error_text), errorMessage, checkTask.fragment.getActivity());
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
}
