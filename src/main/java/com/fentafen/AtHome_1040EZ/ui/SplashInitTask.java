/*
 * Prepares app data before the splash screen moves on. It resets the run-once preference, records
 * whether the device is rooted, loads the states and settings, and loads the config only when
 * settings exist. It then posts SplashStartMainTask to the UI thread, or sets connectionFailed and
 * posts SplashConnectionErrorTask. A null settings result and a thrown exception both take that
 * error path.
 */
package com.fentafen.AtHome_1040EZ.ui;

import com.fentafen.AtHome_1040EZ.AppState;
import com.fentafen.AtHome_1040EZ.ErrorLogger;
import com.fentafen.AtHome_1040EZ.TaxPrepMobileApplication;
import com.fentafen.AtHome_1040EZ.filing.ConfigLoader;
import com.fentafen.AtHome_1040EZ.util.AppUtils;

class SplashInitTask implements Runnable {

    final SplashActivity activity;

    SplashInitTask(SplashActivity activity) {
        this.activity = activity;
    }

    public void run() {
        try {
            AppUtils.putBooleanPref("appRunOnce", false);

            // The rooted flag is kept on the activity for SplashStartMainTask to read and is also
            // stored as a preference.
            this.activity.rootedDevice = AppUtils.isRooted();
            AppUtils.putBooleanPref("rootedDevice", this.activity.rootedDevice);

            ConfigLoader.loadStatesFromXml(this.activity
                    .getBaseContext());
            AppState.getInstance().setSettings(
                    ConfigLoader.loadSettings(this.activity
                            .getBaseContext()));

            // Null settings are taken as a connection failure; the config loads only when settings
            // exist.
            if (AppState.getInstance().getSettings() != null) {

                AppState.getInstance().setProfile(
                        ConfigLoader.loadConfig(this.activity
                                .getBaseContext()));

                TaxPrepMobileApplication
                        .runOnUiThread(new SplashStartMainTask(
                                this));
            } else {
                // No settings could be loaded, so report a connection error
                this.activity.connectionFailed = true;
                TaxPrepMobileApplication
                        .runOnUiThread(new SplashConnectionErrorTask(
                                this));
            }
        } catch (Exception e) {
            // An exception is logged and reported as a connection error.
            ErrorLogger.log(e);
            // connectionFailed is set before the error task is posted, so SplashCompletionListener
            // skips the loading dialog.
            this.activity.connectionFailed = true;
            TaxPrepMobileApplication
                    .runOnUiThread(new SplashConnectionErrorTask(
                            this));
        }
    }

}
