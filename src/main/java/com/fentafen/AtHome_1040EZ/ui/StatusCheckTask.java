/*
 * Refreshes the session for the security challenge fragment, then chooses a follow-up on the UI
 * thread. A non-empty status sets isLocked and posts loadSucceededRunnable. An empty status posts
 * StatusCheckResultTask, and an exception posts loadFailedRunnable.
 */
package com.fentafen.AtHome_1040EZ.ui;

import com.fentafen.AtHome_1040EZ.AppState;
import com.fentafen.AtHome_1040EZ.ErrorLogger;
import com.fentafen.AtHome_1040EZ.TaxPrepMobileApplication;
import com.fentafen.AtHome_1040EZ.util.AppUtils;

class StatusCheckTask implements Runnable {

    final SecurityChallengeFragment fragment;

    StatusCheckTask(SecurityChallengeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        boolean successful = true;

        try {
            // Refresh the session and check for any changes
            AppUtils.refreshSessionState(fragment.getActivity());

            String status = AppState.getInstance().getStatus();

            if (!AppUtils.isEmpty(status)) {
                fragment.isLocked = false;

                // Example: Pending or ACCEPTED in any case locks the fragment, while Filed leaves
                // it unlocked.
                if (status
                        .equalsIgnoreCase("pending")
                        || status
                                .equalsIgnoreCase("accepted")) {
                    fragment.isLocked = true;
                }

                TaxPrepMobileApplication
                        .runOnUiThread(fragment.loadSucceededRunnable);
                // Returning here keeps the StatusCheckResultTask branch below from also running.
                return;
            }
        } catch (Exception e) {
            successful = false;
            ErrorLogger.log(e);
        }

        if (successful) {
            TaxPrepMobileApplication
                    .runOnUiThread(new StatusCheckResultTask(this));
        } else {
            TaxPrepMobileApplication
                    .runOnUiThread(fragment.loadFailedRunnable);
        }
    }
}
