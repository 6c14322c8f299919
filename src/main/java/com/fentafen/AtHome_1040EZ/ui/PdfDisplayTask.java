/*
 * Step posted by PdfLoadTask after a successful load: it hides the loading indicator, then hands
 * the decoded PDF bytes to the fragment.
 */
package com.fentafen.AtHome_1040EZ.ui;

class PdfDisplayTask implements Runnable {

    final PdfLoadTask parentTask;
    private final byte[] pdf;

    PdfDisplayTask(PdfLoadTask pdfLoadTask, byte[] result) {
        this.parentTask = pdfLoadTask;
        this.pdf = result;
    }

    public void run() {
        parentTask.fragment.hideLoading();
        parentTask.fragment.showPdf(pdf);
    }
}
