/*
 * Checks two decisions of TaxReturnHelper against answer trees built from inline XML. The first is
 * the refund method written under EF/FDEFILE and EF/<state>EFILE/REFUND_METHOD. The second is the
 * filing state picked from W-2s, then 1099-Gs, then the address. Each test loads the state list
 * and settings and resets the AppState session before installing its own answers.
 */
package com.fentafen.AtHome_1040EZ.filing;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.fentafen.AtHome_1040EZ.AppState;
import com.fentafen.AtHome_1040EZ.type.AnswerStore;
import com.fentafen.AtHome_1040EZ.util.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the refund and state jobs rest on: the refund method and the filing state's choice. */
@RunWith(RobolectricTestRunner.class)
public class TaxReturnHelperTest {

    private Context context;

    @Before
    public void freshSession() {
        context = RuntimeEnvironment.getApplication();
        ConfigLoader.loadStatesFromXml(context);
        AppState.getInstance().setSettings(ConfigLoader.loadSettings(context));
        AppState.getInstance().getAppData().reset();
    }

    /**
     * Puts the parsed XML into the session and returns the store the session now holds. Later
     * setValue calls then change the very answers TaxReturnHelper reads.
     */
    private AnswerStore answers(String xml) {
        AppState.getInstance().getAppData().setAnswerStore(new AnswerStore(xml));
        return AppState.getInstance().getAppData().getAnswerStore();
    }

    @Test
    public void refundMethodFollowsTheAmounts() {
        AnswerStore answers = answers("<TAXDATA><FD><FD1040><FD_REFUND VALUE=\"120\"/><FD_AMOUNTDUE VALUE=\"0\"/></FD1040></FD>"
                + "<GL><GLPERSONALINFO><ADDRESS><STATE VALUE=\"CA\"/></ADDRESS></GLPERSONALINFO></GL>"
                + "<CA><CA540><CA_AMOUNTDUE VALUE=\"30\"/></CA540></CA></TAXDATA>");
        // getStateData runs first, so CA from the address is the filing state before the methods
        // are computed. Federal has 120 refund and 0 due, so Refund. CA has 30 due, so BalanceDue
        // and status owe.
        TaxReturnHelper.getStateData(context);
        TaxReturnHelper.computeRefundMethod();
        assertEquals("Refund", answers.getValue("EF/FDEFILE/REFUND_METHOD"));
        assertEquals("refund", TaxReturnHelper.getFederalRefundStatus());
        assertEquals("BalanceDue", answers.getValue("EF/CAEFILE/REFUND_METHOD"));
        assertEquals("owe", TaxReturnHelper.getStateRefundStatus());

        // Swapping the amounts: federal now has 45 due, so BalanceDue. CA has 0 due and no
        // CA_REFUND in the tree, so ZeroBalance.
        answers.setValue("FD/FD1040/FD_REFUND", "0");
        answers.setValue("FD/FD1040/FD_AMOUNTDUE", "45");
        answers.setValue("CA/CA540/CA_AMOUNTDUE", "0");
        TaxReturnHelper.computeRefundMethod();
        assertEquals("BalanceDue", answers.getValue("EF/FDEFILE/REFUND_METHOD"));
        assertEquals("ZeroBalance", answers.getValue("EF/CAEFILE/REFUND_METHOD"));

        // Filing federal only: the state's method is left alone.
        AppUtils.putStringPref("FILEFEDONLY", "true");
        // Federal is now 0 and 0, giving ZeroBalance. CA owes 12, yet its method stays at the
        // earlier ZeroBalance and its status reads empty.
        answers.setValue("FD/FD1040/FD_AMOUNTDUE", "0");
        answers.setValue("CA/CA540/CA_AMOUNTDUE", "12");
        TaxReturnHelper.computeRefundMethod();
        assertEquals("ZeroBalance", answers.getValue("EF/FDEFILE/REFUND_METHOD"));
        assertEquals("", TaxReturnHelper.getStateRefundStatus());
        assertEquals("ZeroBalance", answers.getValue("EF/CAEFILE/REFUND_METHOD"));
    }

    @Test
    public void filingStateIsTheW2sWithTaxThenThe1099GsThenTheAddress() {
        // Traced: NY's W-2 has 0 state tax, so it is passed over, and CA's W-2 with 100 wins. With
        // CA's tax zeroed, NJ's 1099-G withholding of 20 decides. With that blanked, only the TX
        // address is left.
        AnswerStore answers = answers("<TAXDATA><GL>"
                + "<GLW2 RECID=\"1\"><GLW2_STATEINFO><ST_NAME VALUE=\"NY\"/><ST_TAX VALUE=\"0\"/></GLW2_STATEINFO></GLW2>"
                + "<GLW2 RECID=\"2\"><GLW2_STATEINFO><ST_NAME VALUE=\"CA\"/><ST_TAX VALUE=\"100\"/></GLW2_STATEINFO></GLW2>"
                + "<GL1099G RECID=\"3\"><PAYER_STATE VALUE=\"NJ\"/><ST_UNEMP_WH VALUE=\"20\"/></GL1099G>"
                + "<GLPERSONALINFO><ADDRESS><STATE VALUE=\"TX\"/></ADDRESS></GLPERSONALINFO></GL></TAXDATA>");
        TaxReturnHelper.getStateData(context);
        assertEquals("CA", TaxReturnHelper.getFilingState());

        answers.setValue("GL/GLW2[@RECID=2]/GLW2_STATEINFO/ST_TAX", "0");
        // The chosen state is cleared before each new pick, so getStateData chooses again from the
        // forms.
        TaxReturnHelper.setFilingState(null);
        TaxReturnHelper.getStateData(context);
        assertEquals("NJ", TaxReturnHelper.getFilingState());

        answers.setValue("GL/GL1099G/ST_UNEMP_WH", "");
        TaxReturnHelper.setFilingState(null);
        TaxReturnHelper.getStateData(context);
        assertEquals("TX", TaxReturnHelper.getFilingState());

        // Once saved, the filing state is kept whatever the forms say.
        TaxReturnHelper.saveFilingState();
        answers.setValue("GL/GLPERSONALINFO/ADDRESS/STATE", "NV");
        // Unlike the earlier picks, no setFilingState(null) comes before this call.
        TaxReturnHelper.getStateData(context);
        assertEquals("TX", TaxReturnHelper.getFilingState());
    }
}
