package com.fentafen.AtHome_1040EZ.ui.fragments.status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fentafen.AtHome_1040EZ.AppState;
import com.fentafen.AtHome_1040EZ.Flow;
import com.fentafen.AtHome_1040EZ.R;
import com.fentafen.AtHome_1040EZ.StandInApp;
import com.fentafen.AtHome_1040EZ.Wait;
import com.fentafen.AtHome_1040EZ.filing.ServiceFacade;
import com.fentafen.AtHome_1040EZ.ui.Dashboards;
import com.fentafen.AtHome_1040EZ.ui.LoginFragment;
import com.fentafen.AtHome_1040EZ.ui.dialog.PriorYearPDFPurchaseFragment;
import com.fentafen.AtHome_1040EZ.ui.fragments.preparetofile.Filing;
import com.fentafen.AtHome_1040EZ.ui.phone.ActivityDashboard;

import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The status of the e-filed return, as sign-in, the dashboard or the e-file open it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StatusOfReturnFragmentTest {

    /**
     * The assertions expect REFUND to show $120 federal and $30 state. They expect OWED to show
     * $250 federal owed and the pay-balance view.
     */
    private static final String REFUND = Filing.taxData("1", 120, 0, 30, 0);
    private static final String OWED = Filing.taxData("1", 0, 250, 0, 40);
    /**
     * Extras that tell the screen how it was reached. Opened with FROM_LOGIN, pressing back asks
     * to sign out. The dashboard case is FROM_DASHBOARD.
     */
    private static final Intent FROM_LOGIN = new Intent().putExtra("fromLogin", true).putExtra("isLocked", false);
    private static final Intent FROM_DASHBOARD = new Intent().putExtra("fromDashboard", true);

    /** The return with these e-file statuses and reasons on the service, loaded as sign-in does, then its status. */
    static Activity status(String taxData, String fed, String state, String fedReason, String stateReason, Intent extras) {
        Filing.dashboard(taxData, "CA");
        // Statuses and reasons are keyed by "FD" for federal and "CA" for the state. Map.of
        // rejects null values, so callers pass "" when there is no reason.
        StandInApp.tax.efileStatus.put(Dashboards.user(), Map.of("FD", fed, "CA", state));
        StandInApp.tax.efileReasons.put(Dashboards.user(), Map.of("FD", fedReason, "CA", stateReason));
        // Runs after both maps are filled, so whatever loadStates reads from the service already
        // holds the seeded statuses.
        AppState.getInstance().setTaxItems(ServiceFacade.loadStates(RuntimeEnvironment.getApplication()));
        ServiceFacade.applySetting(RuntimeEnvironment.getApplication(), true);
        Activity screen = Filing.open(StatusOfReturnFragment.class, extras);
        // The fragment fills returns only when its load is done. Asserting earlier would race that
        // load.
        Wait.until(() -> ((StatusOfReturnFragment) Flow.top(screen)).returns != null);
        return screen;
    }

    /** Confirms the leave-the-app dialog and gives the address it opens. */
    static String leave(Activity screen) {
        Filing.alert();
        // The positive button confirms leaving the app. getNextStartedActivity also removes the
        // intent it returns, so each call to leave sees only the activity its own confirm started.
        Filing.click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        return shadowOf(screen).getNextStartedActivity().getDataString();
    }

    static View statePage(Activity screen) {
        ViewPager pager = (ViewPager) screen.findViewById(R.id.state_efile_viewpager);
        // Only CA is seeded, so the pager must have exactly one page, and child 0 is that page.
        assertEquals(1, pager.getAdapter().getCount());
        return pager.getChildAt(0);
    }

    static String text(Activity screen, int id) {
        // Searching from the decor view reaches any view in the window, the pager's pages
        // included, and the first view with the id wins.
        return text(screen.getWindow().getDecorView(), id);
    }

    static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void acceptedRefundsLinkToTheirRefundSites() {
        Activity screen = status(REFUND, "Accepted", "Accepted", "", "", FROM_DASHBOARD);
        assertEquals(screen.getString(R.string.accepted_status_text), text(screen, R.id.txt_accepted_return_status));
        assertEquals(screen.getString(R.string.fed_refund_owe_text), text(screen, R.id.filing_your_return_text));
        // The $120 is REFUND's federal refund. The link under it reads as the refund-status link
        // and leads through the leave dialog to the federal refund site.
        assertEquals("$120", text(screen, R.id.fed_efile_amount));
        assertEquals(screen.getString(R.string.refund_status_view_txt), text(screen, R.id.txt_tell_me_why));
        screen.findViewById(R.id.txt_tell_me_why).performClick();
        assertEquals("http://www.irs.gov/", leave(screen));

        // The state page has its own amount ($30 from REFUND) and its own link, which leads to the
        // state's refund site.
        View ca = statePage(screen);
        assertEquals("$30", text(ca, R.id.state_efile_amount));
        ca.findViewById(R.id.txt_state_tell_me_why).performClick();
        assertEquals("https://revenue.ca.example/", leave(screen));
    }

    @Test
    public void rejectedReturnTellsWhyAndLeadsBackToTheDashboard() {
        // Only the federal return is rejected, with a reason. The reason text is what the
        // tell-me-why alert shows.
        Activity screen = status(OWED, "Rejected", "Accepted", "The SSN does not match.", "", FROM_LOGIN);
        assertEquals(screen.getString(R.string.rejected_new_text), text(screen, R.id.txt_accepted_return_status));
        assertEquals(screen.getString(R.string.federal_tax_owed_text), text(screen, R.id.filing_your_return_text));
        assertEquals("$250", text(screen, R.id.fed_efile_amount));
        screen.findViewById(R.id.txt_tell_me_why).performClick();
        assertEquals("The SSN does not match.", Filing.alert());
        // The whole return is rejected, so the state waits.
        assertEquals(screen.getString(R.string.pending_new_text), text(statePage(screen), R.id.txt_state_accepted_return_status));
        // The dashboard button starts ActivityDashboard and finishes this screen, so the user does
        // not return to it with back.
        screen.findViewById(R.id.dashboard).performClick();
        assertEquals(ActivityDashboard.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void rejectedStateTellsWhyAndLeadsBackToTheDashboard() {
        Activity screen = status(OWED, "Accepted", "Rejected", "", "Sign the CA return.", FROM_LOGIN);
        // OWED leaves a balance due, so the pay-your-balance view is shown.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.pay_your_bal_due).getVisibility());
        statePage(screen).findViewById(R.id.txt_state_tell_me_why).performClick();
        assertEquals("Sign the CA return.", Filing.alert());
        // The reason dialog is dismissed first, so the next alert read is the sign-out prompt.
        Filing.click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        // Not opened from the dashboard: back asks to sign out.
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(screen.getString(R.string.sign_out_popup_text), Filing.alert());
        // The negative answer keeps the user signed in. The dashboard button must still work
        // afterwards.
        Filing.click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        screen.findViewById(R.id.dashboard).performClick();
        assertEquals(ActivityDashboard.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void returnNotYetFiledSaysSo() {
        // When neither return is filed, the screen raises the not-e-filed alert and hides the
        // view-return button.
        Activity screen = status(REFUND, "NotFiled", "NotFiled", "", "", FROM_DASHBOARD);
        assertEquals(screen.getString(R.string.client_has_not_efiled), Filing.alert());
        assertEquals(View.GONE, screen.findViewById(R.id.view_return).getVisibility());
    }

    @Test
    public void drawerOffersSignInAndAnUnpaidYearsPdfForSale() {
        Filing.pdfViewer();
        Activity screen = status(REFUND, "Accepted", "Accepted", "", "", FROM_DASHBOARD);
        // The account menu item opens the right drawer. It only counts as visible once frames()
        // has let the slide animation run.
        Flow.top(screen).onOptionsItemSelected(new RoboMenuItem(R.id.menu_account));
        frames(screen);
        assertTrue(((DrawerLayout) screen.findViewById(R.id.drawer_layout)).isDrawerVisible(Gravity.END));
        row(screen, screen.getString(R.string.sign_in_text)).performClick();
        assertEquals(LoginFragment.class.getName(), Filing.started(screen));
        // This user has not paid for the 2014 PDF, so the row opens the purchase screen in a new
        // activity.
        row(screen, "2014 PDF").performClick();
        Activity buy = Flow.next(screen);
        assertTrue(Flow.top(buy) instanceof PriorYearPDFPurchaseFragment);
        Wait.until(() -> buy.findViewById(R.id.prior_year_pdf_content2).getVisibility() == View.VISIBLE);
        assertEquals("Buy the PDF of your 2014 return for $9.99.", text(buy, R.id.prior_year_pdf_content2));
        // The call log only grows, so recording its size here isolates the calls the purchase
        // click makes.
        int mark = StandInApp.tax.calls.size();
        buy.findViewById(R.id.purchase).performClick();
        Wait.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Transaction Failed"));
        assertFalse(StandInApp.tax.calls.subList(mark, StandInApp.tax.calls.size()).contains("EndPurchase"));
        assertNull(shadowOf(buy).getNextStartedActivity());
    }

    @Test
    public void paidYearsPdfOpens() {
        Filing.pdfViewer();
        status(REFUND, "Accepted", "Accepted", "", "", FROM_DASHBOARD);
        // The user is marked paid only after the first screen has loaded. So the tax items are
        // reloaded and the screen is opened again to pick up the change.
        StandInApp.tax.paidUsers.add(Dashboards.user());
        AppState.getInstance().setTaxItems(ServiceFacade.loadStates(RuntimeEnvironment.getApplication()));
        Activity screen = Filing.open(StatusOfReturnFragment.class, FROM_DASHBOARD);
        row(screen, "2014 PDF").performClick();
        assertEquals(screen.getString(R.string.security_pdf), Filing.alert());
        int mark = StandInApp.tax.calls.size();
        // Confirming the security prompt fetches the PDF with GetPDF and starts a viewer for
        // application/pdf.
        Filing.click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        Wait.until(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals("application/pdf", shadowOf(screen).getNextStartedActivity().getType());
        assertTrue(StandInApp.tax.calls.subList(mark, StandInApp.tax.calls.size()).contains("GetPDF"));
    }

    /** Lays out and draws the screen frame by frame for a second, so the drawer slides in. */
    static void frames(Activity screen) {
        View root = screen.getWindow().getDecorView();
        // An exact 480 by 800 measure and layout gives the drawer a real width to slide across.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        // 60 steps of 17 ms advance the main looper clock by 1020 ms. Each step runs the tasks
        // that are due and draws, so the animation moves on.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17));
            root.draw(canvas);
        }
    }

    static View row(Activity screen, String text) {
        ListView rows = (ListView) screen.findViewById(R.id.rhs_drawer_listview);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build a fresh row each time. Rows without
            // R.id.text, such as headers, are skipped. The first row whose label matches is
            // returned, and if none matches an AssertionError names the label.
            View row = rows.getAdapter().getView(i, null, rows);
            if (row.findViewById(R.id.text) != null && text(row, R.id.text).equals(text)) {
                return row;
            }
        }
        throw new AssertionError("no row " + text);
    }
}
