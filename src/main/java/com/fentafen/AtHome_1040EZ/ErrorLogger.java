/*
 * The app's debug switch and exception log. Logged exceptions go to logcat when debugging is on
 * and always to the crash reporter.
 */
package com.fentafen.AtHome_1040EZ;

import android.os.Debug;
import android.util.Log;

import com.dormeria.ErrorReporter;

public class ErrorLogger {

    public static boolean debugEnabled = false;

    public static void log(Throwable t) {
        if (debugEnabled) {
            Log.e("AtHome_1040EZ", "exception", t);
        }
        ErrorReporter.reportException(t, null);
    }

    public static void logException(Throwable t) {
        log(t);
    }

    public static void logError(Throwable t) {
        log(t);
    }

    public static boolean isDebuggerAttached() {
        return Debug.isDebuggerConnected();
    }
}
