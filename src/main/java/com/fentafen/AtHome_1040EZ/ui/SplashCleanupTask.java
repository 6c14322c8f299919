/*
 * Resets the stored app data through ConfigLoader with the splash activity's base context; it
 * keeps no state of its own.
 */
package com.fentafen.AtHome_1040EZ.ui;

import com.fentafen.AtHome_1040EZ.filing.ConfigLoader;

class SplashCleanupTask implements Runnable {

    final SplashActivity activity;

    SplashCleanupTask(SplashActivity activity) {
        this.activity = activity;
    }

    public void run() {
        ConfigLoader.resetData(
                this.activity.getBaseContext());
    }
}
