/*
 * Leaves the security challenge after a successful login. It hides the loading indicator and opens
 * BlockActivity, whose classname extra selects either the terms and conditions screen or the
 * return status screen, and passes the fragment's isLocked and isEzUser flags in both cases. It
 * then broadcasts the close-related-activity action and finishes the current activity.
 */
package com.fentafen.AtHome_1040EZ.ui;

import android.content.Intent;

import com.fentafen.AtHome_1040EZ.ui.fragments.createaccount.TermsAndConditionsFragment;
import com.fentafen.AtHome_1040EZ.ui.fragments.status.StatusOfReturnFragment;
import com.fentafen.AtHome_1040EZ.ui.phone.BlockActivity;

class SecurityChallengeNavigateTask implements Runnable {

    final SecurityChallengeFragment fragment;

    SecurityChallengeNavigateTask(SecurityChallengeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // forceEULA is sent only on the terms path and fromLogin only on the status path; the
        // showEula flag set during login picks between them.
        fragment.hideLoading();

        // Show the EULA first if it has to be shown
        if (fragment.showEula) {

            // Notify user of the EULA agreement
            fragment.startActivity(new Intent(fragment
                    .getActivity(), BlockActivity.class)
                    .putExtra("classname",
                            TermsAndConditionsFragment.class
                                    .getName()).putExtra(
                            "isLocked", fragment.isLocked).putExtra(
                            "isEzUser", fragment.isEzUser)
                            .putExtra("forceEULA", true));

        } else {

            // Otherwise transition to the status of return
            fragment.startActivity(new Intent(fragment
                    .getActivity(), BlockActivity.class)
                    .putExtra("classname",
                            StatusOfReturnFragment.class
                                    .getName()).putExtra(
                            "isLocked", fragment.isLocked).putExtra(
                            "isEzUser", fragment.isEzUser)
                            .putExtra("fromLogin", true));

        }

        // Signal to close any old activities
        fragment.getActivity().sendBroadcast(
                new Intent(
                        "com.fentafen.AtHome_1040EZ.CLOSE_RELATED_ACTIVITY"));

        // Close this activity
        fragment.getActivity().finish();
    }
}
