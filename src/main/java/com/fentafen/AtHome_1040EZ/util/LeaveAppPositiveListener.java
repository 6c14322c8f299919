package com.fentafen.AtHome_1040EZ.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.fentafen.AtHome_1040EZ.R;

/**
 * Listener that opens a URL and cancels the dialog.
 */
class LeaveAppPositiveListener implements DialogInterface.OnClickListener
{
    private final String url;
    private final Context context;

    /**
     * @param url The URL to navigate to.
     * @param context The base context for the activity from which this is displayed.
     */
    LeaveAppPositiveListener(final String url, final Context context)
    {
        this.url = url;
        this.context = context;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which)
    {
        // Uri.parse does not check the URL; a link nothing can open shows up only as the exception
        // below.
        final Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try
        {
            context.startActivity(i);
        }
        catch(final ActivityNotFoundException nfe)
        {
            // The cast requires the context passed in to be an Activity, because the error alert
            // is shown from it.
            AppUtils.showAlertDialogWithFinish(context.getString(R.string.error_text),
                context.getString(R.string.error_loading_link_text), (Activity)context, false);
        }
        // The dialog is cancelled whether or not the link opened.
        dialog.cancel();
    }
}
