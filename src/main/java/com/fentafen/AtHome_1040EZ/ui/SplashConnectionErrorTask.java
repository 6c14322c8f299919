/*
 * Shows the connection-lost alert for the splash screen, built from string resources, passing true
 * as the last argument of showAlertDialogWithFinish. Any exception while showing it is logged.
 * SplashInitTask posts this task when settings cannot be loaded or loading throws.
 */
package com.fentafen.AtHome_1040EZ.ui;

import com.fentafen.AtHome_1040EZ.ErrorLogger;
import com.fentafen.AtHome_1040EZ.R;
import com.fentafen.AtHome_1040EZ.util.AppUtils;

class SplashConnectionErrorTask implements Runnable {

    final SplashInitTask parentTask;

    SplashConnectionErrorTask(SplashInitTask parentTask) {
        this.parentTask = parentTask;
    }

    public void run() {
        try {
            AppUtils
                    .showAlertDialogWithFinish(
                            parentTask.activity
                                    .getString(R.string.error_text),
                            parentTask.activity
                                    .getString(R.string.error_connection_lost_text),
                            parentTask.activity, true);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
