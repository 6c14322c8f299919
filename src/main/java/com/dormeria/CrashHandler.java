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
            ReportFiles.writeText(log, new File(ReportConfig.reportDir, name));

            ReportSender.sendInBackground();
        } catch (Throwable tt) {
            tt.printStackTrace();
        }
    }
}
