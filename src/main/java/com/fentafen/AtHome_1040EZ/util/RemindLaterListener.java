/*
 * Remind-later handler: clears dontshowagain so that showIfDue can show the dialog again, then
 * closes the dialog.
 */
package com.fentafen.AtHome_1040EZ.util;

import android.app.Dialog;
import android.view.View;

class RemindLaterListener implements View.OnClickListener {
   private final Dialog dialog;

   RemindLaterListener(Dialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public void onClick(View v) {
      AppUtils.putBooleanPref("dontshowagain", false);
      dialog.dismiss();
   }

}
