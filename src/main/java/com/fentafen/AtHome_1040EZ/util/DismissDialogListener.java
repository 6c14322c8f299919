/*
 * Click listener that only dismisses the dialog it was given; the no-thanks button uses it.
 */
package com.fentafen.AtHome_1040EZ.util;

import android.app.Dialog;
import android.view.View;

class DismissDialogListener implements View.OnClickListener {
   private final Dialog dialog;

   DismissDialogListener(Dialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public void onClick(View v) {
      dialog.dismiss();
   }
}
