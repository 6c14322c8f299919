package com.fentafen.AtHome_1040EZ.ui.dialog;

import static com.fentafen.AtHome_1040EZ.ui.fragments.preparetofile.Filing.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.fentafen.AtHome_1040EZ.AppState;
import com.fentafen.AtHome_1040EZ.R;
import com.fentafen.AtHome_1040EZ.StandInApp;
import com.fentafen.AtHome_1040EZ.Wait;
import com.fentafen.AtHome_1040EZ.filing.ServiceFacade;
import com.fentafen.AtHome_1040EZ.ui.fragments.preparetofile.Filing;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Buying an unpaid year's PDF, as the drawer's PDF row opens it. */
@RunWith(RobolectricTestRunner.class)
public class PriorYearPDFPurchaseFragmentTest {

    @Test
    public void unpaidYearGoesToTheStoreWhichAnswersUnpaid() {
        Filing.dashboard(Filing.taxData("1", 120, 0, 30, 0), "CA");
        AppState.getInstance().setTaxItems(ServiceFacade.loadStates(RuntimeEnvironment.getApplication()));
        Activity buy = Filing.open(PriorYearPDFPurchaseFragment.class, new Intent().putExtra("year", 2014));
        Wait.until(() -> buy.findViewById(R.id.prior_year_pdf_content2).getVisibility() == View.VISIBLE);
        assertEquals("Buy the PDF of your 2014 return for $9.99.", text(buy, R.id.prior_year_pdf_content2));

        int mark = StandInApp.tax.calls.size();
        buy.findViewById(R.id.purchase).performClick();
        Wait.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Transaction Failed"));
        List<String> calls = StandInApp.tax.calls.subList(mark, StandInApp.tax.calls.size());
        assertFalse(calls.contains("EndPurchase"));
        assertFalse(calls.contains("GetPDF"));
        assertFalse(AppState.getInstance().getTaxItems().get(0).getSelected());
        assertNull(shadowOf(buy).getNextStartedActivity());
    }
}
