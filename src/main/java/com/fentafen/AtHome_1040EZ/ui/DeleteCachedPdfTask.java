/*
 * Deletes the saved PDF named by the fragment's savedFileName from the activity's internal files
 * directory. It then clears that name so later code sees no cached copy.
 */
package com.fentafen.AtHome_1040EZ.ui;

import com.fentafen.AtHome_1040EZ.ErrorLogger;

import java.io.File;

class DeleteCachedPdfTask implements Runnable {
    
    final PdfHelperFragment fragment;

    DeleteCachedPdfTask(PdfHelperFragment pdfHelperFragment) {
        this.fragment = pdfHelperFragment;
    }

    public void run() {
        try {

            // Delete the PDF file from the app's internal storage
            File pdfFile = new File(fragment.getActivity()
                    .getFilesDir(), fragment.savedFileName);
            pdfFile.delete();

            // Reached only when the File was built; a null name makes the File constructor throw
            // NullPointerException first, which the catch logs, and the field stays null.
            fragment.savedFileName = null;
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

}
