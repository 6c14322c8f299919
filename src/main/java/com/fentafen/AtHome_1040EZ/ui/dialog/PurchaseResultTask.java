/*
 * Runs on the main thread after PurchaseStartTask has saved the purchase record. It ends the
 * loading state and acts on the message the save returned.
 */
package com.fentafen.AtHome_1040EZ.ui.dialog;

import com.fentafen.AtHome_1040EZ.ErrorLogger;
import com.fentafen.AtHome_1040EZ.R;
import com.fentafen.AtHome_1040EZ.util.AppUtils;

class PurchaseResultTask implements Runnable {
    final PurchaseStartTask startTask;
    private final String message;

    PurchaseResultTask(PurchaseStartTask startTask, String message) {
        this.startTask = startTask;
        this.message = message;
    }

    @Override public void run() {
        try {
            this.startTask.fragment.hideLoading();
            // The code treats an empty message as success: the return is marked selected and its
            // document options open. Any other text is shown in an error alert.
            if (AppUtils.isEmpty(message)) {
                this.startTask.fragment.priorYearReturn.setSelected(true);
                this.startTask.fragment.openDocumentOptions(this.startTask.fragment.priorYearReturn, true);
            }
            else {
                AppUtils.showAlertDialog(this.startTask.fragment.getString(R.string.error_text), this.message, this.startTask.fragment.getActivity());
            }
        }
        catch(final Exception exception) {
            ErrorLogger.logException(exception);
        }
    }
}
