package standin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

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

/** The one paid path: this test alone makes the store complete the purchase. */
@RunWith(RobolectricTestRunner.class)
public class StoreBillingPaidTest {

    @Test
    public void purchaseTheStoreCompletesIsVerifiedAndOpensFiling() {
        Filing.dashboard(Filing.taxData("1", 120, 0, 30, 0), "CA");
        Activity buy = Filing.open(SubmitReturnPurchaseProductFragment.class, new Intent());
        Wait.until(() -> Filing.text(buy, R.id.txt_purchase_product_price).length() > 0);
        StoreBilling.paid = true;
        try {
            buy.findViewById(R.id.txt_purchase).performClick();
            Wait.until(buy::isFinishing);
        } finally {
            StoreBilling.paid = false;
        }
        assertEquals(SubmitReturnFragment.class.getName(), shadowOf(buy).getNextStartedActivity().getStringExtra("classname"));
        assertTrue(StandInApp.tax.paidUsers.contains(Dashboards.user()));
        assertTrue(AppUtils.isTaxYearPaid());
    }
}
