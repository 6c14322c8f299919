/*
 * Posted when StateGatingTask does not succeed. It hides the loader and, when a message exists,
 * shows it under the error_text title, and the user stays on the gating form.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.state;

import com.fentafen.AtHome_1040EZ.ErrorLogger;
import com.fentafen.AtHome_1040EZ.R;
import com.fentafen.AtHome_1040EZ.util.AppUtils;

class GatingErrorTask implements Runnable {

    private final String errorMessage;
    final StateGatingTask task;

    GatingErrorTask(StateGatingTask task, String errorMessage) {
        this.task = task;
        this.errorMessage = errorMessage;
    }

    @Override
    public void run() {
        try {
            task.fragment.hideLoading();
            // An empty message, as after an exception, only removes the loader, so the form can be
            // submitted again.
            if (!AppUtils.isEmpty(errorMessage)) {
                AppUtils.showAlertDialog(task.fragment.getString(R.string.error_text), errorMessage, task.fragment.getActivity());
            }
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }
}
