/*
 * Runs on the main thread after PdfProductLoadTask has looked up the prior-year PDF product. It
 * always ends the loading state, then shows either the price message or an error alert when no
 * product was found.
 */
package com.fentafen.AtHome_1040EZ.ui.dialog;

import android.view.View;
import android.widget.TextView;

import com.fentafen.AtHome_1040EZ.ErrorLogger;
import com.fentafen.AtHome_1040EZ.R;
import com.fentafen.AtHome_1040EZ.util.AppUtils;

class PdfPriceUpdateTask implements Runnable {
    final PdfProductLoadTask loadTask;

    PdfPriceUpdateTask(PdfProductLoadTask loadTask) {
        this.loadTask = loadTask;
    }

    @Override
    public void run() {
        try {
            // stop loading regardless of results
            this.loadTask.fragment.hideLoading();
            if(this.loadTask.fragment.pdfProduct != null) {
                final TextView bottomMessage = (TextView) this.loadTask.fragment.rootView.findViewById(R.id.prior_year_pdf_content2);
                // Fills the placeholders in the resource text: {priorYear} takes the return's
                // index and {totalPrice} takes the formatted amount.
                String content = this.loadTask.fragment.getString(R.string.prior_year_pdf_content2).
                        replace("{priorYear}", Integer.toString(this.loadTask.fragment.priorYearReturn.getIndex()));
                String amount = "$"
                        + this.loadTask.fragment.pdfProduct.getAmount();
                // Amount text without a decimal point gets cents added, so an amount of 25 becomes
                // "$25.00".
                if (!amount.contains(".")) {
                    amount += ".00";
                }

                content = content.replace("{totalPrice}", amount);
                bottomMessage.setVisibility(View.VISIBLE);
                bottomMessage.setText(content);
            }
            else {
                AppUtils.showAlertDialog(this.loadTask.fragment.getString(R.string.error_text),
                        this.loadTask.fragment.getString(R.string.error_getting_product),
                        this.loadTask.fragment.getActivity());
            }
        }
        catch(final Exception exception) {
            // Failures such as calling getString on a detached fragment are logged here instead of
            // being thrown on the main thread.
            ErrorLogger.logException(exception);
        }
    }
}
