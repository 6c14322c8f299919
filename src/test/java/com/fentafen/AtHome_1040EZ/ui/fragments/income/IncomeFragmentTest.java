package com.fentafen.AtHome_1040EZ.ui.fragments.income;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.fentafen.AtHome_1040EZ.AppState;
import com.fentafen.AtHome_1040EZ.Flow;
import com.fentafen.AtHome_1040EZ.R;
import com.fentafen.AtHome_1040EZ.StandInApp;
import com.fentafen.AtHome_1040EZ.Wait;
import com.fentafen.AtHome_1040EZ.type.AnswerStore;
import com.fentafen.AtHome_1040EZ.type.GroupRecord;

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
        return Flow.top(Flow.next(from));
    }

    /** Done on a form; waits until it closes. */
    static void save(IncomeFormFragment form) {
        form.onOptionsItemSelected(new RoboMenuItem(R.id.menu_done));
        Wait.until(() -> form.getActivity().isFinishing());
    }

    /** The return the stand-in holds for this test's user. */
    static AnswerStore uploaded() {
        String user = StandInApp.tax.tokens.get(AppState.getInstance().getAppData().getAuthToken());
        return new AnswerStore(StandInApp.tax.returns.get(user));
    }

    static GroupRecord only(String group) {
        List<GroupRecord> records = uploaded().findRecords(group);
        assertEquals(1, records.size());
        return records.get(0);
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

        GroupRecord record = only("GLW2");
        assertEquals("Acme", record.getValue("BC_ENAME"));
        assertEquals("30000", record.getValue("W2_WAGES"));
        assertEquals("1", record.getValue("OWNER"));
        assertEquals("123456789", uploaded().getValue("GL/GLPERSONALINFO/TAXPAYER/SSN"));
        assertEquals("Ann", uploaded().getValue("GL/GLPERSONALINFO/TAXPAYER/NAME/FIRSTNAME"));

        IncomeFragment list = Flow.top(forms);
        list.refreshForms();
        assertTrue(Views.find(list.getView(), "Acme") != null);
        list.onOptionsItemSelected(new RoboMenuItem(R.id.menu_done));
        assertEquals("ActivityDashboard", Flow.next(forms).getClass().getSimpleName());
        assertTrue(StandInApp.tax.calls.contains("GenerateTaxSummary"));
    }
}
