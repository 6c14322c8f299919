/*
 * Robolectric tests of the dashboard's two drawers on a trial dashboard. The left drawer's labels
 * and actions are checked, and the About row leads to QA settings. The right drawer is checked for
 * a trial user, then for a signed-in user with PDFs, a purchase and the return status. Per-user
 * data in StandInApp.tax is seeded before the session is refreshed, so the drawers rebuild from
 * it. The helpers read every row's label (null for rows without text), find a year's PDF item
 * among the adapter's tags, click by tag through Dashboards.click, and return the intent a click
 * starts. Two more confirm the leave-app dialog or the PDF prompt and report the address or the
 * file content.
 */
package com.fentafen.AtHome_1040EZ.ui.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.fentafen.AtHome_1040EZ.Flow;
import com.fentafen.AtHome_1040EZ.R;
import com.fentafen.AtHome_1040EZ.StandInApp;
import com.fentafen.AtHome_1040EZ.Wait;
import com.fentafen.AtHome_1040EZ.type.ListItem;
import com.fentafen.AtHome_1040EZ.ui.Dashboards;
import com.fentafen.AtHome_1040EZ.ui.LoginFragment;
import com.fentafen.AtHome_1040EZ.ui.dialog.PriorYearPDFPurchaseFragment;
import com.fentafen.AtHome_1040EZ.ui.fragments.personalinfo.PersonalInfoFragment;
import com.fentafen.AtHome_1040EZ.ui.fragments.preparetofile.Filing;
import com.fentafen.AtHome_1040EZ.ui.fragments.preparetofile.PrepareSelectMethodFragment;
import com.fentafen.AtHome_1040EZ.ui.fragments.status.StatusOfReturnFragment;
import com.fentafen.AtHome_1040EZ.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class ActivityDashboardTest {

    @Test
    public void leftDrawerOpensEachItem() {
        ActivityDashboard dash = (ActivityDashboard) Flow.trialDashboard();
        ListView left = (ListView) dash.findViewById(R.id.lhs_drawer_listview);
        List<String> labels = labels(left);
        // Every label but the last is compared. The last one is the About row, which
        // aboutRowShowsTheSourcesAndOpensTheQaSettings checks.
        assertEquals(Arrays.asList("MY INFO", "My Tax Forms", "Personal Information", "State Information",
                "OTHER", "Feedback", "Contact Us", "Legal", "Privacy Policy", "Help Center", "Rate This App"),
                labels.subList(0, labels.size() - 1));

        // A return with forms and personal info adds summary and filing.
        Dashboards.load(dash, Dashboards.RETURN, "CA");
        assertTrue(labels(left).containsAll(Arrays.asList("Summary", "File my return")));

        // Each opens call clicks again and takes one started intent, so the two checks use two
        // separate starts.
        assertEquals(PersonalInfoFragment.class.getName(), opens(dash, left, "personalinfo").getStringExtra("classname"));
        assertTrue(opens(dash, left, "personalinfo").getBooleanExtra("fromDrawer", false));
        assertEquals("https://www.taxes.vendor.example/legal/license.html", leaves(dash, left, "termscond"));
        assertEquals("https://www.taxes.vendor.example/legal/privacy.html", leaves(dash, left, "privacy"));
        assertEquals("https://www.taxes.vendor.example/help/", leaves(dash, left, "helpcenter"));

        // The rate row shows a dialog instead of starting an activity.
        click(left, "rateapp");
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        assertEquals(dash.getString(R.string.rateapp_title), shadowOf(rate).getTitle());
    }

    @Test
    public void aboutRowShowsTheSourcesAndOpensTheQaSettings() {
        ActivityDashboard dash = (ActivityDashboard) Flow.trialDashboard();
        ListView left = (ListView) dash.findViewById(R.id.lhs_drawer_listview);
        int last = left.getAdapter().getCount() - 1;
        String about = labels(left).get(last);
        // The About label carries the version and both XML sources. The label is passed as the
        // assertion message so a failure shows it.
        assertTrue(about, about.startsWith("About v") && about.contains("Federal Xml:Server") && about.contains("State Xml:Server"));

        left.getAdapter().getView(last, null, left).performClick();
        Intent qa = shadowOf(dash).getNextStartedActivity();
        assertEquals(PreferencesQA.class.getName(), qa.getComponent().getClassName());
        PreferencesQA settings = Robolectric.buildActivity(PreferencesQA.class, qa).setup().get();
        // Both flags are set false first, so the listener's effect is visible as the change to
        // true.
        AppUtils.putBooleanPref("appRunOnce", false);
        AppUtils.putBooleanPref("appInitialStart", false);
        // Choosing another tax server resets the first-run flags (the choice itself is not kept).
        android.preference.Preference server = settings.findPreference("prefServerView");
        // The listener accepts the new value by returning true.
        assertTrue(server.getOnPreferenceChangeListener().onPreferenceChange(server, "https://mobiletaxes.vendor.example"));
        assertTrue(AppUtils.getBooleanPref("appRunOnce", false));
        assertTrue(AppUtils.getBooleanPref("appInitialStart", false));
    }

    @Test
    public void rightDrawerOffersSignInToTrialUser() {
        ActivityDashboard dash = (ActivityDashboard) Flow.trialDashboard();
        ListView right = (ListView) dash.findViewById(R.id.rhs_drawer_listview);
        // The null entry is a row without a text view.
        assertEquals(Arrays.asList(null, "Sign In", "Create an Account"), labels(right));
        click(right, "signin");
        assertTrue(Flow.top(dash) instanceof LoginFragment);
    }

    @Test
    public void signedInUserOpensPdfsProfileAndReturnStatus() throws Exception {
        ActivityDashboard dash = (ActivityDashboard) Flow.trialDashboard();
        String user = Dashboards.user();
        StandInApp.tax.returns.put(user, Dashboards.RETURN);
        StandInApp.tax.paidUsers.add(user);
        // 2013 is marked true and 2012 false. Below, 2013 opens its PDF while 2012 opens the
        // purchase screen. TreeMap keeps the years sorted.
        StandInApp.tax.priorReturns.put(user, new TreeMap<>(Map.of("2013", true, "2012", false)));
        // computeIfAbsent keeps any status map the user already has and adds only the federal
        // Rejected status.
        StandInApp.tax.efileStatus.computeIfAbsent(user, k -> new HashMap<>()).put("FD", "Rejected");
        // Signed in: the session is reloaded as after sign-in.
        AppUtils.putBooleanPref("lateSignIn", false);
        AppUtils.refreshSessionState(dash);
        Dashboards.load(dash, Dashboards.RETURN, "CA");
        ListView right = (ListView) dash.findViewById(R.id.rhs_drawer_listview);
        // The expected order, with 2014 first and then 2012 and 2013, is the order the drawer
        // builds.
        assertEquals(Arrays.asList(null, "Sign Out", "Profile", "TAX RETURNS", "2014 PDF", "2012 PDF", "2013 PDF"), labels(right));
        assertEquals("https://www.taxes.vendor.example/account/profile.html", leaves(dash, right, "profile"));

        Filing.pdfViewer();
        // Counting before and after proves that opening the 2014 PDF sends exactly one GetPDF.
        int pdfCalls = Dashboards.calls("GetPDF");
        assertTrue(pdf(dash, right, "2014").contains("Tax return 2014"));
        assertEquals(pdfCalls + 1, Dashboards.calls("GetPDF"));
        // Back from the viewer, the copy is deleted.
        Dashboards.resume(dash);
        // The copy is deleted asynchronously after the resume, so the test waits until no .pdf is
        // left in the files directory.
        Wait.until(() -> dash.getFilesDir().list((d, n) -> n.endsWith(".pdf")).length == 0);
        // No return stored on the service: the error alert, and no viewer.
        StandInApp.tax.returns.remove(user);
        click(right, item(right, 2014));
        // This confirms the security prompt. The failure then arrives as a separate alert with the
        // error title.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Wait.until(() -> dash.getString(R.string.error_text).equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
        assertNull(shadowOf(dash).getNextStartedActivity());
        // The return is restored so that the 2013 check works.
        StandInApp.tax.returns.put(user, Dashboards.RETURN);
        int priorCalls = Dashboards.calls("GetPriorYearPDF");
        assertTrue(pdf(dash, right, "2013").contains("Tax return 2013"));
        assertEquals(priorCalls + 1, Dashboards.calls("GetPriorYearPDF"));
        // Unpaid: the purchase screen.
        Intent buy = opens(dash, right, item(right, 2012));
        assertEquals(PriorYearPDFPurchaseFragment.class.getName(), buy.getStringExtra("classname"));
        assertEquals(2012, buy.getIntExtra("year", 0));

        // A signed-in user files the rejected return again.
        ListView left = (ListView) dash.findViewById(R.id.lhs_drawer_listview);
        assertEquals(PrepareSelectMethodFragment.class.getName(), opens(dash, left, "filereturn").getStringExtra("classname"));

        // The rejected return's status screen opens this year's PDF too.
        click(left, "checkstatus");
        Activity status = Flow.next(dash);
        assertTrue(Flow.top(status) instanceof StatusOfReturnFragment);
        pdfCalls = Dashboards.calls("GetPDF");
        // The status screen's view-return button goes through the same prompt and sends one more
        // GetPDF.
        status.findViewById(R.id.view_return).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Wait.until(() -> shadowOf(status).peekNextStartedActivity() != null);
        assertEquals("application/pdf", shadowOf(status).getNextStartedActivity().getType());
        assertEquals(pdfCalls + 1, Dashboards.calls("GetPDF"));
    }

    /** Opens the year's PDF row, continues past the prompt, and reads what the viewer is given. */
    static String pdf(ActivityDashboard dash, ListView list, String year) throws Exception {
        // The year is parsed to an int because a PDF ListItem's index holds the year.
        click(list, item(list, Integer.parseInt(year)));
        assertEquals(dash.getString(R.string.security_pdf), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Wait.until(() -> shadowOf(dash).peekNextStartedActivity() != null);
        Intent view = shadowOf(dash).getNextStartedActivity();
        assertEquals("application/pdf", view.getType());
        // The viewer gets a content URI from the app's own authority, not a file path.
        assertTrue(view.getDataString().startsWith("content://com.fentafen.AtHome_1040EZ/"));
        // Left open: Robolectric closes a descriptor only with java.io opened to it.
        InputStream in = dash.getContentResolver().openInputStream(view.getData());
        // The bytes are decoded as ASCII, which is enough for the contains checks on the return's
        // title text.
        return new String(in.readAllBytes(), StandardCharsets.US_ASCII);
    }

    static ListItem item(ListView list, int year) {
        // Each adapter item is checked. The first DrawerListItem whose tag is a ListItem with the
        // matching index wins, and if none matches an AssertionError names the year.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof DrawerListItem && ((DrawerListItem) item).tag instanceof ListItem
                    && ((ListItem) ((DrawerListItem) item).tag).getIndex() == year) {
                return (ListItem) ((DrawerListItem) item).tag;
            }
        }
        throw new AssertionError("no PDF " + year);
    }

    static List<String> labels(ListView list) {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView builds a fresh row. Rows without R.id.text add null, which keeps
            // positions lined up with the adapter.
            TextView text = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.text);
            labels.add(text == null ? null : text.getText().toString());
        }
        return labels;
    }

    static void click(ListView list, Object tag) {
        Dashboards.click(list, tag);
    }

    static Intent opens(ActivityDashboard dash, ListView list, Object tag) {
        click(list, tag);
        return shadowOf(dash).getNextStartedActivity();
    }

    /** Clicks the item, says yes to leaving the app, and gives the address opened. */
    static String leaves(ActivityDashboard dash, ListView list, String tag) {
        click(list, tag);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog must be the leave-the-app prompt, so a different alert fails here instead of
        // being confirmed.
        assertEquals(dash.getString(R.string.leave_application_text), shadowOf(dialog).getMessage());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Wait.until(() -> true);
        Intent view = shadowOf(dash).getNextStartedActivity();
        // Leaving the app must start an ACTION_VIEW whose data is the address.
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        return view.getDataString();
    }
}
