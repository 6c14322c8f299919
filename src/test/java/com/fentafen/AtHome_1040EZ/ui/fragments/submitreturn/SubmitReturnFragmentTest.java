package com.fentafen.AtHome_1040EZ.ui.fragments.submitreturn;

import static com.fentafen.AtHome_1040EZ.ui.fragments.preparetofile.Filing.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.fentafen.AtHome_1040EZ.AppState;
import com.fentafen.AtHome_1040EZ.Flow;
import com.fentafen.AtHome_1040EZ.R;
import com.fentafen.AtHome_1040EZ.StandInApp;
import com.fentafen.AtHome_1040EZ.Wait;
import com.fentafen.AtHome_1040EZ.ui.fragments.preparetofile.Filing;
import com.fentafen.AtHome_1040EZ.ui.fragments.status.StatusOfReturnFragment;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Submitting the e-file, as the purchase opens it. */
@RunWith(RobolectricTestRunner.class)
public class SubmitReturnFragmentTest {

    private static final String RETURN = Filing.taxData("1", 120, 0, 30, 0);

    @Test
    public void submittedReturnIsPendingOnItsStatusScreen() {
        Filing.dashboard(RETURN, "CA");
        StandInApp.tax.paidUsers.add(Filing.user());
        Activity submit = Filing.open(SubmitReturnFragment.class, new Intent());
        int mark = StandInApp.tax.calls.size();
        submit.findViewById(R.id.txt_submit_return).performClick();
        Activity status = Flow.next(submit);
        assertTrue(status.getIntent().getBooleanExtra("fromEfile", false));
        assertEquals(StatusOfReturnFragment.class.getName(), status.getIntent().getStringExtra("classname"));
        List<String> calls = StandInApp.tax.calls.subList(mark, StandInApp.tax.calls.size());
        assertTrue(calls.indexOf("SubmitEFile") < calls.indexOf("CheckEFileStatus"));
        assertTrue(calls.indexOf("CheckEFileStatus") < calls.indexOf("GetListOfTaxReturns"));
        assertEquals("Pending", AppState.getInstance().getStatus());
        assertEquals("Pending", StandInApp.tax.efileStatus.get(Filing.user()).get("CA"));
        assertEquals(1, AppState.getInstance().getTaxItems().size());
    }

    @Test
    public void unpaidReturnIsRefused() {
        Filing.dashboard(RETURN, "CA");
        Activity submit = Filing.open(SubmitReturnFragment.class, new Intent());
        submit.findViewById(R.id.txt_submit_return).performClick();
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
        Filing.click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        Wait.until(() -> shadowOf(submit).peekNextStartedActivity() != null);
        Intent view = shadowOf(submit).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertTrue(StandInApp.tax.calls.subList(mark, StandInApp.tax.calls.size()).contains("GetPDF"));
    }
}
