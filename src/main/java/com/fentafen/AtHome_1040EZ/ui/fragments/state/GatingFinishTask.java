/*
 * Posted after a successful StateGatingTask. It hides the loader, opens the dashboard with the
 * stored lateSignIn preference and finishes the gating activity.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.state;

import com.fentafen.AtHome_1040EZ.ErrorLogger;
import com.fentafen.AtHome_1040EZ.util.AppUtils;

class GatingFinishTask implements Runnable {

    final StateGatingTask task;

    GatingFinishTask(StateGatingTask task) { this.task = task; }

    @Override
    public void run() {
        try {
            task.fragment.hideLoading();
            boolean lateSignIn = AppUtils.getBooleanPref("lateSignIn", false);
            AppUtils.startDashboard(task.fragment.getActivity(), lateSignIn);
            // The activity that launched the dashboard is finished, so Back from the dashboard
            // does not return to the gating form.
            task.fragment.getActivity().finish();
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }
}
