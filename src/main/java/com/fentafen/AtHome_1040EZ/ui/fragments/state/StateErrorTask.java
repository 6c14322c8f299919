/*
 * Posted by StateFinishTask when it does not succeed. It hides the loader and, when a message
 * exists, shows it in a dialog titled with error_text.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.state;

import com.fentafen.AtHome_1040EZ.ErrorLogger;
import com.fentafen.AtHome_1040EZ.R;
import com.fentafen.AtHome_1040EZ.util.AppUtils;

class StateErrorTask implements Runnable {

    private final String errorMessage;
    final StateFinishTask task;

    StateErrorTask(StateFinishTask task, String errorMessage) {
        this.task = task;
        this.errorMessage = errorMessage;
    }

    @Override
    public void run() {
        try {
            task.fragment.hideLoading();
            // A failure with no message, such as an exception before the summary returned, only
            // removes the loader and shows nothing.
            if (!AppUtils.isEmpty(errorMessage)) {
                AppUtils.showAlertDialog(task.fragment.getString(R.string.error_text), errorMessage, task.fragment.getActivity());
            }
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }
}
