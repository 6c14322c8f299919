/*
 * Runs after OcrCongratsTask reports a failed summary or upload: it clears the congrats fragment's
 * loading state and shows an error dialog, but only when there is message text.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.ocr;

import com.fentafen.AtHome_1040EZ.ErrorLogger;
import com.fentafen.AtHome_1040EZ.R;
import com.fentafen.AtHome_1040EZ.util.AppUtils;

class ErrorMessageTask implements Runnable
{
    final OcrCongratsTask task;
    private final String errorMessage;

    ErrorMessageTask(OcrCongratsTask t, String e)
    {
        task = t;
        errorMessage = e;
    }

    @Override
    public void run()
    {
        try
        {
            task.fragment.hideLoading();

            // A failure from a thrown exception usually arrives with a null or empty message, so
            // in that case the loading state is cleared and no dialog appears.
            if (!AppUtils.isEmpty(errorMessage))
            {
                AppUtils.showAlertDialog(task.fragment.getString(R.string.error_text), errorMessage,
                        task.fragment.getActivity());
            }
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }
}
