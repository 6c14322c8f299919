/*
 * Handles the string returned by saving a purchase record and hides the loading state first. An
 * empty result, or a product whose amount is zero, counts as success. It marks the tax year paid,
 * opens BlockActivity hosting SubmitReturnFragment and finishes the current activity. Any other
 * result becomes the message of an error dialog.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.submitreturn;

import android.content.Intent;

import com.fentafen.AtHome_1040EZ.ErrorLogger;
import com.fentafen.AtHome_1040EZ.R;
import com.fentafen.AtHome_1040EZ.ui.phone.BlockActivity;
import com.fentafen.AtHome_1040EZ.util.AppUtils;

class PurchaseResultHandler
    implements Runnable
{
    final PurchaseRequest request;
    private final String result;

    PurchaseResultHandler(PurchaseRequest request, String result)
    {
        this.request = request;
        this.result = result;
    }

    public void run()
    {
        try
        {
            request.fragment.hideLoading();
            // Either test is enough: a non-empty result with amount 0.0 still takes the success
            // path, while amount 19.99 with a non-empty result shows that text as the error.
            if(AppUtils.isEmpty(result) || request.fragment.product.getAmount() == 0.0D)
            {
                AppUtils.setTaxYearPaid("true");
                request.fragment.startActivity((new Intent(request.fragment.getActivity(), BlockActivity.class)).putExtra("classname", SubmitReturnFragment.class.getName()));
                // Finishing removes the purchase screen, so going back from the submit screen does
                // not return here.
                request.fragment.getActivity().finish();
            } else
            {
                AppUtils.showAlertDialog(request.fragment.getString(R.string.error_text), result, request.fragment.getActivity());
            }
        }
        catch(Exception exception)
        {
            ErrorLogger.logException(exception);
        }
    }
}
