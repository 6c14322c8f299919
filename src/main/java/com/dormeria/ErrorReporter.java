/*
 * init sets the configuration that saving reads, installs the crash handler and uploads any stored
 * reports; before init, reportException saves nothing.
 */
package com.dormeria;

import android.content.Context;
import android.util.Log;

public class ErrorReporter {
	public static String TAG = "ErrorAgent";
	
	public static void init(Context context, long projectId) {
		Log.i(TAG, "Registering custom exceptions handler");
		ReportConfig.initialize(context, projectId);
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());

		// send reports in background
		ReportSender.sendInBackground();
	}
	
	public static void reportException(Throwable t, String info) {
		CrashHandler.saveReport(t, false, info);
	}
}
