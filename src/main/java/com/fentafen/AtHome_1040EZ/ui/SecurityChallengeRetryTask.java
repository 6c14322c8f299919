/*
 * Logs the user out, then reloads on a new thread: lockedUserRunnable when the fragment is locked,
 * userStatusRunnable otherwise.
 */
package com.fentafen.AtHome_1040EZ.ui;

import com.fentafen.AtHome_1040EZ.util.AppUtils;

class SecurityChallengeRetryTask implements Runnable {

    final SecurityChallengeFragment fragment;

    SecurityChallengeRetryTask(SecurityChallengeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        AppUtils.logout();

        // Locked users and other users are loaded by different tasks
        if (fragment.isLocked) {
            new Thread(fragment.lockedUserRunnable)
                    .start();
        } else {
            new Thread(fragment.userStatusRunnable).start();
        }
    }
}
