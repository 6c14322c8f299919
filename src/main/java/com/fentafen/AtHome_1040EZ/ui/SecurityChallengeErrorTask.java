package com.fentafen.AtHome_1040EZ.ui;

import com.fentafen.AtHome_1040EZ.util.AppUtils;

/**
 * UI-thread step run on login failure: logs out and returns to the welcome screen with the
 * server's message.
 */
class SecurityChallengeErrorTask implements Runnable {

    final SecurityChallengeFragment fragment;

    SecurityChallengeErrorTask(SecurityChallengeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.hideLoading();

        // Could not log in, so log out
        AppUtils.logout();

        // Take us back to the login screen with an error
        AppUtils.startWelcomeActivity(
                fragment.getActivity(), false, false,
                fragment.serverResponse);
        // Finished after starting the welcome screen so the user cannot navigate back to the
        // challenge.
        fragment.getActivity().finish();
    }
}
