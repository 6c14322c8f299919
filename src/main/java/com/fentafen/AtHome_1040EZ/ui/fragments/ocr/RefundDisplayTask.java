/*
 * Success-side counterpart of ErrorMessageTask. It clears the congrats fragment's loading state,
 * writes the formatted federal refund, and shows or hides the refund section by the refund's sign.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.ocr;

import android.view.View;
import android.widget.TextView;

import com.fentafen.AtHome_1040EZ.ErrorLogger;
import com.fentafen.AtHome_1040EZ.R;
import com.fentafen.AtHome_1040EZ.filing.TaxReturnHelper;
import com.fentafen.AtHome_1040EZ.util.AppUtils;

class RefundDisplayTask implements Runnable
{
    final OcrCongratsTask task;

    RefundDisplayTask(OcrCongratsTask t)
    {
        task = t;
    }

    @Override
    public void run()
    {
        try
        {
            task.fragment.hideLoading();
            TextView refundAmount = (TextView) task.fragment.rootView.findViewById(R.id.fed_refund_amount);
            // The amount text is written before the sign check, so it is set even when the section
            // ends up hidden.
            refundAmount.setText(AppUtils.formatCurrencyWithSymbol(TaxReturnHelper.getRefund(), false));

            // The text comes from getRefund while this test uses getRefundValue, so both must
            // describe the same refund. For example, a value of 120 shows the section and a value
            // of 0 hides it.
            if (TaxReturnHelper.getRefundValue() > 0)
            {
                task.fragment.rootView.findViewById(R.id.ocr_layout_fed_refund).setVisibility(View.VISIBLE);
                task.fragment.rootView.findViewById(R.id.refund_layout).setVisibility(View.VISIBLE);
            }
            else
            {
                // Hide FedRefund and container layout, if Refund is 0 or negative
                task.fragment.rootView.findViewById(R.id.ocr_layout_fed_refund).setVisibility(View.GONE);
                task.fragment.rootView.findViewById(R.id.refund_layout).setVisibility(View.GONE);
            }
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }
}
