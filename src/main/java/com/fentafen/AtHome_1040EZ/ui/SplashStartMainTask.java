/*
 * Opens the welcome screen with the rooted flag found by SplashInitTask and no message, then
 * finishes the splash activity.
 */
package com.fentafen.AtHome_1040EZ.ui;

import com.fentafen.AtHome_1040EZ.util.AppUtils;

class SplashStartMainTask implements Runnable {

    final SplashInitTask parentTask;

    SplashStartMainTask(SplashInitTask parentTask) {
        this.parentTask = parentTask;
    }

    public void run() {
        AppUtils
                .startWelcomeActivity(
                        parentTask.activity, false,
                        parentTask.activity.rootedDevice, null);

        parentTask.activity.finish();
    }
}
