/*
 * Does the congratulations-screen work. When the answer store is ready and the return holds non-W2
 * forms, it generates the tax summary. If no error text comes back it uploads the return. It then
 * posts RefundDisplayTask on success, or ErrorMessageTask with any message on failure.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.ocr;

import com.fentafen.AtHome_1040EZ.AppState;
import com.fentafen.AtHome_1040EZ.ErrorLogger;
import com.fentafen.AtHome_1040EZ.TaxPrepMobileApplication;
import com.fentafen.AtHome_1040EZ.filing.TaxReturnHelper;
import com.fentafen.AtHome_1040EZ.util.AppUtils;

class OcrCongratsTask implements Runnable
{
    final OcrCongratsFragment fragment;

    OcrCongratsTask(OcrCongratsFragment f)
    {
        fragment = f;
    }

    @Override
    public void run()
    {
        boolean success = false;
        String uploadErrorMessage =  null;
        try
        {
            // If either check fails, no summary is generated and the message stays null. The
            // upload still runs, because an empty message counts as success.
            if (AppState.getInstance().getAppData().getAnswerStore().isReady() 
                    && TaxReturnHelper.hasNonW2Forms())
            {
                // Try to generate the tax summary
                uploadErrorMessage = TaxReturnHelper.generateTaxSummary(fragment.getActivity());
            }
            success = AppUtils.isEmpty(uploadErrorMessage);
            if (success) TaxReturnHelper.uploadTaxReturn(fragment.getActivity(), false);
        }
        catch (Exception e)
        {
            // An exception from either step, including the upload, is logged and forces the error
            // path, even when the summary message was empty.
            ErrorLogger.log(e);
            success = false;
        }

        if (success)
        {
            TaxPrepMobileApplication.post(new RefundDisplayTask(this));
        }
        else
        {
            // Display error message and continue
            TaxPrepMobileApplication.post(new ErrorMessageTask(this, uploadErrorMessage));
        }
    }
}
