/*
 * Base for screens that open tax-return PDFs. openDocumentOptions first checks for a usable viewer
 * app, then either shows a security prompt before opening or, for unselected items, starts the
 * purchase screen. The prompt stores the pending item, and its continue button runs
 * PdfRetryClickListener. showPdf writes the bytes under a timestamp name in app storage,
 * opens them through a content URI and keeps the name, so the next resume starts openPdfTask on a
 * background thread.
 */
package com.fentafen.AtHome_1040EZ.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.fentafen.AtHome_1040EZ.ErrorLogger;
import com.fentafen.AtHome_1040EZ.R;
import com.fentafen.AtHome_1040EZ.TaxPrepMobileApplication;
import com.fentafen.AtHome_1040EZ.type.ListItem;
import com.fentafen.AtHome_1040EZ.ui.dialog.PriorYearPDFPurchaseFragment;
import com.fentafen.AtHome_1040EZ.ui.fragments.baseutil.BaseFragment;
import com.fentafen.AtHome_1040EZ.ui.phone.BlockActivity;
import com.fentafen.AtHome_1040EZ.util.AppUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

public class PdfHelperFragment extends BaseFragment {

    String errorMessage;
    String savedFileName;
    ListItem pdfReturn;
    /**
     * Copied from the finish argument when the prompt is shown; when true, the host activity
     * finishes right after the viewer is started.
     */
    boolean finishOnOpen = false;

    @Override
    public String getTitle() {
        return "PdfHelperFragment";
    }
    //A helper class to open a pdf on the device, shows security prompt


    @Override
    public void onResume() {
        super.onResume();
        // A stored name means a PDF was written and handed to a viewer; on returning to this
        // screen, openPdfTask runs off the main thread.
        if (savedFileName != null) {
            new Thread(openPdfTask).start();
        }
    }

    final Runnable openPdfTask = new DeleteCachedPdfTask(this);

    public void openDocument(ListItem sItem) {
        openDocumentOptions(sItem, false);
    }

    /** Open the document after the security prompt, or offer the purchase screen
     * when it isn't available. */
    public void openDocumentOptions(ListItem sItem, boolean finish){
        // Without a usable viewer, the user only gets a confirm dialog pointing to a reader app.
        if (canViewPdf()) {
            // A selected item goes through the security prompt; an unselected one opens the
            // purchase screen with getIndex() passed as the "year" extra.
            if (sItem.getSelected()){
                finishOnOpen = finish;
                showSecurityPrompt(sItem);
            } else {
                // show purchase option
                startActivity(new Intent(getActivity(), BlockActivity.class)
                        .putExtra("classname", PriorYearPDFPurchaseFragment.class.getName()).putExtra("year", sItem.getIndex()));
            }
        }
        else {
            AppUtils.showConfirmDialog(
                    getString(R.string.does_not_support_pdf),
                    "https://play.google.com/store/apps/details?id=com.adobe.reader&hl=en", getActivity());
        }
    }

    final Runnable loadPdfRunnable = new PdfLoadTask(this);

    /** Show prompt informing user that PDFs are in jeapordy */
    protected void showSecurityPrompt(ListItem item){
        // pdfReturn keeps the item while the dialog is open so the continue listener can
        // load it; each new prompt overwrites it.
        pdfReturn = item;
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setMessage(getActivity().getResources().getString(R.string.security_pdf));
        alertDialog.setCancelable(true);
        alertDialog.setPositiveButton(getActivity().getResources().getString(R.string.continue_text), new PdfRetryClickListener(this));
        alertDialog.setNegativeButton(getActivity().getResources().getString(R.string.cancel_text), new PdfDialogDismissListener(this));
        alertDialog.show();
    }

    private boolean canViewPdf() {
        try {
            PackageManager pm = TaxPrepMobileApplication.getAppContext().getPackageManager();
            Intent newAct = new Intent(Intent.ACTION_VIEW);
            newAct.setType("application/pdf");
            List<ResolveInfo> pdfResolved = pm.queryIntentActivities(newAct, PackageManager.MATCH_DEFAULT_ONLY);
            // Two or more handlers always count as usable; a single handler is accepted unless its
            // package name matches the excluded one; no handlers, or any lookup failure, return
            // false.
            if (pdfResolved.size() > 1) return true;
            if (pdfResolved.size() > 0) {
                String pkg = pdfResolved.get(0).activityInfo.packageName;
                if (pkg.contains("quickoffice")) return false; // a lone Quickoffice viewer is not accepted
                return true;
            }
        } catch (Exception ex) {
            ErrorLogger.logException(ex);
        }
        return false;
    }

    void showPdf(byte[] data) {
        try {
            // Each call writes a new file named from the current time in milliseconds plus ".pdf",
            // and savedFileName keeps that name for onResume.
            savedFileName = Long.toString(System.currentTimeMillis()) + ".pdf";
            // save file to App sandbox and view it using PDF viewer.
            File pdfSpec = new File(getActivity().getFilesDir(), savedFileName);
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            FileOutputStream out = new FileOutputStream(pdfSpec);
            try {
                // The data goes first into an in-memory buffer, which is then copied whole into the
                // file stream.
                outputStream.write(data);
                outputStream.writeTo(out);
                outputStream.flush();
            } finally {
                out.close();
            }
            outputStream.close();

            Intent newAct = new Intent(Intent.ACTION_VIEW);
            // The viewer gets a content URI built from the app's authority and the file name, not
            // a file path, because the file sits in the app's private files directory.
            newAct.setDataAndType(Uri.parse("content://com.fentafen.AtHome_1040EZ/" + savedFileName), "application/pdf");
            startActivity(newAct);
            // Finishing happens after startActivity returns, so the viewer has already been
            // requested when the host activity closes.
            if(finishOnOpen){
                getActivity().finish();
            }
        }
        catch (Exception ex) {
            ErrorLogger.logException(ex);
        }
    }
}
