/*
 * Covers the purchases that complete: buying the current return, and buying a prior year's PDF
 * from the drawer. Each test sets StoreBilling.paid only around the purchase click and clears it
 * in finally, so tests after it see unpaid purchases again. pdfRow finds the drawer row to click,
 * and viewerShows answers the PDF prompt and reads the file handed to the viewer.
 */
package standin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fentafen.AtHome_1040EZ.Flow;
import com.fentafen.AtHome_1040EZ.R;
import com.fentafen.AtHome_1040EZ.StandInApp;
import com.fentafen.AtHome_1040EZ.Wait;
import com.fentafen.AtHome_1040EZ.ui.Dashboards;
import com.fentafen.AtHome_1040EZ.ui.fragments.preparetofile.Filing;
import com.fentafen.AtHome_1040EZ.ui.fragments.submitreturn.SubmitReturnFragment;
import com.fentafen.AtHome_1040EZ.ui.fragments.submitreturn.SubmitReturnPurchaseProductFragment;
import com.fentafen.AtHome_1040EZ.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/** The paid paths: these tests alone make the store complete the purchase. */
@RunWith(RobolectricTestRunner.class)
public class StoreBillingPaidTest {

    @Test
    public void purchaseTheStoreCompletesIsVerifiedAndOpensFiling() {
        Filing.dashboard(Filing.taxData("1", 120, 0, 30, 0), "CA");
        Activity buy = Filing.open(SubmitReturnPurchaseProductFragment.class, new Intent());
        // The purchase is clicked only after the price text is filled in.
        Wait.until(() -> Filing.text(buy, R.id.txt_purchase_product_price).length() > 0);
        StoreBilling.paid = true;
        try {
            buy.findViewById(R.id.txt_purchase).performClick();
            // The purchase screen finishing marks the flow as done, and paid is cleared right
            // after even if the wait fails.
            Wait.until(buy::isFinishing);
        } finally {
            StoreBilling.paid = false;
        }
        // The screen started next carries SubmitReturnFragment as its classname extra, and both
        // the service and the app record the year as paid.
        assertEquals(SubmitReturnFragment.class.getName(), shadowOf(buy).getNextStartedActivity().getStringExtra("classname"));
        assertTrue(StandInApp.tax.paidUsers.contains(Dashboards.user()));
        assertTrue(AppUtils.isTaxYearPaid());
    }

    @Test
    public void boughtPriorYearPdfOpensFromTheDrawer() throws Exception {
        Filing.pdfViewer();
        Activity dash = Flow.trialDashboard();
        // 2012 starts unpaid; copying it into a HashMap keeps the entry changeable, which Map.of's
        // map is not, so it can be marked paid later.
        StandInApp.tax.priorReturns.put(Dashboards.user(), new HashMap<>(Map.of("2012", false)));
        // Signed in: the session is reloaded as after sign-in.
        AppUtils.putBooleanPref("lateSignIn", false);
        AppUtils.refreshSessionState(dash);
        Dashboards.load(dash, Dashboards.RETURN, "CA");
        pdfRow(dash).performClick();
        // The unpaid row leads to the purchase screen, which is used once its second content block
        // is visible.
        Activity buy = Flow.next(dash);
        Wait.until(() -> buy.findViewById(R.id.prior_year_pdf_content2).getVisibility() == View.VISIBLE);
        StoreBilling.paid = true;
        try {
            buy.findViewById(R.id.purchase).performClick();
            // This check runs while paid is still set, so the PDF is delivered before the flag is
            // cleared.
            assertTrue(viewerShows(buy, "Tax return 2012"));
        } finally {
            StoreBilling.paid = false;
        }

        // The service lists the year as paid now: its row opens the PDF.
        AppUtils.refreshSessionState(dash);
        Dashboards.resume(dash);
        pdfRow(dash).performClick();
        assertTrue(viewerShows(dash, "Tax return 2012"));
    }

    /** The right drawer's "2012 PDF" row. */
    static View pdfRow(Activity dash) {
        // Each row is built from the adapter with no view to reuse; rows without a text view are
        // skipped, and a missing match throws.
        ListView right = (ListView) dash.findViewById(R.id.rhs_drawer_listview);
        for (int i = 0; i < right.getAdapter().getCount(); i++) {
            View row = right.getAdapter().getView(i, null, right);
            TextView text = (TextView) row.findViewById(R.id.text);
            if (text != null && text.getText().toString().equals("2012 PDF")) {
                return row;
            }
        }
        throw new AssertionError("no 2012 PDF row");
    }

    /** Continues past the PDF prompt and tells whether the viewer is given a PDF holding the text. */
    static boolean viewerShows(Activity from, String text) throws Exception {
        Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Wait.until(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent view = shadowOf(from).getNextStartedActivity();
        InputStream in = from.getContentResolver().openInputStream(view.getData());
        // The type is checked first, so the stream is read only when the type is a PDF; its bytes
        // are read as ASCII and searched for the text.
        return "application/pdf".equals(view.getType()) && new String(in.readAllBytes(), StandardCharsets.US_ASCII).contains(text);
    }
}
