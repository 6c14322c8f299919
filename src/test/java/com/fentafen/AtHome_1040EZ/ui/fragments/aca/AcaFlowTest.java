/*
 * Robolectric tests drive the health-coverage steps of filing: the Form 1095-A question, the
 * 1095-A form, the list of entered forms and the results screen. Each test checks the screen each
 * Done opens and what StandInApp's TaxServer recorded. fileReturn builds the shared start: a trial
 * dashboard whose preferences say a 1095-A is required, loaded with tax data. It taps "File my
 * return" and starts the screen that the account step would lead to. The tests then move between
 * screens with Flow.next, Flow.top and Steps.menu, and read views through the views and text
 * helpers.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.aca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fentafen.AtHome_1040EZ.AppState;
import com.fentafen.AtHome_1040EZ.Flow;
import com.fentafen.AtHome_1040EZ.R;
import com.fentafen.AtHome_1040EZ.StandInApp;
import com.fentafen.AtHome_1040EZ.Wait;
import com.fentafen.AtHome_1040EZ.filing.ServiceFacade;
import com.fentafen.AtHome_1040EZ.filing.TaxReturnHelper;
import com.fentafen.AtHome_1040EZ.type.AnswerStore;
import com.fentafen.AtHome_1040EZ.ui.Dashboards;
import com.fentafen.AtHome_1040EZ.ui.fragments.Steps;
import com.fentafen.AtHome_1040EZ.ui.fragments.income.IncomeFormFragment;
import com.fentafen.AtHome_1040EZ.ui.fragments.preparetofile.PrepareSelectMethodFragment;
import com.fentafen.AtHome_1040EZ.ui.phone.ActivityDashboard;
import com.fentafen.AtHome_1040EZ.ui.phone.BlockActivity;
import com.fentafen.AtHome_1040EZ.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AcaFlowTest {

    /** Interest income, so the return can be filed, and the marketplace credit the service worked out. */
    private static final String INCOME = "<FD><FDB><FDB_L1_INTEREST RECID=\"1\"><INT_BOX1 VALUE=\"100\"/>"
            + "</FDB_L1_INTEREST></FDB><FD8962><NETPTC VALUE=\"300\"/></FD8962>";

    /**
     * Builds one FD1095A record from a RECID and a recipient first name, joined into the XML
     * without escaping, so a name must not hold quotes or angle brackets. Tests pass the records
     * to fileReturn, which puts them inside INCOME's still-open FD element.
     */
    private static String form1095A(int recId, String name) {
        return "<FD1095A RECID=\"" + recId + "\"><FNAME_RECIPIENT VALUE=\"" + name + "\"/></FD1095A>";
    }

    /**
     * "File my return" on the trial user's dashboard, whose personal info said coverage needs a
     * 1095-A and whose state is done: the screen it leads to once the account is made.
     */
    private static Activity fileReturn(String fd) {
        Activity dashboard = Flow.trialDashboard();
        ServiceFacade.saveIfChanged(dashboard, "TAXPAYERREQUIRES1095A", "true");
        // Polls until the preference reads back "true", so the flag saved on the line above is in
        // place before filing is tapped.
        Wait.until(() -> AppUtils.getStringPref("TAXPAYERREQUIRES1095A", "").equals("true"));
        TaxReturnHelper.saveFilingState();
        // INCOME opens FD and leaves it open; the extra records follow it and the trailing "</FD>"
        // closes it. With fd = "" the data is INCOME followed by "</FD>".
        Dashboards.load(dashboard, Steps.taxData("GA", INCOME + fd + "</FD>"));
        Dashboards.click((ListView) dashboard.findViewById(R.id.listview), "filereturn");
        // A trial user makes an account first; its screen then starts the chosen next screen.
        Fragment account = Flow.top(dashboard);
        // The account fragment's "nextclassname" argument names the screen filing leads to.
        // Starting BlockActivity with it as "classname" reaches that screen without making the
        // account.
        return Steps.start(new Intent(dashboard, BlockActivity.class)
                .putExtra("classname", account.getArguments().getString("nextclassname")));
    }

    /**
     * Walks the tree depth first, the root included, and adds every view whose id matches.
     * findViewById returns only the first match, and repeated rows share an id. Callers pass a new
     * list, which is filled and returned.
     */
    private static List<View> views(View root, int id, List<View> found) {
        if (root.getId() == id) {
            found.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                views(((ViewGroup) root).getChildAt(i), id, found);
            }
        }
        return found;
    }

    /**
     * Fails with a ClassCastException if the view is not a TextView, and with a
     * NullPointerException if the id is not on screen.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void yesAddsA1095AThenResultsShowTheCreditThenPaymentMethod() {
        Activity question = fileReturn("");
        assertTrue(Flow.top(question) instanceof AffordableCareActFragment);
        question.findViewById(R.id.yes_response).performClick();
        Steps.menu(question, R.id.menu_done);
        Activity form = Flow.next(question);
        assertTrue(Flow.top(form) instanceof IncomeFormFragment);
        Steps.type("recipientFirstName", "Ann");
        Steps.type("recipientLastName", "Lee");
        Steps.type("premiumJan", "400");
        Steps.type("advanceJan", "350");
        // Counts the calls made so far, so the check below looks only at calls made by this Done.
        int mark = StandInApp.tax.calls.size();

        Steps.menu(form, R.id.menu_done);

        Activity list = Flow.next(form);
        assertTrue(Flow.top(list) instanceof Additional1095Fragment);
        assertTrue(StandInApp.tax.calls.subList(mark, StandInApp.tax.calls.size()).contains("GenerateTaxSummary"));
        String saved = StandInApp.tax.returns.get(Dashboards.user());
        // The form's first and last name fields are saved joined as RECIPIENTNAME "Ann Lee". Only
        // January was typed, so the totals equal it: premium 400 becomes TOTPREMIUM 400 and
        // advance 350 becomes TOTADVPYMT 350.
        assertTrue(saved, saved.matches(".*<FD1095A [^>]*>.*<RECIPIENTNAME [^>]*VALUE=\"Ann Lee\".*</FD1095A>.*"));
        assertTrue(saved.matches(".*<TOTPREMIUM [^>]*VALUE=\"400\".*") && saved.matches(".*<TOTADVPYMT [^>]*VALUE=\"350\".*"));
        assertEquals("Ann", text(list, R.id.firstTextView));

        Steps.menu(list, R.id.menu_done);
        Activity results = Flow.next(list);
        // NETPTC of 300 from INCOME is shown as the overpayment result.
        assertEquals(View.VISIBLE, results.findViewById(R.id.aca_result_overpayment).getVisibility());
        assertTrue(text(results, R.id.aca_result_overpayment).contains("300"));

        Steps.menu(results, R.id.menu_done);
        // Done on the results starts the payment-method screen in BlockActivity. It also
        // broadcasts the close action to the other screens of the flow and finishes itself.
        assertEquals(PrepareSelectMethodFragment.class.getName(), Steps.started(results).getStringExtra("classname"));
        assertTrue(shadowOf(results.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "com.fentafen.AtHome_1040EZ.CLOSE_RELATED_ACTIVITY".equals(i.getAction())));
        assertTrue(results.isFinishing());
    }

    @Test
    public void noShowsTheMissingFormPageThenDashboard() {
        Activity question = fileReturn("");
        Steps.menu(question, R.id.menu_done);
        assertTrue(text(question, R.id.errors_text).contains("Did you receive Form 1095-A?"));
        assertNull(shadowOf(question).getNextStartedActivity());

        question.findViewById(R.id.no_response).performClick();
        Steps.menu(question, R.id.menu_done);
        Activity missing = Flow.next(question);
        assertTrue(Flow.top(missing) instanceof Missing1095Fragment);
        assertTrue(text(missing, R.id.missing_form_text).startsWith("You need Form 1095-A"));

        Steps.menu(missing, R.id.menu_done);

        assertEquals(ActivityDashboard.class.getName(), Steps.started(missing).getComponent().getClassName());
        assertTrue(missing.isFinishing());
    }

    @Test
    public void featureOffShowsANoticeThenDashboard() {
        // TaxServer is shared static state; the finally block puts "1" back so later tests see the
        // feature on.
        StandInApp.tax.configItems.put("AcaAvailable", "0");
        try {
            Activity question = fileReturn("");
            // With the config item at "0", the question block is gone and the unavailable notice
            // shows instead.
            assertEquals(View.GONE, question.findViewById(R.id.aca_available).getVisibility());
            assertTrue(text(question, R.id.content_unavailable).startsWith("Health care questions are not available"));

            Steps.menu(question, R.id.menu_done);

            assertEquals(ActivityDashboard.class.getName(), Steps.started(question).getComponent().getClassName());
        } finally {
            StandInApp.tax.configItems.put("AcaAvailable", "1");
        }
    }

    @Test
    public void formsAreListedEditedAndDeletedAndDoneNeedsOne() {
        // With two 1095-A records already in the data, filing opens the form list directly rather
        // than the question.
        Activity list = fileReturn(form1095A(5, "Ann") + form1095A(6, "Bob"));
        assertTrue(Flow.top(list) instanceof Additional1095Fragment);
        List<View> rows = views(list.findViewById(R.id.form_container), R.id.layout_click_income, new ArrayList<>());
        assertEquals(2, rows.size());

        // Row 1 is the second record, Bob's, with RECID 6, so the edit intent's mapping carries
        // "{recId}=6".
        rows.get(1).performClick();
        Intent edit = Steps.started(list);
        assertEquals(IncomeFormFragment.class.getName(), edit.getStringExtra("classname"));
        assertEquals("1095A", edit.getStringExtra("form"));
        assertTrue(edit.getStringExtra("mapping").contains("{recId}=6"));

        // Each delete uploads the return. The loop waits after each tap for an UploadTaxReturn
        // made after its own mark, so the two deletes do not overlap.
        for (View delete : views(list.findViewById(R.id.form_container), R.id.btn_delete_income, new ArrayList<>())) {
            int uploads = StandInApp.tax.calls.size();
            delete.performClick();
            Wait.until(() -> StandInApp.tax.calls.subList(uploads, StandInApp.tax.calls.size()).contains("UploadTaxReturn"));
        }
        assertEquals(0, AppState.getInstance().getAppData().getAnswerStore().findRecords("FD1095A").size());
        assertFalse(StandInApp.tax.returns.get(Dashboards.user()).contains("FD1095A"));
        assertTrue(views(list.findViewById(R.id.form_container), R.id.layout_click_income, new ArrayList<>()).isEmpty());

        // With no forms left, Done is blocked with the add-a-form message and no screen starts.
        Steps.menu(list, R.id.menu_done);
        assertNull(shadowOf(list).getNextStartedActivity());
        assertTrue(text(list, R.id.errors_text).contains("Please add Form 1095-A"));
    }

    @Test
    public void resultsShowTheCreditFirstThenRepaymentThenMayQualify() {
        Activity dashboard = Flow.trialDashboard();
        String[][] cases = {{"300", "50", "aca_result_overpayment", "$300"},
                {"0", "120", "aca_result_underpayment", "$120"}, {"0", "0", "aca_result_may_qualify", "may qualify"}};
        for (String[] c : cases) {
            AppState.getInstance().getAppData().setAnswerStore(new AnswerStore("<TAXDATA><FD><FD8962><NETPTC VALUE=\""
                    + c[0] + "\"/><REPYMT_ADVPTC_EXCESS VALUE=\"" + c[1] + "\"/></FD8962></FD></TAXDATA>"));
            // The screen that Done on the 1095-A list opens.
            Activity results = Steps.start(new Intent(dashboard, BlockActivity.class)
                    .putExtra("classname", ResultsFragment.class.getName()));
            // Turns the case's id name into its resource id, so it can be compared with each of
            // the three ids below.
            int shown = results.getResources().getIdentifier(c[2], "id", results.getPackageName());
            for (int id : new int[] {R.id.aca_result_overpayment, R.id.aca_result_underpayment, R.id.aca_result_may_qualify}) {
                // Exactly one of the three result views is visible, the case's own; c[2] is the
                // failure message, naming the case.
                assertEquals(c[2], id == shown, results.findViewById(id).getVisibility() == View.VISIBLE);
            }
            assertTrue(text(results, shown).contains(c[3]));
        }
    }
}
