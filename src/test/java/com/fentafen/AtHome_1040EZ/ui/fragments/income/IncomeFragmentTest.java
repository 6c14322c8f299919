/*
 * Robolectric tests of "My Tax Forms": W-2, 1099-INT, 1099-G, 1098-E, 1098-T and other-income
 * forms are filled through their views with Forms.set. The tests then read back the return the
 * TaxServer holds for the user to check the records, owners and personal info. The helpers chain
 * together: myForms reaches the list after a filing status is picked, open taps a row and returns
 * the form it opens, and save presses Done and waits for the form to finish. uploaded and only
 * parse the stored return. After a save the test calls refreshForms before looking for rows on the
 * list.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.income;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.fentafen.AtHome_1040EZ.AppState;
import com.fentafen.AtHome_1040EZ.Flow;
import com.fentafen.AtHome_1040EZ.R;
import com.fentafen.AtHome_1040EZ.StandInApp;
import com.fentafen.AtHome_1040EZ.Wait;
import com.fentafen.AtHome_1040EZ.filing.TaxReturnHelper;
import com.fentafen.AtHome_1040EZ.type.AnswerStore;
import com.fentafen.AtHome_1040EZ.type.GroupRecord;
import com.fentafen.AtHome_1040EZ.ui.Dashboards;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IncomeFragmentTest {

    /** Dashboard, drawer "My Tax Forms", filing status chosen, Next: the forms list. */
    static Activity myForms(String status) {
        Activity dashboard = Flow.trialDashboard();
        Views.tap(dashboard, "my tax forms");
        Activity owner = Flow.next(dashboard);
        Views.tap(owner, status);
        ((IncomeSelectOwnerFragment) Flow.top(owner)).onOptionsItemSelected(new RoboMenuItem(R.id.menu_next));
        return Flow.next(owner);
    }

    /** Taps the row and returns the form it opens. */
    static IncomeFormFragment open(Activity from, String row) {
        Views.tap(from, row);
        // Flow.next gives the activity the tap started; its top fragment is the form.
        return Flow.top(Flow.next(from));
    }

    /** Done on a form; waits until it closes. */
    static void save(IncomeFormFragment form) {
        form.onOptionsItemSelected(new RoboMenuItem(R.id.menu_done));
        // Polls until the form's activity is finishing, which happens once Done has accepted the
        // form.
        Wait.until(() -> form.getActivity().isFinishing());
    }

    /** The return the stand-in holds for this test's user. */
    static AnswerStore uploaded() {
        // Parses the stored return again on each call, so it always reflects the latest upload.
        return new AnswerStore(StandInApp.tax.returns.get(Dashboards.user()));
    }

    static GroupRecord only(String group) {
        // Asserts exactly one record in the group. After an edit, for example, the interest is
        // still one record, not two.
        List<GroupRecord> records = uploaded().findRecords(group);
        assertEquals(1, records.size());
        return records.get(0);
    }

    /** Adds a 1099-INT from the (single filer's) list and comes back to the refreshed list. */
    static IncomeFragment addInterest(Activity forms, String payer, String box1) {
        IncomeFormFragment interest = open(forms, "add a new 1099-INT");
        Forms.set(interest, "INT_SOURCE", payer);
        Forms.set(interest, "INT_BOX1", box1);
        save(interest);
        IncomeFragment list = Flow.top(forms);
        // Refreshes the list so the new form's row is shown.
        list.refreshForms();
        return list;
    }

    @Test
    public void w2ByHandIsUploadedWithPersonalInfoThenDoneOpensDashboard() {
        Activity forms = myForms("single");
        Views.tap(forms, "add a new W-2");
        Activity tutorial = Flow.next(forms);
        tutorial.findViewById(R.id.no_thanks_layout).performClick();
        IncomeFormFragment w2 = Flow.top(Flow.next(tutorial));
        Forms.set(w2, "EMPLOYEESSN", "123-45-6789");
        Forms.set(w2, "BE_FNAME", "Ann");
        Forms.set(w2, "BE_LNAME", "Lee");
        Forms.set(w2, "BC_ENAME", "Acme");
        Forms.set(w2, "W2_WAGES", "30000");
        Forms.set(w2, "Q_STANDARD", "1");
        save(w2);

        // A single filer's W-2 is saved with OWNER "1". The typed SSN "123-45-6789" is stored as
        // digits only, "123456789", in the taxpayer's personal info, with the employee's first
        // name.
        GroupRecord record = only("GLW2");
        assertEquals("Acme", record.getValue("BC_ENAME"));
        assertEquals("30000", record.getValue("W2_WAGES"));
        assertEquals("1", record.getValue("OWNER"));
        assertEquals("123456789", uploaded().getValue("GL/GLPERSONALINFO/TAXPAYER/SSN"));
        assertEquals("Ann", uploaded().getValue("GL/GLPERSONALINFO/TAXPAYER/NAME/FIRSTNAME"));

        IncomeFragment list = Flow.top(forms);
        list.refreshForms();
        assertTrue(Views.find(list.getView(), "Acme") != null);
        // Done on the list asks the service for a summary and opens the dashboard.
        list.onOptionsItemSelected(new RoboMenuItem(R.id.menu_done));
        assertEquals("ActivityDashboard", Flow.next(forms).getClass().getSimpleName());
        assertTrue(StandInApp.tax.calls.contains("GenerateTaxSummary"));
    }

    /** On a joint return's list: a W-2 typed by hand for the owner ("mine" or "my spouse"). */
    static void addW2(Activity forms, String owner, String ssn, String employer) {
        Views.tap(forms, "add a new W-2");
        Activity whose = Flow.next(forms);
        Views.tap(whose, owner);
        ((IncomeSelectOwnerFragment) Flow.top(whose)).onOptionsItemSelected(new RoboMenuItem(R.id.menu_next));
        Activity tutorial = Flow.next(whose);
        tutorial.findViewById(R.id.no_thanks_layout).performClick();
        IncomeFormFragment w2 = Flow.top(Flow.next(tutorial));
        Forms.set(w2, "EMPLOYEESSN", ssn);
        Forms.set(w2, "BE_FNAME", "Sam");
        Forms.set(w2, "BE_LNAME", "Lee");
        Forms.set(w2, "BC_ENAME", employer);
        Forms.set(w2, "W2_WAGES", "20000");
        Forms.set(w2, "Q_STANDARD", "1");
        save(w2);
    }

    @Test
    public void w2sByHandFillEachOwnersSsnInPersonalInfo() {
        Activity forms = myForms("married filing jointly");
        addW2(forms, "mine", "412-55-1234", "Acme");
        addW2(forms, "mine", "412-55-1234", "Beta");
        addW2(forms, "my spouse", "523-66-7788", "Gamma");
        assertEquals("412551234", uploaded().getValue("GL/GLPERSONALINFO/TAXPAYER/SSN"));
        assertEquals("523667788", uploaded().getValue("GL/GLPERSONALINFO/SPOUSE/SSN"));
    }

    @Test
    public void eachOtherFormIsUploadedForTheTaxpayer() {
        Activity forms = myForms("single");
        IncomeFormFragment interest = open(forms, "add a new 1099-INT");
        Forms.set(interest, "INT_SOURCE", "First Bank");
        // Done without the box 1 amount shows the validation banner and uploads no interest
        // record.
        interest.onOptionsItemSelected(new RoboMenuItem(R.id.menu_done));
        TextView banner = interest.getView().findViewById(R.id.errors_text);
        assertTrue(banner.getText().toString().contains(interest.getString(R.string.validation)));
        assertTrue(uploaded().findRecords("FDB_L1_INTEREST").isEmpty());
        Forms.set(interest, "INT_BOX1", "120");
        save(interest);
        assertEquals("120", only("FDB_L1_INTEREST").getValue("INT_BOX1"));
        assertEquals("1", only("FDB_L1_INTEREST").getValue("OWNER"));

        IncomeFormFragment unemployment = open(forms, "add a new 1099-G");
        Forms.set(unemployment, "SSN", "123456789");
        Forms.set(unemployment, "FNAME", "Ann");
        Forms.set(unemployment, "LNAME", "Lee");
        Forms.set(unemployment, "PAYER", "Kentucky");
        Forms.set(unemployment, "UNEMP", "900");
        Forms.set(unemployment, "PAYER_STATE", "KY");
        Forms.set(unemployment, "ST_UNEMP_WH", "45");
        save(unemployment);
        assertEquals("900", only("GL1099G").getValue("UNEMP"));
        // STATE_ID "999999" is stored though it was not typed on the form.
        assertEquals("999999", only("GL1099G").getValue("STATE_ID"));

        IncomeFormFragment loan = open(forms, "add a new 1098-E");
        Forms.set(loan, "FNAME", "Ann");
        Forms.set(loan, "LNAME", "Lee");
        Forms.set(loan, "PAYER", "Loans Inc");
        Forms.set(loan, "FAKE_AMT_QUALINT", "300");
        save(loan);
        assertEquals("300", only("GL1098E").getValue("FAKE_AMT_QUALINT"));

        IncomeFormFragment tuition = open(forms, "add a new 1098-T");
        Forms.set(tuition, "FIRST_INSTITUTION_NAME", "State College");
        Forms.set(tuition, "TUITION", "1000");
        Forms.set(tuition, "REQ_MATERIALS", "200");
        save(tuition);
        // Tuition 1000 plus required materials 200 are saved together as QUAL_EXPENSES 1200.
        assertEquals("1200", only("FD8863_HOPE_STUDENT").getValue("QUAL_EXPENSES"));
        assertEquals("1", only("FD8863_HOPE_STUDENT").getValue("OWNER"));

        IncomeFormFragment other = open(forms, "add other income");
        Forms.set(other, "DIVIDENDS", "1");
        // Any dividends disqualify the return; the disqualification screen's intent carries
        // "Dividends".
        other.onOptionsItemSelected(new RoboMenuItem(R.id.menu_done));
        Activity disqualified = Flow.next(other.getActivity());
        assertEquals("DisqualificationFragment", Flow.top(disqualified).getClass().getSimpleName());
        assertEquals("Dividends", disqualified.getIntent().getStringExtra("omniture_tacking"));
    }

    @Test
    public void marriedJointlyFormsAreUploadedForTheChosenOwner() {
        Activity forms = myForms("married filing jointly");
        // Married filing jointly is filing status "2", so each new form first asks whose it is.
        assertEquals("2", TaxReturnHelper.getFilingStatus());
        Views.tap(forms, "add a new 1099-INT");
        Activity owner = Flow.next(forms);
        assertTrue(Views.find(owner.getWindow().getDecorView(), "joint") != null);
        Views.tap(owner, "my spouse");
        ((IncomeSelectOwnerFragment) Flow.top(owner)).onOptionsItemSelected(new RoboMenuItem(R.id.menu_next));
        IncomeFormFragment interest = Flow.top(Flow.next(owner));
        Forms.set(interest, "INT_SOURCE", "Credit Union");
        Forms.set(interest, "INT_BOX3", "80");
        save(interest);
        // Choosing "my spouse" saves OWNER "2".
        assertEquals("2", only("FDB_L1_INTEREST").getValue("OWNER"));

        IncomeFormFragment tuition = open(forms, "add a new 1098-T for Spouse");
        Forms.set(tuition, "FIRST_INSTITUTION_NAME", "Night School");
        save(tuition);
        assertEquals("2", only("FD8863_HOPE_STUDENT").getValue("OWNER"));
        IncomeFragment list = Flow.top(forms);
        list.refreshForms();
        // After a spouse 1098-T is saved, the list shows the taxpayer's 1098-T row and no longer
        // offers the spouse one.
        assertTrue(Views.find(list.getView(), "1098-T for Taxpayer") != null);
        assertTrue(Views.find(list.getView(), "1098-T for Spouse") == null);
    }

    @Test
    public void savedFormOpensWithItsAnswersAndSavesTheEdit() {
        Activity forms = myForms("single");
        addInterest(forms, "First Bank", "120");
        IncomeFormFragment interest = open(forms, "First Bank");
        // The saved form reopens with its answers in its fields, and the edit replaces the one
        // record's amount.
        assertEquals("First Bank", ((TextView) Forms.field(interest, "INT_SOURCE").getView()).getText().toString());
        Forms.set(interest, "INT_BOX1", "135");
        save(interest);
        assertEquals("135", only("FDB_L1_INTEREST").getValue("INT_BOX1"));
    }

    @Test
    public void deletedFormIsGoneFromTheUploadedReturn() {
        Activity forms = myForms("single");
        IncomeFragment list = addInterest(forms, "First Bank", "120");
        // The row's parent holds both delete controls: the first reveals the delete button, and
        // the second removes the form and uploads.
        View row = (View) list.getView().findViewById(R.id.layout_click_income).getParent();
        row.findViewById(R.id.layout_delete_start).performClick();
        row.findViewById(R.id.btn_delete_income).performClick();
        // Polls until the server's return has no interest record, then checks the row is gone from
        // the list.
        Wait.until(() -> uploaded().findRecords("FDB_L1_INTEREST").isEmpty());
        assertTrue(Views.find(list.getView(), "First Bank") == null);
    }

    @Test
    public void doneWithInterestOverTheLimitOpensDisqualification() {
        Activity forms = myForms("single");
        IncomeFormFragment unemployment = open(forms, "add a new 1099-G");
        Forms.set(unemployment, "SSN", "123456789");
        Forms.set(unemployment, "FNAME", "Ann");
        Forms.set(unemployment, "LNAME", "Lee");
        Forms.set(unemployment, "PAYER", "State");
        Forms.set(unemployment, "UNEMP", "900");
        save(unemployment);
        IncomeFragment list = addInterest(forms, "First Bank", "2000");
        // The service's summary totals the interest; the stand-in calculates none, so the total
        // stands in the answers it hands back.
        AppState.getInstance().getAppData().getAnswerStore().setValue("FD/FD1040/FD_INTEREST", "2000");

        // With the interest total over the limit, Done on the list opens the disqualification
        // screen. Its "reason" extra names the interest limit, and the uploaded return carries the
        // total.
        list.onOptionsItemSelected(new RoboMenuItem(R.id.menu_done));
        Activity disqualified = Flow.next(forms);
        assertEquals("DisqualificationFragment", Flow.top(disqualified).getClass().getSimpleName());
        assertTrue(disqualified.getIntent().getStringExtra("reason").contains("interest is more than $1,500"));
        assertEquals("2000", uploaded().getValue("FD/FD1040/FD_INTEREST"));
    }
}
