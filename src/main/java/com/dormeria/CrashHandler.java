/*
 * Saves a throwable as a report file and starts an upload. As the uncaught-exception handler, it
 * saves a force-close report and then passes the crash on to the previous handler.
 */
package com.dormeria;

import java.io.File;

class CrashHandler implements Thread.UncaughtExceptionHandler {
    private Thread.UncaughtExceptionHandler defaultHandler;

    public CrashHandler() {
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        saveReport(e, true, null);
        defaultHandler.uncaughtException(t, e);
    }

    static void saveReport(Throwable t, boolean forceClose, String info){
        try {
            String log = ReportBuilder.buildReport(t, forceClose, info);

            ReportConfig.reportDir.mkdirs();
            String name = Long.toString(System.currentTimeMillis()) + ".report";
            File target = new File(ReportConfig.reportDir, name);
            // The text is written to a temporary file outside the report directory and then
            // renamed, so a .report file appears there only once it is complete; if the rename
            // fails, the text is written directly.
            File tmp = new File(ReportConfig.reportDir.getParentFile(), name + ".tmp");
            ReportFiles.writeText(log, tmp);
            if (!tmp.renameTo(target)) {
                tmp.delete();
                ReportFiles.writeText(log, target);
            }

            ReportSender.sendInBackground();
        } catch (Throwable tt) {
            tt.printStackTrace();
        }
    }
}
