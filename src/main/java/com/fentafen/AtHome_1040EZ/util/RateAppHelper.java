/*
 * Counts launches in preferences and shows a rate-this-app dialog, built in code, once the app has
 * had at least three launches and three days have passed since the first. show sets dontshowagain
 * to true as soon as it runs, so showIfDue does not bring the dialog back unless remind-later
 * clears that flag. The rate, remind-later and no-thanks buttons each get a listener that holds
 * the dialog.
 */
package com.fentafen.AtHome_1040EZ.util;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentafen.AtHome_1040EZ.R;

public class RateAppHelper {

   /**
    * Checks to see if we should show the rate-this-app dialog yet
    *
    * @param context
    */
   public static void showIfDue(Context context) {

      // if they have already clicked the "don't show this again" checkbox,
      // then don't show the dialog
      if (AppUtils.getBooleanPref("dontshowagain", false)) {
         // Once the flag is set, launches are no longer counted either.
         return;
      }

      // increase the count for the number of times the app was launched
      long launch_count = AppUtils.getLongPref("launch_count", 0);
      launch_count++;
      // The count is written on every call, so each call to showIfDue counts as one launch.
      AppUtils.putLongPref("launch_count", launch_count);

      // store the first time the app was launched if not already set
      long date_firstLaunch = AppUtils.getLongPref("date_firstlaunch", 0);
      // Zero marks an unset first-launch time; the first call stores the current time.
      if (date_firstLaunch == 0) {
         date_firstLaunch = System.currentTimeMillis();
         AppUtils.putLongPref("date_firstlaunch", date_firstLaunch);
      }

      // if we've been launched 3 times and it's been three days then show
      if (launch_count >= 3) {
         // 1000*60*60*24*3 is 259200000 ms, three days, which still fits in an int. Example: a
         // third launch two days after the first shows nothing, and a fourth launch after day
         // three shows the dialog.
         if (System.currentTimeMillis() >= (date_firstLaunch + (1000 * 60 * 60 * 24 * 3))) {
            show(context, true);
         }
      }

   } // end method: showIfDue

    /**
     * Builds and shows a dialog to provide a condensed rate-this-app experience
     *
     * @param context
     * @param showRemindLater
     *           : if you want to add a "remind me later" button that does not
     *           set the "donotshow again" prefs
     */
   @SuppressWarnings("deprecation")
   public static void show(final Context context, boolean showRemindLater) {
      final Dialog dialog = new Dialog(context);
      Resources res = context.getResources();

      dialog.setTitle(context.getString(R.string.rateapp_title));
      // Setting the flag before anything is shown means a dialog closed by back or by touching
      // outside it also stops future prompts.
      AppUtils.putBooleanPref("dontshowagain", true);

      LinearLayout ll = new LinearLayout(context);
      ll.setOrientation(LinearLayout.VERTICAL);

      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
              LinearLayout.LayoutParams.WRAP_CONTENT);
      params.leftMargin = AppUtils.dpToPx(16.0);
      params.rightMargin = AppUtils.dpToPx(16.0);
      params.topMargin = AppUtils.dpToPx(16.0);
      params.bottomMargin = AppUtils.dpToPx(16.0);

      TextView tv = new TextView(context);
      tv.setTypeface(AppUtils.getRegularFont());
      tv.setTextColor(res.getColor(R.color.form_item_text));
      tv.setText(context.getResources().getString(R.string.rateapp_content));
      // setWidth takes pixels, unlike the dip text sizes used here.
      tv.setWidth(240);
      tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
      ll.addView(tv, params);

      LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      params2.leftMargin = AppUtils.dpToPx(16.0);
      params2.rightMargin = AppUtils.dpToPx(16.0);
      // All the buttons share params2: 16 dp side margins, 8 dp on top and none below, so they
      // stack closely under the text.
      params2.topMargin = AppUtils.dpToPx(8.0);

      Button b1 = new Button(context);
      b1.setBackgroundResource(R.drawable.btn_primary);
      b1.setTypeface(AppUtils.getBoldFont());
      b1.setTextColor(Color.WHITE);
      b1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
      b1.setText(context.getResources().getString(R.string.rateapp_button));
      b1.setOnClickListener(new RateNowListener(context, dialog));
      ll.addView(b1, params2);

      // Without showRemindLater only the rate and no-thanks buttons appear; with it, the
      // remind-later button sits between them.
      if (showRemindLater) {
         Button rateNow = new Button(context);
         rateNow.setBackgroundResource(R.drawable.btn_secondary);
         rateNow.setTypeface(AppUtils.getRegularFont());
         rateNow.setTextColor(Color.WHITE);
         rateNow.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
         rateNow.setText(context.getResources().getString(R.string.remind_me_later));
         rateNow.setOnClickListener(new RemindLaterListener(dialog));
         ll.addView(rateNow, params2);
      }

      Button b2 = new Button(context);
      b2.setBackgroundResource(R.drawable.btn_secondary);
      b2.setTypeface(AppUtils.getRegularFont());
      b2.setTextColor(Color.WHITE);
      b2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
      b2.setText(context.getResources().getString(R.string.no_thanks));
      // No thanks only closes the dialog, so dontshowagain stays true.
      b2.setOnClickListener(new DismissDialogListener(dialog));
      ll.addView(b2, params2);

      dialog.setContentView(ll);
      dialog.show();
   }
}
