package com.fentafen.AtHome_1040EZ.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fentafen.AtHome_1040EZ.Flow;
import com.fentafen.AtHome_1040EZ.R;
import com.fentafen.AtHome_1040EZ.Screens;
import com.fentafen.AtHome_1040EZ.StandInApp;
import com.fentafen.AtHome_1040EZ.filing.ServiceFacade;
import com.fentafen.AtHome_1040EZ.Wait;
import com.fentafen.AtHome_1040EZ.ui.fragments.createaccount.CreateAccountFragment;
import com.fentafen.AtHome_1040EZ.ui.fragments.income.IncomeFragment;
import com.fentafen.AtHome_1040EZ.ui.fragments.income.IncomeSelectOwnerFragment;
import com.fentafen.AtHome_1040EZ.ui.fragments.ocr.OcrTutorialFragment;
import com.fentafen.AtHome_1040EZ.ui.fragments.personalinfo.PersonalInfoFragment;
import com.fentafen.AtHome_1040EZ.ui.phone.ActivityDashboard;
import com.fentafen.AtHome_1040EZ.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DashboardFragmentTest {

    @Test
    public void trialRowsOpenTheirScreens() throws Exception {
        Activity dash = Flow.trialDashboard();
        ListView list = (ListView) dash.findViewById(R.id.listview);
        Screens.save(dash, "dashboard");
        // Four rows are laid out. The first has no tag and is the summary, known by its fed_refund
        // view.
        assertEquals(4, list.getChildCount());
        assertTrue(list.getChildAt(0).getTag() == null && list.getChildAt(0).findViewById(R.id.fed_refund) != null);
        // text() reads the row's R.id.text, and any newline in the label becomes a space before
        // the compare.
        assertEquals("TAKE A PHOTO OF YOUR W-2", text(Dashboards.row(list, "takephoto")).replace('\n', ' '));

        // A row click starts a host activity whose extras name the fragment to show (classname)
        // and the one after it (nextclassname). getNextStartedActivity removes the intent it
        // returns, so each check sees only the newest start.
        Dashboards.row(list, "takephoto").performClick();
        Intent photo = shadowOf(dash).getNextStartedActivity();
        assertEquals(IncomeSelectOwnerFragment.class.getName(), photo.getStringExtra("classname"));
        assertEquals(OcrTutorialFragment.class.getName(), photo.getStringExtra("nextclassname"));

        Dashboards.row(list, "personalinfo").performClick();
        assertEquals(PersonalInfoFragment.class.getName(), shadowOf(dash).getNextStartedActivity().getStringExtra("classname"));

        // Nothing entered yet: filing is disabled.
        Dashboards.row(list, "filereturn").performClick();
        // Null means the click started no activity.
        assertNull(shadowOf(dash).getNextStartedActivity());
    }

    @Test
    public void storedReturnShowsRefundOwedDetailAndFiling() throws Exception {
        Activity dash = Flow.trialDashboard();
        AppUtils.putStringPref("VISITEDOCRORMYTAXFORMS", "true");
        // CA is saved as the filing state, then RETURN is loaded. The federal refund of 1234 is
        // shown as 1,234 and the CA amount due as 56.
        Dashboards.load(dash, Dashboards.RETURN, "CA");
        ListView list = (ListView) dash.findViewById(R.id.listview);
        View summary = list.getChildAt(0);
        assertEquals("FEDERAL REFUND", text(summary.findViewById(R.id.fed_refund_label)));
        assertEquals("1,234", text(summary.findViewById(R.id.fed_refund)));
        assertEquals("56", text(summary.findViewById(R.id.state_refund)));
        assertTrue(text(summary.findViewById(R.id.state_refund_label)).contains("CA"));

        // The detail pager opens by itself once; its federal page reveals the bars, then the refund.
        settle(dash);
        assertTrue(AppUtils.getBooleanPref("summaryDisplayed", false));
        ViewPager pager = (ViewPager) summary.findViewById(R.id.summary_viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        // Each page carries its adapter title as its tag; page 0 is federal and page 1 is the
        // state.
        View page = pager.findViewWithTag(pager.getAdapter().getPageTitle(0));
        assertEquals(dash.getString(R.string.refund_text).toUpperCase(), text(page.findViewById(R.id.amount_title)));
        assertEquals("$1,234", text(page.findViewById(R.id.amount_value)));
        Screens.save(dash, "dashboard_summary");
        // Tapping the open page starts the full SummaryFragment.
        page.performClick();
        assertEquals(SummaryFragment.class.getName(), shadowOf(dash).getNextStartedActivity().getStringExtra("classname"));

        // A tap closes it; a tap on the state amount opens it on the state page.
        summary.findViewById(R.id.federal_summary).performClick();
        settle(dash);
        // Height 0 means the expanding layout finished collapsing during the frames.
        assertEquals(0, summary.findViewById(R.id.expanding_layout).getHeight());
        summary.findViewById(R.id.state_summary).performClick();
        settle(dash);
        pager = (ViewPager) summary.findViewById(R.id.summary_viewpager);
        assertEquals(1, pager.getCurrentItem());
        page = pager.findViewWithTag(pager.getAdapter().getPageTitle(1));
        assertEquals(dash.getString(R.string.owe_text).toUpperCase(), text(page.findViewById(R.id.amount_title)));
        assertEquals("$56", text(page.findViewById(R.id.amount_value)));

        // A complete return can be filed; a trial user creates an account first.
        Dashboards.row(list, "filereturn").performClick();
        // The file row is enabled now, and for this trial user it shows CreateAccountFragment
        // instead of starting an activity.
        assertTrue(Flow.top(dash) instanceof CreateAccountFragment);
        // The federal row also opens the owner picker, but it leads on to IncomeFragment rather
        // than the OCR tutorial.
        Dashboards.row(list, "federal").performClick();
        Intent forms = shadowOf(dash).getNextStartedActivity();
        assertEquals(IncomeSelectOwnerFragment.class.getName(), forms.getStringExtra("classname"));
        assertEquals(IncomeFragment.class.getName(), forms.getStringExtra("nextclassname"));
    }

    @Test
    public void federalOnlyUserHearsWhenTheStateIsAvailable() {
        Activity dash = Flow.trialDashboard();
        Dashboards.load(dash, Dashboards.RETURN, "CA");
        // The count is taken before the change, so the later check expects exactly one more state
        // price request, made around the resume.
        int prices = Dashboards.calls("GetMobileStatePrice");
        ServiceFacade.saveIfChanged(dash, "FILEFEDONLY", "true");
        // saveIfChanged is not awaited, so the test waits until the preference reads true before
        // leaving and resuming.
        Wait.until(() -> AppUtils.getStringPref("FILEFEDONLY", "").equals("true"));
        Dashboards.resume(dash);
        Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Your California return is now available.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertEquals(prices + 1, Dashboards.calls("GetMobileStatePrice"));
        View summary = ((ListView) dash.findViewById(R.id.listview)).getChildAt(0);
        // Federal-only hides the state amount and drops the state row from the left drawer.
        assertEquals(View.GONE, summary.findViewById(R.id.state_refund).getVisibility());
        ListView left = (ListView) dash.findViewById(R.id.lhs_drawer_listview);
        assertFalse(rows(left).contains("stateinformation"));
    }

    @Test
    public void efileNotOpenYetTellsTheDateAndOffersAnAccount() {
        StandInApp.tax.configItems.put("EFileEnabled", "false");
        try {
            // This static flag outlives a single test, so it is cleared before the dashboard is
            // built.
            DashboardFragment.statePromptShown = false;
            Activity dash = Flow.trialDashboard();
            Dashboards.load(dash, Dashboards.RETURN, "CA");
            AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("E-filing opens on 01/20/2015. Sign back in then to file.", shadowOf(alert).getMessage());
            // Accepting opens account creation; the empty wait only idles the looper so the
            // fragment change is applied.
            alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            Wait.until(() -> true);
            assertTrue(Flow.top(dash) instanceof CreateAccountFragment);
        } finally {
            StandInApp.tax.configItems.put("EFileEnabled", "true");
        }
    }

    @Test
    public void softStopReturnAsksToCreateAnAccount() {
        Activity trial = Flow.trialDashboard();
        // As the state screens send a trial user back.
        AppUtils.startDashboard(trial, true);
        // Flow.next starts the activity that startDashboard queued; the soft-stop prompt shows as
        // it starts.
        Activity dash = Flow.next(trial);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(dash.getString(R.string.softstop_message), shadowOf(prompt).getMessage());
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Wait.until(() -> true);
        assertTrue(Flow.top(dash) instanceof CreateAccountFragment);
    }

    /**
     * Builds every adapter row fresh with getView and no recycled view, so rows out of sight are
     * included too. getChildCount, by contrast, counts only laid-out children.
     */
    static List<Object> rows(ListView list) {
        List<Object> tags = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            tags.add(list.getAdapter().getView(i, null, list).getTag());
        }
        return tags;
    }

    /** Lets the slides and reveals run for six seconds. */
    static void settle(Activity activity) {
        // Each Dashboards.frames call draws 60 frames 17 ms apart, about 1 second, so this runs
        // roughly 6 seconds.
        for (int i = 0; i < 6; i++) {
            Dashboards.frames(activity);
        }
    }

    @Test
    public void accountIconOpensRightDrawerAndBackClosesItThenAsksToSignOut() {
        ActivityDashboard dash = (ActivityDashboard) Flow.trialDashboard();
        dash.onOptionsItemSelected(new RoboMenuItem(R.id.menu_account));
        Dashboards.frames(dash);
        // The first back closes the open drawer with no dialog. Only the second back, with the
        // drawer shut, asks to sign out, and the activity stays open.
        assertTrue(dash.isDrawerOpen(Gravity.END));
        back(dash);
        Dashboards.frames(dash);
        assertFalse(dash.isDrawerOpen(Gravity.END));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        back(dash);
        assertEquals(dash.getString(R.string.sign_out_popup_text), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertFalse(dash.isFinishing());
    }

    static void back(Activity activity) {
        // Only the ACTION_DOWN event is sent, straight to onKeyDown.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    static String text(View view) {
        // Uses the view itself when it is a TextView, otherwise its child R.id.text.
        return ((TextView) (view instanceof TextView ? view : view.findViewById(R.id.text))).getText().toString();
    }
}
