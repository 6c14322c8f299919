/*
 * Rebuilds the dashboard drawer's main menu from the current return status and stored preferences.
 * refresh clears the inherited items list and appends header and list entries in display order, so
 * the order of the add calls is the order on screen. A status other than Rejected shows the
 * post-filing entries outright. An empty or Rejected status gates summary, status check and filing
 * on TaxReturnHelper checks of forms, personal info and saved state. The fixed Other section
 * and the About row, which opens the QA settings, always close the list.
 */
package com.fentafen.AtHome_1040EZ.ui.phone;

import android.content.Intent;
import android.view.View;

import com.fentafen.AtHome_1040EZ.AppState;
import com.fentafen.AtHome_1040EZ.R;
import com.fentafen.AtHome_1040EZ.filing.TaxReturnHelper;
import com.fentafen.AtHome_1040EZ.type.ApplicationSettings;
import com.fentafen.AtHome_1040EZ.type.StateConfig;
import com.fentafen.AtHome_1040EZ.util.AppUtils;

class MainDrawerMenu extends DrawerAdapter {

   MainDrawerMenu(ActivityDashboard dashboard) {
      super(dashboard);
   }

   /* (non-Javadoc)
    * @see com.fentafen.AtHome_1040EZ.ui.phone.DrawerAdapter#refresh()
    */
   @Override
   public void refresh() {

      // arrange the items
      AppState appState = AppState.getInstance();
      String status = appState.getStatus();

      // Clearing first means a second refresh after a status change rebuilds the list instead of
      // appending duplicates.
      items.clear();

      items.add(new DrawerHeaderItem(dashboard, dashboard.getString(R.string.my_info_text)));
      items.add(new DrawerListItem(dashboard, dashboard.getString(R.string.my_tax_forms), "federal"));
      items.add(new DrawerListItem(dashboard, dashboard.getString(R.string.personal_information_text), "personalinfo"));

       // a status exists and the return was not rejected
      if (AppUtils.isEmpty(status) == false && status.equalsIgnoreCase("Rejected") == false)
      {
          // Display state forms if eligible for state filing
          if(!AppUtils.getStringPref("FILEFEDONLY","").equals("true") && (StateConfig.isAvailableDatePassed() == true))
          {
              // The state entry needs the FILEFEDONLY preference to be anything but the string
              // "true" (a missing value reads as empty) and StateConfig's availability date to
              // have passed; the other branch repeats the same test.
              items.add(new DrawerListItem(dashboard, dashboard.getString(R.string.state_information_text), "stateinformation"));
          }
         // Once a non-rejected status exists, summary, status check and filing are listed with no
         // further checks.
         items.add(new DrawerListItem(dashboard, dashboard.getString(R.string.summary_text), "summary"));
         items.add(new DrawerListItem(dashboard, dashboard.getString(R.string.check_return_status_text), "checkstatus"));
         items.add(new DrawerListItem(dashboard, dashboard.getString(R.string.file_return_text), "filereturn"));
      }
      else {
         if(!AppUtils.getStringPref("FILEFEDONLY","").equals("true") && (StateConfig.isAvailableDatePassed() == true))
         {
             items.add(new DrawerListItem(dashboard, dashboard.getString(R.string.state_information_text), "stateinformation"));
         }

         // With no status or a Rejected one, the summary appears only when non-W2 forms and the
         // required personal info are both present.
         if(TaxReturnHelper.hasNonW2Forms() && TaxReturnHelper.hasRequiredPersonalInfo())
         {
             items.add(new DrawerListItem(dashboard, dashboard.getString(R.string.summary_text), "summary"));
         }

         // Inside this branch a non-empty status can only be Rejected, so a rejected return gets
         // the status check and a never-filed one does not.
         if (AppUtils.isEmpty(status) == false) {
            items.add(new DrawerListItem(dashboard, dashboard.getString(R.string.check_return_status_text), "checkstatus"));
         }

         boolean hasNonW2Forms = TaxReturnHelper.hasNonW2Forms();
         boolean hasPersonalInfo = TaxReturnHelper.hasRequiredPersonalInfo();
         String fedOnly = AppUtils.getStringPref("FILEFEDONLY","");
         ApplicationSettings settings = AppState.getInstance().getSettings();
         // With settings present and non-W2 forms entered, the auto-save setting decides;
         // otherwise the result equals hasNonW2Forms. Example: no forms gives false, forms with
         // null settings gives true, and forms with auto-save off gives false.
         boolean filingStateSaved = (settings!=null && hasNonW2Forms) ? settings.getAutoSave(): hasNonW2Forms;
         // Filing is offered only when that value and personal info both hold and the return is
         // either federal-only or TaxReturnHelper reports the filing state saved.
         if (((AppUtils.isEmpty(status) || status.equalsIgnoreCase("Rejected")) && filingStateSaved && hasPersonalInfo) &&
                 (fedOnly.equals("true") || (TaxReturnHelper.isFilingStateSaved()))) {
            items.add(new DrawerListItem(dashboard, dashboard.getString(R.string.file_return_text), "filereturn"));
         }
      }


      // Everything from the Other header down is added regardless of status or preferences.
      items.add(new DrawerHeaderItem(dashboard, dashboard.getString(R.string.other_text)));
      items.add(new DrawerListItem(dashboard, dashboard.getString(R.string.feedback_text), "feedback"));
      items.add(new DrawerListItem(dashboard, dashboard.getString(R.string.contact_us_text), "contactus"));
      items.add(new DrawerListItem(dashboard, dashboard.getString(R.string.legal_text), "termscond"));
      items.add(new DrawerListItem(dashboard, dashboard.getString(R.string.privacy_policy_text), "privacy"));
      items.add(new DrawerListItem(dashboard, dashboard.getString(R.string.help_center_text), "helpcenter"));
      items.add(new DrawerListItem(dashboard, dashboard.getString(R.string.rate_this_app_text), "rateapp"));
      DrawerAboutItem about = new DrawerAboutItem();
      about.dashboard = dashboard;
      about.clickListener = new View.OnClickListener() {
         public void onClick(View view) {
            dashboard.startActivity(new Intent(dashboard, PreferencesQA.class));
         }
      };
      items.add(about);
   }
}
