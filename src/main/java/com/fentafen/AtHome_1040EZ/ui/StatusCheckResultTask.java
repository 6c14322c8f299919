/*
 * Decides where to go after a status check that found no status. It hides the loading indicator,
 * then reads the answer store from AppState. A qualified status of 0 shows an alert through
 * showAlertDialogWithFinish; otherwise the user goes to the terms screen when showEula is set, or
 * to the dashboard. A null answer store leaves the screen as it is, with only the loading
 * indicator hidden.
 */
package com.fentafen.AtHome_1040EZ.ui;

import android.content.Intent;

import com.fentafen.AtHome_1040EZ.AppState;
import com.fentafen.AtHome_1040EZ.R;
import com.fentafen.AtHome_1040EZ.type.AnswerStore;
import com.fentafen.AtHome_1040EZ.ui.fragments.createaccount.TermsAndConditionsFragment;
import com.fentafen.AtHome_1040EZ.ui.phone.BlockActivity;
import com.fentafen.AtHome_1040EZ.util.AppUtils;

class StatusCheckResultTask implements Runnable {

    final StatusCheckTask parentTask;

    StatusCheckResultTask(StatusCheckTask statusCheckTask) {
        this.parentTask = statusCheckTask;
    }

    public void run() {
        parentTask.fragment.hideLoading();

        AnswerStore appData = AppState
                .getInstance().getAppData().getAnswerStore();

        if (appData != null) {
            // equals is called on the qualified status, so it must not be null; any value other
            // than 0 counts as qualified.
            if (appData.getQualifiedStatus().equals("0")) {
                AppUtils.showAlertDialogWithFinish(
                        parentTask.fragment
                                .getString(R.string.error_text),
                        parentTask.fragment
                                .getString(R.string.dq_sign_in),
                        parentTask.fragment.getActivity(),
                        true);
            } else {
                // The EULA path finishes this activity without the close broadcast; the dashboard
                // path sends the broadcast and then finishes.
                if (parentTask.fragment.showEula) {

                    // Notify user of the EULA agreement
                    parentTask.fragment
                            .startActivity(new Intent(
                                    parentTask.fragment
                                            .getActivity(),
                                    BlockActivity.class)
                                    .putExtra(
                                            "classname",
                                            TermsAndConditionsFragment.class
                                                    .getName())
                                    .putExtra(
                                            "isLocked",
                                            parentTask.fragment.isLocked)
                                    .putExtra(
                                            "isEzUser",
                                            parentTask.fragment.isEzUser)
                                    .putExtra("forceEULA", true));
                    
                    parentTask.fragment.getActivity().finish();

                } else {
                    // startDashboard runs before the broadcast and finish, so the new screen is
                    // requested while this one is still open.
                    AppUtils
                            .startDashboard(
                                    parentTask.fragment
                                            .getActivity(),
                                    false);

                    // Signal to close any old activities
                    parentTask.fragment
                            .getActivity()
                            .sendBroadcast(
                                    new Intent(
                                            "com.fentafen.AtHome_1040EZ.CLOSE_RELATED_ACTIVITY"));

                    // Close this activity
                    parentTask.fragment.getActivity()
                            .finish();
                }
            }
        }
    }
}
