/*
 * Rate-now handler: opens this app's store page, then closes the dialog. dontshowagain stays true.
 */
package com.fentafen.AtHome_1040EZ.util;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.fentafen.AtHome_1040EZ.ErrorLogger;

/**
 * Click handler for a dialog's rate button. Every click ends with the dialog closed.
 */
class RateNowListener implements View.OnClickListener {
   private final Context context;
   private final Dialog dialog;

   RateNowListener(Context context, Dialog dialog) {
      this.context = context;
      this.dialog = dialog;
   }

   @Override
   public void onClick(View v) {
      try {
         // Opens a "market:" URI built from this app's package name. If no installed app handles
         // it, the exception is logged and the click goes on.
         context.startActivity(new Intent(Intent.ACTION_VIEW,
               Uri.parse("market://details?id=" + context.getPackageName())));
      } catch (ActivityNotFoundException ex) {
         ErrorLogger.log(ex);
      }
      // This call sits outside the try, so the dialog closes whether or not the store opened.
      dialog.dismiss();
   }
}
