/*
 * Posted to the UI thread by StatusCheckTask after a successful e-file submission. It hides the
 * loading indicator, records the completed e-file for analytics, then opens the status screen.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.submitreturn;

import android.content.Intent;

import com.fentafen.AtHome_1040EZ.AnalyticsTracker;
import com.fentafen.AtHome_1040EZ.ui.fragments.status.StatusOfReturnFragment;
import com.fentafen.AtHome_1040EZ.ui.phone.BlockActivity;

/**
 * Opens the page displaying status after submitting e-file
 *
 */
class OpenStatusRunnable implements Runnable {
    final StatusCheckTask checkTask;

    OpenStatusRunnable(StatusCheckTask checkTask) {
        this.checkTask = checkTask;
    }

    @Override
    public void run() {
        checkTask.fragment.hideLoading();
        
        // Analytics marker
        AnalyticsTracker.trackEfileComplete();
        
        // The classname extra names StatusOfReturnFragment for BlockActivity, passed along with
        // fromEfile set to true and isLocked set to false.
        checkTask.fragment.startActivity(new Intent(checkTask.fragment.getActivity(), BlockActivity.class).putExtra("classname",
                StatusOfReturnFragment.class.getName()).putExtra("fromEfile", true).putExtra(
                "isLocked", false));
        
    }
}
