/*
 * Callback run from the alert-me dialog. It records FILEFEDONLY as false, opens the dashboard,
 * finishes the activity and then starts OwnerRefreshTask.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.state;

import com.fentafen.AtHome_1040EZ.filing.ServiceFacade;
import com.fentafen.AtHome_1040EZ.util.AppUtils;

class ConfirmWaitTask implements Runnable {
    final AlertWhenAvailableListener task;

    ConfirmWaitTask(AlertWhenAvailableListener task) {
        this.task = task;
    }

    @Override
    public void run() {
        ServiceFacade.saveIfChanged(task.fragment.getActivity(), "FILEFEDONLY", "false");
        boolean lateSignIn = AppUtils.getBooleanPref("lateSignIn", false);
        AppUtils.startDashboard(task.fragment.getActivity(), lateSignIn);
        task.fragment.getActivity().finish();
        // The refresh runs on its own thread, so the dashboard launch and finish above never wait
        // for it.
        new Thread(new OwnerRefreshTask(this)).start();
    }
}
