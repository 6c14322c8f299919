package com.fentafen.AtHome_1040EZ.ui.fragments.submitreturn;

import static com.fentafen.AtHome_1040EZ.ui.fragments.preparetofile.Filing.started;
import static com.fentafen.AtHome_1040EZ.ui.fragments.preparetofile.Filing.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.fentafen.AtHome_1040EZ.AppState;
import com.fentafen.AtHome_1040EZ.Flow;
import com.fentafen.AtHome_1040EZ.R;
import com.fentafen.AtHome_1040EZ.StandInApp;
import com.fentafen.AtHome_1040EZ.Wait;
import com.fentafen.AtHome_1040EZ.ui.Dashboards;
import com.fentafen.AtHome_1040EZ.ui.fragments.preparetofile.Filing;
import com.fentafen.AtHome_1040EZ.ui.fragments.status.StatusOfReturnFragment;
import com.fentafen.AtHome_1040EZ.util.AppUtils;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Paying for the e-file (as the uploaded signature opens it) and submitting it. */
@RunWith(RobolectricTestRunner.class)
public class SubmitReturnFragmentTest {

    private static final String RETURN = Filing.taxData("1", 120, 0, 30, 0);

    private static List<String> callsSince(int mark) {
        // subList returns a view over the live log, not a copy, so the result should be read
        // before more calls are logged.
        return StandInApp.tax.calls.subList(mark, StandInApp.tax.calls.size());
    }

    @Test
    public void paidProductGoesToTheStoreWhichAnswersUnpaid() {
        Filing.dashboard(RETURN, "CA");
        Activity buy = Filing.open(SubmitReturnPurchaseProductFragment.class, new Intent());
        // The price loads after the screen opens. Waiting for non-empty text avoids reading an
        // empty label.
        Wait.until(() -> text(buy, R.id.txt_purchase_product_price).length() > 0);
        assertEquals("24.99", text(buy, R.id.txt_purchase_product_price));
        assertEquals("Your California return is included.", text(buy, R.id.txt_purchase_pay_view));
        int mark = StandInApp.tax.calls.size();
        buy.findViewById(R.id.txt_purchase).performClick();
        Wait.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Transaction Failed"));
        // After the failed store answer, no EndPurchase is sent, the tax year stays unpaid, and no
        // next screen is started.
        assertFalse(callsSince(mark).contains("EndPurchase"));
        assertFalse(AppUtils.isTaxYearPaid());
        assertNull(started(buy));
    }

    @Test
    public void freeProductIsRecordedWithoutTheStoreAndThenSkipped() {
        Filing.dashboard(RETURN, "CA");
        // A free user sees the free label, and the button reads as "next" instead of a purchase.
        StandInApp.tax.freeUsers.add(Dashboards.user());
        Activity buy = Filing.open(SubmitReturnPurchaseProductFragment.class, new Intent());
        Wait.until(() -> buy.findViewById(R.id.txt_purchase_product_free).getVisibility() == View.VISIBLE);
        assertEquals(buy.getString(R.string.next_text), text(buy, R.id.txt_purchase));
        buy.findViewById(R.id.txt_purchase).performClick();
        Wait.until(buy::isFinishing);
        assertEquals(SubmitReturnFragment.class.getName(), started(buy));
        // The service records the purchase under the user with the sku_default product. After
        // that, AppUtils reports the year as paid.
        assertTrue(StandInApp.tax.purchases.stream().anyMatch(p -> p.startsWith(Dashboards.user() + " sku_default ")));
        assertTrue(AppUtils.isTaxYearPaid());

        // The year is paid now: the purchase screen goes straight on to filing.
        int mark = StandInApp.tax.calls.size();
        Activity again = Filing.open(SubmitReturnPurchaseProductFragment.class, new Intent());
        // Opening the purchase screen again immediately starts the submit screen, flagged
        // alreadyPaid, without sending BeginPurchase.
        Intent submit = shadowOf(again).getNextStartedActivity();
        assertEquals(SubmitReturnFragment.class.getName(), submit.getStringExtra("classname"));
        assertTrue(submit.getBooleanExtra("alreadyPaid", false));
        assertFalse(callsSince(mark).contains("BeginPurchase"));
    }

    @Test
    public void submittedReturnIsPendingOnItsStatusScreen() {
        Filing.dashboard(RETURN, "CA");
        // Submitting needs a paid user; compare unpaidReturnIsRefused.
        StandInApp.tax.paidUsers.add(Dashboards.user());
        Activity submit = Filing.open(SubmitReturnFragment.class, new Intent());
        int mark = StandInApp.tax.calls.size();
        submit.findViewById(R.id.txt_submit_return).performClick();
        Activity status = Flow.next(submit);
        assertEquals(StatusOfReturnFragment.class.getName(), status.getIntent().getStringExtra("classname"));
        assertTrue(status.getIntent().getBooleanExtra("fromEfile", false));
        List<String> calls = callsSince(mark);
        // The submit click must send SubmitEFile, then CheckEFileStatus, then GetListOfTaxReturns,
        // in that order.
        assertTrue(calls.indexOf("SubmitEFile") < calls.indexOf("CheckEFileStatus"));
        assertTrue(calls.indexOf("CheckEFileStatus") < calls.indexOf("GetListOfTaxReturns"));
        // The app's status, the service's CA status, and the single reloaded tax item all show
        // that the submission took effect.
        assertEquals("Pending", AppState.getInstance().getStatus());
        assertEquals("Pending", StandInApp.tax.efileStatus.get(Dashboards.user()).get("CA"));
        assertEquals(1, AppState.getInstance().getTaxItems().size());
    }

    @Test
    public void unpaidReturnIsRefused() {
        Filing.dashboard(RETURN, "CA");
        Activity submit = Filing.open(SubmitReturnFragment.class, new Intent());
        submit.findViewById(R.id.txt_submit_return).performClick();
        // Without payment, the click gives only this alert and starts no activity.
        assertEquals("The return has not been paid for.", Filing.alert());
        assertNull(started(submit));
    }

    @Test
    public void returnPdfCanBeViewedBeforeSubmitting() {
        Filing.dashboard(RETURN, "CA");
        Filing.pdfViewer();
        Activity submit = Filing.open(SubmitReturnFragment.class, new Intent());
        submit.findViewById(R.id.txt_view_pdf).performClick();
        assertEquals(submit.getString(R.string.security_pdf), Filing.alert());
        int mark = StandInApp.tax.calls.size();
        // Confirming the security prompt sends GetPDF and starts an ACTION_VIEW of
        // application/pdf.
        Filing.click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        Wait.until(() -> shadowOf(submit).peekNextStartedActivity() != null);
        Intent view = shadowOf(submit).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertTrue(callsSince(mark).contains("GetPDF"));
    }
}
