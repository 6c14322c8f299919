/*
 * Handles clicks on drawer rows by reading the tag on the clicked view. A ListItem tag opens that
 * document in DashboardFragment and closes the right drawer. String tags are matched one by one.
 * Each match logs a page under the leftnav or rightnav prefix, then switches a dashboard section,
 * opens a screen or shows a dialog, and closes the drawer on that side. A tag that matches nothing
 * does nothing. Every exception is caught and logged.
 */
package com.fentafen.AtHome_1040EZ.ui.phone;

import android.content.Intent;
import android.view.View;

import com.fentafen.AtHome_1040EZ.ErrorLogger;
import com.fentafen.AtHome_1040EZ.R;
import com.fentafen.AtHome_1040EZ.AnalyticsTracker;
import com.fentafen.AtHome_1040EZ.type.ListItem;
import com.fentafen.AtHome_1040EZ.ui.ContactUsFragment;
import com.fentafen.AtHome_1040EZ.ui.DashboardFragment;
import com.fentafen.AtHome_1040EZ.ui.FeedbackFragment;
import com.fentafen.AtHome_1040EZ.ui.LoginFragment;
import com.fentafen.AtHome_1040EZ.ui.fragments.createaccount.CreateAccountFragment;
import com.fentafen.AtHome_1040EZ.util.AppUtils;
import com.fentafen.AtHome_1040EZ.util.RateAppHelper;

class DrawerItemClickListener implements View.OnClickListener {
    /**
     * Used only to reach the dashboard. The row identity comes from the view's tag, because a
     * recycled row keeps the listener of the item that first inflated it while its tag is rebound
     * on every bind.
     */
    final DrawerListItem item;

    DrawerItemClickListener(DrawerListItem item1) {
        item = item1;
    }

    public void onClick(View view) {
        try {
            final Object tag = view.getTag();
            // ListItem is tested before strings. Its index becomes the page name, for example
            // index 3 gives "3 PDF".
            if (tag instanceof ListItem) {
                ListItem listitem = (ListItem) tag;
                StringBuilder stringbuilder = new StringBuilder();
                stringbuilder.append(Integer.toString(listitem.getIndex()));
                stringbuilder.append(" PDF");
                AnalyticsTracker.trackPage("dashboard:rightnav", stringbuilder.toString());
                ((DashboardFragment) item.dashboard.getFragment()).openDocument(listitem);
                // Documents come from the right drawer, so the END drawer closes.
                item.dashboard.drawerLayout.closeDrawer(8388613);
            } else if (tag.equals("federal")) {
                AnalyticsTracker.trackPage("dashboard:leftnav", "my tax forms");
                ((DashboardFragment) item.dashboard.getFragment()).showFederalForms();
                item.dashboard.drawerLayout.closeDrawer(8388611);
            } else if (tag.equals("personalinfo")) {
                AnalyticsTracker.trackPage("dashboard:leftnav", "personal information");
                ((DashboardFragment) item.dashboard.getFragment()).showPersonalInfo(true);
                item.dashboard.drawerLayout.closeDrawer(8388611);
            } else if (tag.equals("summary")) {
                AnalyticsTracker.trackPage("dashboard:leftnav", "summary");
                ((DashboardFragment) item.dashboard.getFragment()).showSummary();
                item.dashboard.drawerLayout.closeDrawer(8388611);
            } else if (tag.equals("stateinformation")) {
                AnalyticsTracker.trackPage("dashboard:leftnav", "state return");
                ((DashboardFragment) item.dashboard.getFragment()).showStateReturn();
                item.dashboard.drawerLayout.closeDrawer(8388611);
            } else if (tag.equals("filereturn")) {
                AnalyticsTracker.trackPage("dashboard:leftnav", "file return");
                ((DashboardFragment) item.dashboard.getFragment()).showFileReturn();
                item.dashboard.drawerLayout.closeDrawer(8388611);
            } else if (tag.equals("checkstatus")) {
                AnalyticsTracker.trackPage("dashboard:leftnav", "check return status");
                ((DashboardFragment) item.dashboard.getFragment()).showReturnStatus();
                item.dashboard.drawerLayout.closeDrawer(8388611);
            } else if (tag.equals("signin")) {
                AnalyticsTracker.trackPage("dashboard:rightnav", "sign in");
                // Sign-in is shown inside the dashboard activity under the fragment tag "LOGIN",
                // unlike contact us and feedback, which start a new activity.
                item.dashboard.showFragment(new LoginFragment(), "LOGIN");
                item.dashboard.drawerLayout.closeDrawer(8388613);
            } else if (tag.equals("createaccount")) {
                AnalyticsTracker.trackPage("dashboard:rightnav", "create account");
                item.dashboard.showFragment(new CreateAccountFragment(), "ACCTCREATE");
                item.dashboard.drawerLayout.closeDrawer(8388613);
            } else if (tag.equals("contactus")) {
                AnalyticsTracker.trackPage("dashboard:leftnav", "contact us");
                // A separate BlockActivity hosts ContactUsFragment, which it creates from the
                // class name in the extra.
                item.dashboard.startActivity((new Intent(item.dashboard, BlockActivity.class)).putExtra("classname", ContactUsFragment.class.getName()));
                item.dashboard.drawerLayout.closeDrawer(8388611);
            } else if (tag.equals("signout")) {
                AnalyticsTracker.trackPage("dashboard:rightnav", "sign out");
                AppUtils.showSignOutDialog(item.dashboard);
                item.dashboard.drawerLayout.closeDrawer(8388613);
            } else if (tag.equals("profile")) {
                AnalyticsTracker.trackPage("dashboard:rightnav", "profile");
                // The profile URL is first looked up by name through AppUtils. Only when that
                // value is empty does the packaged R.string.ProfileURL apply.
                String s = AppUtils.getStringResource("ProfileURL");
                if (AppUtils.isEmpty(s)) {
                    s = item.dashboard.getString(R.string.ProfileURL);
                }
                // The user is asked before leaving the app for the URL; the drawer closes without
                // waiting for the answer.
                AppUtils.showLeaveAppDialog(s, item.dashboard);
                item.dashboard.drawerLayout.closeDrawer(8388613);
            } else if (tag.equals("helpcenter")) {
                // Uses the same lookup-then-fallback pattern as the profile URL.
                String s1 = AppUtils.getStringResource("HelpcenterURL");
                if (AppUtils.isEmpty(s1)) {
                    s1 = item.dashboard.getString(R.string.HelpcenterURL);
                }
                AnalyticsTracker.trackPage("dashboard:leftnav", "help center");
                AppUtils.showLeaveAppDialog(s1, item.dashboard);
                item.dashboard.drawerLayout.closeDrawer(8388611);
            } else if (tag.equals("rateapp")) {
                AnalyticsTracker.trackPage("dashboard:leftnav", "rate this app");
                RateAppHelper.show(item.dashboard, false);
                item.dashboard.drawerLayout.closeDrawer(8388611);
            } else if (tag.equals("feedback")) {
                AnalyticsTracker.trackPage("dashboard:leftnav", "feedback");
                // Feedback opens in its own BlockActivity, the same way as contact us.
                item.dashboard.startActivity((new Intent(item.dashboard, BlockActivity.class)).putExtra("classname", FeedbackFragment.class.getName()));
                item.dashboard.drawerLayout.closeDrawer(8388611);
            } else if (tag.equals("privacy")) {
                String s2 = AppUtils.getStringResource("PrivacyURL");
                if (AppUtils.isEmpty(s2)) {
                    s2 = item.dashboard.getString(R.string.PrivacyURL);
                }
                AnalyticsTracker.trackPage("dashboard:leftnav", "privacy policy");
                AppUtils.showLeaveAppDialog(s2, item.dashboard);
                item.dashboard.drawerLayout.closeDrawer(8388611);
            } else if (tag.equals("termscond")) {
                // Terms and conditions use the EULAURL value, and the page is logged as "legal".
                String s3 = AppUtils.getStringResource("EULAURL");
                if (AppUtils.isEmpty(s3)) {
                    s3 = item.dashboard.getString(R.string.EULAURL);
                }
                AnalyticsTracker.trackPage("dashboard:leftnav", "legal");
                AppUtils.showLeaveAppDialog(s3, item.dashboard);
                item.dashboard.drawerLayout.closeDrawer(8388611);
            }
        } catch (Exception exception) {
            ErrorLogger.logException(exception);
        }
    }
}
