/*
 * Drives the state part of a trial account: the state questions, the state return, the gating
 * questions and the screens for a state that is not open yet or has no e-file. stateInfo sets up
 * what the service returns for a state before the flow starts, and the checks read the service's
 * call log, uploaded returns, saved user data and opt-ins. User data is saved by the app off the
 * test thread, so savedUserData polls for it instead of reading it once. Each test builds its own
 * activities through Steps and Flow and reads the resulting intents' "classname" extra to tell the
 * BlockActivity screens apart.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.state;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.fentafen.AtHome_1040EZ.AppState;
import com.fentafen.AtHome_1040EZ.Flow;
import com.fentafen.AtHome_1040EZ.R;
import com.fentafen.AtHome_1040EZ.StandInApp;
import com.fentafen.AtHome_1040EZ.Wait;
import com.fentafen.AtHome_1040EZ.ui.Dashboards;
import com.fentafen.AtHome_1040EZ.ui.fragments.Steps;
import com.fentafen.AtHome_1040EZ.ui.fragments.createaccount.DisqualificationFragment;
import com.fentafen.AtHome_1040EZ.ui.phone.ActivityDashboard;
import com.fentafen.AtHome_1040EZ.ui.phone.BlockActivity;
import com.fentafen.AtHome_1040EZ.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class StateFlowTest {

    /** GetStateInfo's answer for a state: its e-file support and the date it opens. */
    private static void stateInfo(String code, String efile, String available) {
        // A fresh map replaces any earlier entry for the code, so a test sees just these two keys
        // for that state.
        Map<String, String> info = new HashMap<>();
        info.put("SupportEfileInd", efile);
        info.put("AvailableDateForAndroid", available);
        StandInApp.tax.stateInfo.put(code, info);
    }

    private static String className(Intent intent) {
        return intent.getStringExtra("classname");
    }

    /** Waits for the service to hold this user data value (the app saves it on its own thread). */
    private static void savedUserData(String key, String value) {
        // getOrDefault gives an empty map while the user has nothing saved, so the wait keeps
        // polling rather than failing; value is the receiver of equals, so a missing key just
        // reads as not yet saved.
        Wait.until(() -> value.equals(StandInApp.tax.userData.getOrDefault(Dashboards.user(), new HashMap<>()).get(key)));
    }

    @Test
    public void questionsDisqualifyOrOpenTheStateReturn() {
        // GA supports e-file with an opening date already reached, so its questions lead on to the
        // state return.
        stateInfo("GA", "true", "2015-01-20T00:00:00");
        Activity dashboard = Flow.trialDashboard();
        assertTrue(Flow.top(Steps.personalInfoDone(dashboard, Steps.taxData("GA", ""))) instanceof StateQuestionsFragment);
        // Back on the dashboard, the drawer's state item opens them as well.
        Dashboards.resume(dashboard);
        Activity questions = Dashboards.open(dashboard, "stateinformation");

        // Ticking other-state income disqualifies the user; the reason sent is the generic income
        // text with its periods removed.
        Steps.tick("otherStateIncome");
        Steps.menu(questions, R.id.menu_done);
        Intent disqualified = Steps.started(questions);
        assertEquals(DisqualificationFragment.class.getName(), className(disqualified));
        assertEquals(AppUtils.getStringResource("genericIncomeDisqualification").replace(".", ""),
                disqualified.getStringExtra("reason"));

        // Ticking again clears the answer, and Done now opens the state return.
        Steps.tick("otherStateIncome");
        Steps.menu(questions, R.id.menu_done);
        assertTrue(Flow.top(Flow.next(questions)) instanceof StateFragment);
    }

    @Test
    public void stateReturnDoneDerivesAnswersSummarizesAndUploads() {
        stateInfo("GA", "true", "2015-01-20T00:00:00");
        Activity questions = Steps.stateQuestions("GA");
        Steps.menu(questions, R.id.menu_done);
        Activity state = Flow.next(questions);
        Steps.tick("gaLowIncome");
        // Recording the call log's size lets the checks below see only calls made by the state
        // screen's Done.
        int mark = StandInApp.tax.calls.size();

        // Without a county, Done shows the County error, starts nothing and makes no service call,
        // so the log size is unchanged.
        Steps.menu(state, R.id.menu_done);
        assertTrue(((TextView) state.findViewById(R.id.errors_text)).getText().toString().contains("County"));
        assertNull(shadowOf(state).getNextStartedActivity());
        assertEquals(mark, StandInApp.tax.calls.size());

        Steps.type("gaCounty", "Bibb");
        Steps.menu(state, R.id.menu_done);

        assertTrue(Flow.top(Flow.next(state)) instanceof StateGatingFragment);
        List<String> calls = StandInApp.tax.calls.subList(mark, StandInApp.tax.calls.size());
        // The tax summary must be generated before the return is uploaded.
        assertTrue(calls.toString(), calls.indexOf("GenerateTaxSummary") >= 0
                && calls.indexOf("GenerateTaxSummary") < calls.indexOf("UploadTaxReturn"));
        // The uploaded return must hold the GA500 form, then the typed county, then Q_FOOD set to
        // 1, the value the app gave after the gaLowIncome tick.
        assertTrue(StandInApp.tax.returns.get(Dashboards.user()).matches(".*<GA500[^>]*>.*<COUNTY [^>]*VALUE=\"Bibb\".*<Q_FOOD [^>]*VALUE=\"1\".*"));
        savedUserData("FILEFEDONLY", "false");
        savedUserData("FILINGSTATE", "GA");
    }

    @Test
    public void qualificationDisqualifiesOrFinishesTheState() {
        stateInfo("GA", "true", "2015-01-20T00:00:00");
        Activity questions = Steps.stateQuestions("GA");
        // The screen the state return's Done opens.
        Activity gating = Steps.start(new Intent(questions, BlockActivity.class)
                .putExtra("classname", StateGatingFragment.class.getName()));

        Steps.tick("gaPartYear");
        Steps.menu(gating, R.id.menu_done);
        Intent disqualified = Steps.started(gating);
        assertEquals(DisqualificationFragment.class.getName(), className(disqualified));
        assertEquals("You lived outside Georgia for part of 2014", disqualified.getStringExtra("reason"));
        // The filing state is saved even when the user is disqualified.
        savedUserData("FILINGSTATE", "GA");

        Steps.tick("gaPartYear");
        Steps.menu(gating, R.id.menu_done);
        // Clearing the part-year answer finishes the gating screen, returns to the dashboard and
        // marks the state in the answers with STE="1".
        assertEquals(ActivityDashboard.class.getName(), Steps.started(gating).getComponent().getClassName());
        assertTrue(gating.isFinishing());
        assertTrue(AppState.getInstance().getAppData().getAnswerStore().toXml().contains("STE=\"1\""));
    }

    @Test
    public void stateNotYetAvailableFilesFederalOnlyOrAlertsWhenReady() {
        // An opening date not yet reached makes the state return forward to the unavailable screen
        // and finish.
        stateInfo("NC", "true", "2099-01-02T00:00:00");
        Activity questions = Steps.stateQuestions("NC");
        Steps.menu(questions, R.id.menu_done);
        Activity state = Flow.next(questions);
        Intent unavailable = Steps.started(state);
        assertEquals(StateUnavailableFragment.class.getName(), className(unavailable));
        assertTrue(state.isFinishing());

        // The same intent is started twice to cover both choices on the unavailable screen.
        Activity federalOnly = Steps.start(unavailable);
        federalOnly.findViewById(R.id.continue_without_state).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(ActivityDashboard.class.getName(), Steps.started(federalOnly).getComponent().getClassName());
        // Going on without the state saves FILEFEDONLY as true and sets OPTOUT="1" in the answers.
        savedUserData("FILEFEDONLY", "true");
        assertTrue(AppState.getInstance().getAppData().getAnswerStore().toXml().contains("OPTOUT=\"1\""));

        Activity alert = Steps.start(unavailable);
        alert.findViewById(R.id.back_to_dashboard).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(ActivityDashboard.class.getName(), Steps.started(alert).getComponent().getClassName());
        // Asking to be alerted records the user and state as an opt-in on the service and saves
        // FILEFEDONLY as false.
        Wait.until(() -> StandInApp.tax.stateOptIns.contains(Dashboards.user() + " NC"));
        savedUserData("FILEFEDONLY", "false");
    }

    @Test
    public void stateWithAnUnreadableDateIsNotYetAvailable() {
        // An empty opening date is treated the same as one not yet reached.
        stateInfo("NC", "true", "");
        Activity questions = Steps.stateQuestions("NC");
        Steps.menu(questions, R.id.menu_done);
        assertEquals(StateUnavailableFragment.class.getName(), className(Steps.started(Flow.next(questions))));
    }

    @Test
    public void stateWithoutEfileShowsInformationThenDashboard() {
        // TX does not support e-file, so the state return goes to the no-income screen, which
        // names the state; Done there returns to the dashboard and saves TX as the filing state.
        stateInfo("TX", "false", "2015-01-20T00:00:00");
        Activity questions = Steps.stateQuestions("TX");
        Steps.menu(questions, R.id.menu_done);
        Activity state = Flow.next(questions);
        Activity noIncome = Flow.next(state);
        assertTrue(Flow.top(noIncome) instanceof StateNoIncomeFragment);
        assertTrue(((TextView) noIncome.findViewById(R.id.desc_text)).getText().toString().contains("Texas"));

        Steps.menu(noIncome, R.id.menu_done);

        assertEquals(ActivityDashboard.class.getName(), Steps.started(noIncome).getComponent().getClassName());
        savedUserData("FILINGSTATE", "TX");
    }
}
