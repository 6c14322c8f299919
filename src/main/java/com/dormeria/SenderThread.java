/*
 * Runs one upload pass over stored reports on its own thread.
 */
package com.dormeria;

class SenderThread extends Thread {
    @Override
    public void run() {
        ReportSender.sendAllReports();
    }
}
