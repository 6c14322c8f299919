/*
 * Starts from the dashboard's "file my return" as a new trial account and drives the
 * payment-method screen for refunds, balances due and zero balances. Tests that need a bank screen
 * follow the flow into it. Because the bank screen runs as a separate Robolectric activity, its
 * result is handed back to the payment-method screen by hand. Checks are made either on the app's
 * answer store after Done or on the return the service received after signing. Later tests change
 * the service's state table (Kansas) or add a diagnostic before Done, so the tests depend on
 * StandInApp's shared maps.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.preparetofile;

import static com.fentafen.AtHome_1040EZ.ui.fragments.preparetofile.Filing.answer;
import static com.fentafen.AtHome_1040EZ.ui.fragments.preparetofile.Filing.errors;
import static com.fentafen.AtHome_1040EZ.ui.fragments.Steps.menu;
import static com.fentafen.AtHome_1040EZ.ui.fragments.preparetofile.Filing.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.fentafen.AtHome_1040EZ.Flow;
import com.fentafen.AtHome_1040EZ.R;
import com.fentafen.AtHome_1040EZ.StandInApp;
import com.fentafen.AtHome_1040EZ.Wait;
import com.fentafen.AtHome_1040EZ.type.AnswerStore;
import com.fentafen.AtHome_1040EZ.ui.Dashboards;
import com.fentafen.AtHome_1040EZ.ui.fragments.submitreturn.SubmitReturnPurchaseProductFragment;
import com.fentafen.AtHome_1040EZ.util.AppUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** How to get the refund or pay the balance, from the dashboard's "file my return". */
@RunWith(RobolectricTestRunner.class)
public class PrepareSelectMethodFragmentTest {

    /**
     * The fragment class name that Filing.next returns when Done leads to the "did you e-file last
     * year" screen.
     */
    private static final String PRE_EFILE = PreparePreEfileFragment.class.getName();
    /**
     * Filing status 1 with a 120 federal and 30 state refund; deposit amounts below are checked
     * against the federal figure.
     */
    private static final String REFUND = Filing.taxData("1", 120, 0, 30, 0);
    /**
     * Filing status 1 with 250 federal and 40 state due; the direct-debit amount is checked
     * against the 250.
     */
    private static final String OWED = Filing.taxData("1", 0, 250, 0, 40);
    /**
     * Common prefix of the federal direct-deposit answers; the leaf name is added to it in each
     * check.
     */
    private static final String DEPOSIT = "EF/FDEFILE/DIRECTDEPOSITLIST/DIRECTDEPOSITINFO/DIRECTDEPOSITDETAILS/";

    @Test
    public void refundByCheckIsSignedAndUploaded() {
        Activity psm = Filing.selectMethod(REFUND, "CA");
        // A refund gives title 1, while a balance due (see the next test) gives title 0.
        assertEquals(psm.getString(R.string.payment_method_title_1), Filing.title(psm));
        // Done with no method chosen must report the refund error.
        menu(psm, R.id.menu_done);
        assertTrue(errors(psm).contains(psm.getString(R.string.error_on_refund)));

        psm.findViewById(R.id.radio_prepare_to_file_method_check).performClick();
        // The service's call log is cumulative across the flow, so recording its size here lets
        // the sublist below see only the calls Done made.
        int mark = StandInApp.tax.calls.size();
        menu(psm, R.id.menu_done);
        Activity lastYear = Flow.next(psm);
        // Done asks the service for diagnostics before moving on; the diagnostics test relies on
        // the same call.
        assertTrue(StandInApp.tax.calls.subList(mark, StandInApp.tax.calls.size()).contains("GetDiagnostics"));
        lastYear.findViewById(R.id.single_did_file_last_year).performClick();
        menu(lastYear, R.id.menu_next);
        Activity signature = Flow.next(lastYear);
        List<EditText> pins = Filing.fields(Flow.top(signature).getView());
        Filing.type(pins.get(0), "12345");
        // Per the upload checks below, index 0 is the new PIN and index 2 is last year's PIN.
        Filing.type(pins.get(2), "54321");
        menu(signature, R.id.menu_done);
        assertTrue(Flow.top(Flow.next(signature)) instanceof SubmitReturnPurchaseProductFragment);

        AnswerStore uploaded = new AnswerStore(StandInApp.tax.returns.get(Dashboards.user()));
        assertEquals("Refund", uploaded.getValue("EF/FDEFILE/REFUND_METHOD"));
        assertEquals("RefundCheck", uploaded.getValue("EF/FDEFILE/PAYMENT_METHOD"));
        assertEquals("RefundCheck", uploaded.getValue("EF/CAEFILE/PAYMENT_METHOD"));
        // The W-2 owned by the taxpayer (OWNER 1) gets the taxpayer's SSN from the tax data as its
        // employee SSN in the uploaded return.
        assertEquals("123456789", uploaded.getValue("GL/GLW2[@RECID=1]/EMPLOYEESSN"));
        assertEquals("YES", uploaded.getValue("EF/FDEFILE/PRIORYEARPININFOIND"));
        assertEquals("12345", uploaded.getValue("EF/FDEFILE/TAXPAYER_SIGNATURE_DETAILS/PIN"));
        assertEquals("54321", uploaded.getValue("EF/FDEFILE/TAXPAYER_SIGNATURE_DETAILS/PRIORYEARPIN"));
        // The date of birth goes to the state return once the upload is back.
        assertEquals("01/02/1980", answer("EF/CAEFILE/TAXPAYER_SIGNATURE_DETAILS/DATEOFBIRTH"));
    }

    @Test
    public void balanceDueByCheckShowsWhereToMailIt() {
        Activity psm = Filing.selectMethod(OWED, "CA");
        assertEquals(psm.getString(R.string.payment_method_title_0), Filing.title(psm));
        psm.findViewById(R.id.radio_prepare_to_file_method_check).performClick();
        // Both the federal and California balances are mentioned because both are due in OWED.
        assertEquals("Mail your checks for the federal and California tax due by 04/15/2015.",
                text(psm, R.id.txt_prepare_check_content));
        menu(psm, R.id.menu_done);
        // Paying by check needs no further screen, so Done goes straight to the last-year
        // question.
        assertEquals(PRE_EFILE, Filing.next(psm));
        assertEquals("BalanceDue", answer("EF/FDEFILE/REFUND_METHOD"));
        assertEquals("MailCheck", answer("EF/FDEFILE/PAYMENT_METHOD"));
        assertEquals("MailCheck", answer("EF/CAEFILE/PAYMENT_METHOD"));
    }

    @Test
    public void refundByDirectDepositNeedsAValidAccount() {
        Activity psm = Filing.selectMethod(REFUND, "CA");
        psm.findViewById(R.id.radio_prepare_to_file_method_direct).performClick();
        // For a refund, the bank section is labelled as deposit information rather than
        // withdrawal.
        assertEquals(psm.getString(R.string.deposit_information), text(psm, R.id.txt_withdraw_information));
        menu(psm, R.id.menu_done);
        // Choosing direct deposit without entering an account blocks Done.
        assertTrue(errors(psm).contains(AppUtils.getStringResource("ErrorWithdrawDepositInformation")));

        psm.findViewById(R.id.layout_deposit_information).performClick();
        Activity bank = Flow.next(psm);
        assertEquals(bank.getString(R.string.deposit_debit_new_title_0), Filing.title(bank));
        menu(bank, R.id.menu_done);
        assertTrue(errors(bank).contains(bank.getString(R.string.bank_account_type_required)));
        assertTrue(errors(bank).contains(bank.getString(R.string.confirm_account_number_required)));
        bank.findViewById(R.id.radio_deposit_checking).performClick();
        // account() always fills the confirming routing number with a fixed value, so this routing
        // number fails the match and is also rejected as a routing number; the two account numbers
        // differ as well.
        account(bank, "123456789", "000123456", "000123450");
        menu(bank, R.id.menu_done);
        assertTrue(errors(bank).contains(bank.getString(R.string.no_routing_match)));
        assertTrue(errors(bank).contains(bank.getString(R.string.no_account_number_match)));
        assertTrue(errors(bank).contains(AppUtils.getStringResource("InvalidRouting")));

        // Routing and confirmation now agree and the account numbers match, so Done closes the
        // bank screen.
        account(bank, "123456780", "000123456", "000123456");
        menu(bank, R.id.menu_done);
        Wait.until(bank::isFinishing);
        // Robolectric does not pass a finished activity's result to the one that started it, so
        // the bank screen's result is forwarded here before checking the completed marker.
        shadowOf(psm).receiveResult(bank.getIntent(), Activity.RESULT_OK, shadowOf(bank).getResultIntent());
        assertEquals(View.VISIBLE, psm.findViewById(R.id.complete).getVisibility());
        menu(psm, R.id.menu_done);
        assertEquals(PRE_EFILE, Filing.next(psm));
        assertEquals("Bank", answer("EF/FDEFILE/PAYMENT_METHOD"));
        assertEquals("1", answer("EF/FDEFILE/IS_DD"));
        assertEquals("C", answer(DEPOSIT + "ACCOUNTTYPE"));
        assertEquals("123456780", answer(DEPOSIT + "ROUTINGNUMBER"));
        // The deposit amount is the federal refund of REFUND, 120.
        assertEquals("120", answer(DEPOSIT + "DEPOSITAMOUNT"));
        assertEquals("DirectDeposit", answer("EF/CAEFILE/PAYMENT_METHOD"));
        assertEquals("000123456", answer("EF/CAEFILE/CADDLIST/CADDINFO/DIRECTDEPOSITDETAILS/ACCOUNTNUMBER"));

        // Leaving the bank screen again with another account typed in discards it.
        psm.findViewById(R.id.layout_deposit_information).performClick();
        Activity again = Flow.next(psm);
        // Different account details are typed in and then abandoned with Back and a confirmed
        // dialog; the saved routing number stays the one from the first visit.
        account(again, "111000025", "1", "1");
        again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(AppUtils.getStringResource("confirm_back_key"), Filing.alert());
        Filing.click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(again.isFinishing());
        assertEquals("123456780", answer(DEPOSIT + "ROUTINGNUMBER"));
    }

    @Test
    public void balanceDueByDirectDebitOnAChosenDate() {
        // No state info on the service for TX: no state e-file, the federal return alone is paid.
        Activity psm = Filing.selectMethod(OWED, "TX");
        psm.findViewById(R.id.radio_prepare_to_file_method_direct).performClick();
        psm.findViewById(R.id.layout_deposit_information).performClick();
        Activity bank = Flow.next(psm);
        // Savings here is what makes the saved account type read "Savings" below.
        bank.findViewById(R.id.radio_deposit_savings).performClick();
        account(bank, "123456780", "98765", "98765");
        // Leaving with the account typed in asks first; Cancel stays.
        bank.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Waiting for the confirm dialog is needed before it can be cancelled; Cancel keeps the
        // screen open with the typed values.
        Filing.alert();
        Filing.click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertFalse(bank.isFinishing());
        menu(bank, R.id.menu_done);
        // A balance due by direct debit also needs a withdrawal date, which a refund's deposit
        // does not.
        assertTrue(errors(bank).contains(bank.getString(R.string.withdraw_date_required)));

        bank.findViewById(R.id.layout_withdrawDate).performClick();
        Wait.until(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at zero, so month 3 is shown and saved as month 4 in the text
        // below.
        picker.updateDate(2015, 3, 10);
        Filing.click(picker, DialogInterface.BUTTON_POSITIVE);
        assertEquals("4/10/2015", text(bank, R.id.withdraw_text_datepicker));
        menu(bank, R.id.menu_done);
        // The answers are read straight from the answer store after the bank screen finishes, so
        // no result has to be forwarded here.
        Wait.until(bank::isFinishing);
        assertEquals("DirectDebit", answer("EF/FDEFILE/PAYMENT_METHOD"));
        assertEquals("1", answer("EF/FDEFILE/IS_AW"));
        assertEquals("Savings", answer("EF/FDEFILE/DIRECTDEBITDETAILS/ACCOUNTTYPE"));
        assertEquals("98765", answer("EF/FDEFILE/DIRECTDEBITDETAILS/ACCOUNTNUMBER"));
        assertEquals("4/10/2015", answer("EF/FDEFILE/DIRECTDEBITDETAILS/DEPOSITDATE"));
        // The debit amount is the federal balance of OWED, 250, because TX has no state e-file to
        // pay.
        assertEquals("250", answer("EF/FDEFILE/DIRECTDEBITDETAILS/DEPOSITAMOUNT"));
        // No answer is stored for a TX state payment method, which comes back as an empty string.
        assertEquals("", answer("EF/TXEFILE/PAYMENT_METHOD"));
    }

    @Test
    public void zeroBalanceGoesOnWithNothingToChoose() {
        // All four amounts are zero, so neither a refund nor a balance due applies.
        Activity psm = Filing.selectMethod(Filing.taxData("1", 0, 0, 0, 0), "CA");
        assertEquals(psm.getString(R.string.congratulations_txt), Filing.title(psm));
        // The method radios are hidden, and Done needs no choice.
        assertEquals(View.GONE, psm.findViewById(R.id.radio_prepare_to_file_method_check).getVisibility());
        menu(psm, R.id.menu_done);
        assertEquals(PRE_EFILE, Filing.next(psm));
        assertEquals("ZeroBalance", answer("EF/FDEFILE/REFUND_METHOD"));
        assertEquals("NotSelected", answer("EF/FDEFILE/PAYMENT_METHOD"));
        // Both returns record that no payment method was selected.
        assertEquals("NotSelected", answer("EF/CAEFILE/PAYMENT_METHOD"));
    }

    /** The payment-method screen of a Kansas return with this state balance due and nothing federal. */
    static Activity kansasOwes(int due) {
        // Kansas reuses CA's entry as a base; copying it into a new map keeps CA's own entry
        // unchanged for other tests in the same run.
        Map<String, String> kansas = new HashMap<>(StandInApp.tax.stateInfo.get("CA"));
        kansas.put("BaseForm", "K40");
        kansas.put("ST_AmountDue", "KS_AMOUNTDUE");
        kansas.put("ST_Refund", "KS_REFUND");
        StandInApp.tax.stateInfo.put("KS", kansas);
        // The replacements turn the CA tags, the CA540 form and the CA_ amount names in taxData
        // into KS, K40 and KS_, so the return matches the BaseForm and amount fields put into the
        // Kansas entry above.
        return Filing.selectMethod(Filing.taxData("1", 0, 0, 0, due).replace("CA>", "KS>").replace("CA540", "K40").replace("CA_", "KS_"), "KS");
    }

    @Test
    public void kansasDueOfFiveDollarsIsOwed() {
        Activity psm = kansasOwes(5);
        // A state due of exactly 5 counts as owed and gives the balance-due title, even with
        // nothing federal.
        assertEquals(psm.getString(R.string.payment_method_title_0), Filing.title(psm));
        // The bank screen withdraws the same $5.
        psm.findViewById(R.id.radio_prepare_to_file_method_direct).performClick();
        psm.findViewById(R.id.layout_deposit_information).performClick();
        Activity bank = Flow.next(psm);
        assertEquals("KS amount to withdraw", text(bank, R.id.state_refund_owe));
        // The bank screen's state withdrawal is the full due amount, 5.
        assertEquals("5", text(bank, R.id.state_debit_deposit_amount));
    }

    @Test
    public void kansasDueUnderFiveDollarsCountsAsZero() {
        Activity psm = kansasOwes(4);
        // A due of 4, under 5, is treated as a zero balance: congratulations title, and Done goes
        // on as it does with nothing owed.
        assertEquals(psm.getString(R.string.congratulations_txt), Filing.title(psm));
        assertEquals("Your Kansas balance due is under $5, so you owe nothing for 2014.", text(psm, R.id.zerobalance_part1));
        menu(psm, R.id.menu_done);
        assertEquals(PRE_EFILE, Filing.next(psm));
    }

    @Test
    public void diagnosticFromTheServiceStopsFiling() {
        Activity psm = Filing.selectMethod(REFUND, "CA");
        // The diagnostic is queued for this user after the screen has opened, so only the
        // diagnostics call made by Done returns it.
        StandInApp.tax.diagnostics.put(Dashboards.user(), "DFD1040_780");
        psm.findViewById(R.id.radio_prepare_to_file_method_check).performClick();
        menu(psm, R.id.menu_done);
        // The alert joins the form-unavailable text, a blank line and "Diag=" followed by the code
        // the service returned.
        assertEquals(psm.getString(R.string.diag_form_unavailable) + "\n\nDiag=DFD1040_780", Filing.alert());
        // A diagnostic keeps the user on the payment-method screen.
        assertNull(Filing.started(psm));
    }

    /**
     * The confirming routing field always gets the same value, so only that routing number passes
     * the match check; the account and its confirmation are taken from the arguments.
     */
    private static void account(Activity bank, String routing, String account, String confirmAccount) {
        ((EditText) bank.findViewById(R.id.routing_number_edittxt)).setText(routing);
        ((EditText) bank.findViewById(R.id.confirm_routing_number_edittxt)).setText("123456780");
        ((EditText) bank.findViewById(R.id.account_number_edittxt)).setText(account);
        ((EditText) bank.findViewById(R.id.confirm_account_number_edittxt)).setText(confirmAccount);
    }
}
