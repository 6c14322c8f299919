/*
 * Holds static settings that initialize fills once and the builder, file writer and sender read:
 * package name and version, report directory, project id and upload URL.
 */
package com.dormeria;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;

class ReportConfig {
    static String REPORT_URL = "http://errors.example/errors/report.ashx";
    static String packageName = "unknown";
    static String versionName = "unknown";
    static File reportDir;
    static String ENCODING = "UTF-8";
    static long projectId;

    static void initialize(Context context, long projectId){
        PackageInfo pi;
        try {
            pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
            packageName = pi.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Reports live in a crash_reports folder under the app's private files directory.
        reportDir = new File(context.getFilesDir(), "crash_reports");
        ReportConfig.projectId = projectId;
        // A run or test points the reports at another server with -Ddormeria.reportUrl=...
        REPORT_URL = System.getProperty("dormeria.reportUrl", REPORT_URL);
    }
}
