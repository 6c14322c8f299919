package com.fentafen.AtHome_1040EZ.ui.fragments.submitreturn;

import static com.fentafen.AtHome_1040EZ.ui.fragments.preparetofile.Filing.started;
import static com.fentafen.AtHome_1040EZ.ui.fragments.preparetofile.Filing.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.fentafen.AtHome_1040EZ.R;
import com.fentafen.AtHome_1040EZ.StandInApp;
import com.fentafen.AtHome_1040EZ.Wait;
import com.fentafen.AtHome_1040EZ.ui.fragments.preparetofile.Filing;
import com.fentafen.AtHome_1040EZ.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The e-file purchase, as the uploaded signature opens it. */
@RunWith(RobolectricTestRunner.class)
public class SubmitReturnPurchaseProductFragmentTest {

    private static final String RETURN = Filing.taxData("1", 120, 0, 30, 0);

    @Test
    public void paidProductGoesToTheStoreWhichAnswersUnpaid() {
        Filing.dashboard(RETURN, "CA");
        Activity buy = Filing.open(SubmitReturnPurchaseProductFragment.class, new Intent());
        Wait.until(() -> text(buy, R.id.txt_purchase_product_price).length() > 0);
        assertEquals("24.99", text(buy, R.id.txt_purchase_product_price));
        assertEquals("Your California return is included.", text(buy, R.id.txt_purchase_pay_view));

        int mark = StandInApp.tax.calls.size();
        buy.findViewById(R.id.txt_purchase).performClick();
        Wait.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Transaction Failed"));
        assertFalse(StandInApp.tax.calls.subList(mark, StandInApp.tax.calls.size()).contains("EndPurchase"));
        assertFalse(AppUtils.isTaxYearPaid());
        assertNull(started(buy));
    }

    @Test
    public void freeProductIsRecordedWithoutTheStoreAndThenSkipped() {
        Filing.dashboard(RETURN, "CA");
        StandInApp.tax.freeUsers.add(Filing.user());
        Activity buy = Filing.open(SubmitReturnPurchaseProductFragment.class, new Intent());
        Wait.until(() -> buy.findViewById(R.id.txt_purchase_product_free).getVisibility() == View.VISIBLE);
        assertEquals(buy.getString(R.string.next_text), text(buy, R.id.txt_purchase));

        buy.findViewById(R.id.txt_purchase).performClick();
        Wait.until(buy::isFinishing);
        assertEquals(SubmitReturnFragment.class.getName(), started(buy));
        assertTrue(StandInApp.tax.purchases.stream().anyMatch(p -> p.startsWith(Filing.user() + " sku_default ")));
        assertTrue(AppUtils.isTaxYearPaid());

        // The year is paid now: the purchase screen goes straight on to filing.
        int mark = StandInApp.tax.calls.size();
        Activity again = Filing.open(SubmitReturnPurchaseProductFragment.class, new Intent());
        assertTrue(again.isFinishing());
        Intent submit = shadowOf(again).getNextStartedActivity();
        assertEquals(SubmitReturnFragment.class.getName(), submit.getStringExtra("classname"));
        assertTrue(submit.getBooleanExtra("alreadyPaid", false));
        assertFalse(StandInApp.tax.calls.subList(mark, StandInApp.tax.calls.size()).contains("BeginPurchase"));
    }
}
