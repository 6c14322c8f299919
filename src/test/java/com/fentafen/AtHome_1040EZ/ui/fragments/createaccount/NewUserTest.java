/*
 * Robolectric tests follow a new user from Welcome through terms, trial account, account creation,
 * forced EULA and disqualification. They check screens, dialogs and preferences, and what the
 * TaxServer TAX recorded: calls, returns keyed by user, user data and e-mails. Most tests take a
 * call count before an action and read only later calls through callsSince. The helpers at the end
 * open the terms from Welcome, read drawer labels and form errors, and run a sign-in through the
 * registered manager that waits for its callback. A test that sets TAX.down puts it back in a
 * finally block.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.createaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.fentafen.AtHome_1040EZ.AppState;
import com.fentafen.AtHome_1040EZ.Flow;
import com.fentafen.AtHome_1040EZ.R;
import com.fentafen.AtHome_1040EZ.StandInApp;
import com.fentafen.AtHome_1040EZ.Wait;
import com.fentafen.AtHome_1040EZ.ui.DashboardFragment;
import com.fentafen.AtHome_1040EZ.ui.Dashboards;
import com.fentafen.AtHome_1040EZ.ui.SecurityChallengeFragment;
import com.fentafen.AtHome_1040EZ.ui.SignIn;
import com.fentafen.AtHome_1040EZ.ui.WelcomeActivity;
import com.fentafen.AtHome_1040EZ.ui.phone.ActivityDashboard;
import com.fentafen.AtHome_1040EZ.ui.phone.BlockActivity;
import com.fentafen.AtHome_1040EZ.util.AppUtils;
import com.fentafen.gua.authentication.ObtainShibbolethSessionDelegate;
import com.fentafen.gua.authentication.saml.Fingerprint;
import com.fentafen.gua.authentication.saml.ShibbolethSession;
import com.fentafen.gua.errors.GUAError;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.TaxServer;

/** A new user's path: get started, terms, create account, forced EULA, disqualification. */
@RunWith(RobolectricTestRunner.class)
public class NewUserTest {

    /**
     * The same object StandInApp.tax refers to; earlier steps have already added calls, so tests
     * count from a mark.
     */
    static final TaxServer TAX = StandInApp.tax;

    @Test
    public void getStartedAcceptsTermsIntoTrialDashboard() {
        int before = TAX.calls.size();
        Activity dashboard = Flow.trialDashboard();

        assertTrue(dashboard instanceof ActivityDashboard);
        List<String> calls = callsSince(before);
        // retainAll keeps only these three names, in the order they were recorded. The equality
        // check therefore proves each happened exactly once and in this order, whatever other
        // calls came between.
        calls.retainAll(Arrays.asList("CreateTrialAccount", "GetTaxReturn", "UploadTaxReturn"));
        assertEquals(Arrays.asList("CreateTrialAccount", "GetTaxReturn", "UploadTaxReturn"), calls);
        String trial = Dashboards.user();
        assertTrue(trial.startsWith("trial-"));
        assertTrue(TAX.returns.get(trial).contains("EZQUALIFIED=\"1\""));
        assertTrue(TAX.returns.get(trial).contains("<STATE_1 SOURCE=\"A\" VALUE=\"\""));
        // A trial user is offered sign-in and account creation in the right drawer.
        assertTrue(AppUtils.getBooleanPref("lateSignIn", false));
        // Drawer position 2 is the create-account entry; the later tests open the account form by
        // clicking that same position.
        assertEquals(dashboard.getString(R.string.create_an_account), drawerLabel(dashboard, 2));
    }

    @Test
    public void termsLinksLeaveTheAppAndBackReturnsToWelcome() {
        Activity terms = terms();

        terms.findViewById(R.id.tax_program_agreement).performClick();
        AlertDialog leave = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(terms.getString(R.string.leave_application_text), shadowOf(leave).getMessage().toString());
        leave.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // peekNextStartedActivity leaves the intent queued; the next line's getNextStartedActivity
        // takes it off, so the privacy check sees only its own start.
        Wait.until(() -> shadowOf(terms).peekNextStartedActivity() != null);
        Intent browser = shadowOf(terms).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(AppUtils.getStringResource("EULAURL"), browser.getDataString());

        terms.findViewById(R.id.privacy_policy).performClick();
        leave = ShadowAlertDialog.getLatestAlertDialog();
        leave.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Wait.until(() -> shadowOf(terms).peekNextStartedActivity() != null);
        assertEquals(AppUtils.getStringResource("PrivacyURL"), shadowOf(terms).getNextStartedActivity().getDataString());

        // Back is consumed and returns to Welcome, finishing the terms screen.
        assertTrue(terms.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(WelcomeActivity.class.getName(), shadowOf(terms).getNextStartedActivity().getComponent().getClassName());
        assertTrue(terms.isFinishing());
    }

    @Test
    public void acceptWithServiceDownShowsErrorAndStays() {
        Activity terms = terms();
        TAX.down = true;
        try {
            terms.findViewById(R.id.checkbox_terms_and_conditions_agreement).performClick();
            Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        } finally {
            TAX.down = false;
        }
        // Accepting while the service is down shows the connection-lost message and starts
        // nothing.
        assertEquals(terms.getString(R.string.error_connection_lost_text),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(terms).getNextStartedActivity());
    }

    @Test
    public void createAccountFromTrialDashboard() {
        Activity dashboard = Flow.trialDashboard();
        String trial = Dashboards.user();
        ListView right = (ListView) dashboard.findViewById(R.id.rhs_drawer_listview);
        right.getAdapter().getView(2, null, right).performClick();
        CreateAccountFragment form = Flow.top(dashboard);

        // Empty fields: one message each, and no account request.
        form.onOptionsItemSelected(new RoboMenuItem(R.id.menu_done));
        String errors = errors(form);
        assertTrue(errors, errors.contains(AppUtils.getStringResource("EmailBlank")));
        assertTrue(errors, errors.contains(AppUtils.getStringResource("SecurityQuestionRequired")));

        SignIn.pickQuestion(dashboard, form);
        assertEquals(5, form.securityQuestionId);
        assertEquals(dashboard.getString(R.string.question_5), form.securityQuestionValue.getText().toString());

        // A password that does not match its confirmation leaves exactly one bullet line in the
        // errors: the password-match message.
        SignIn.fill(form, "newuser11", "Secret#124");
        form.onOptionsItemSelected(new RoboMenuItem(R.id.menu_done));
        assertEquals("\u2022 " + AppUtils.getStringResource("PasswordMustMatchConfirm"), errors(form));

        SignIn.fill(form, "newuser11", "Secret#123");
        int before = TAX.calls.size();
        form.onOptionsItemSelected(new RoboMenuItem(R.id.menu_done));
        assertTrue(Flow.next(dashboard) instanceof ActivityDashboard);

        // Creating the account from a trial updates the trial account and uploads the return.
        assertTrue(callsSince(before).containsAll(Arrays.asList("UpdateTrialAccount", "UploadTaxReturn")));
        // The trial's return now belongs to the signed-in user, with the e-mail of the form.
        String signedIn = Dashboards.user();
        // The return moves from the trial's key to the signed-in user's key and stays qualified.
        // The trial flag is cleared and the user name is kept for the next sign-in.
        assertFalse(TAX.returns.containsKey(trial));
        assertTrue(TAX.returns.get(signedIn).contains("VALUE=\"newuser11@mail.example\""));
        assertTrue(TAX.returns.get(signedIn).contains("EZQUALIFIED=\"1\""));
        assertFalse(AppUtils.getBooleanPref("lateSignIn", true));
        assertEquals("newuser11", AppUtils.getStringPref("lastUserName", ""));
        // The account exists, and the app's answer to the first challenge made this device trusted.
        assertEquals("authenticated", signIn("newuser11", "Secret#123"));

        // On another device the sign-in asks the question picked on the form.
        Fingerprint.updateOrCreateFingerprint("newuser11", "another device");
        WelcomeActivity welcome = Flow.welcome();
        SignIn.submit(welcome, "newuser11", "Secret#123");
        Wait.until(() -> Flow.top(welcome) instanceof SecurityChallengeFragment);
        TextView question = Flow.top(welcome).getView().findViewById(R.id.txt_security_challenge_question);
        assertEquals(dashboard.getString(R.string.question_5), question.getText().toString());
    }

    @Test
    public void pausedTrialNotificationOpensAccountFormThatReloadsTheProfile() {
        Activity dashboard = Flow.trialDashboard();
        // Pausing the trial dashboard and letting the main looper run 12 seconds of delayed work
        // posts notification 1122. Its pending intent holds the intent that reopens the account
        // form.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(dashboard);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        NotificationManager notifications = (NotificationManager) dashboard.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = shadowOf(shadowOf(notifications).getNotification(1122).contentIntent).getSavedIntent();

        // The app was restarted from the notification: the profile is gone and is loaded again.
        AppState.getInstance().setProfile(null);
        int before = TAX.calls.size();
        Activity account = Robolectric.buildActivity(BlockActivity.class, intent).setup().get();
        assertTrue(Flow.top(account) instanceof CreateAccountFragment);
        Wait.until(() -> AppState.getInstance().getProfile() != null);
        assertTrue(callsSince(before).containsAll(Arrays.asList("GetMobileConfigXml", "GetMobileConfigItems")));
        assertEquals("2014", AppState.getInstance().getSettings().getCurrentTaxYear());
    }

    @Test
    public void takenUserNameShowsTheServerMessage() {
        // Registers the name first, so the account request for it fails on the server.
        SignIn.newUser("taken11");
        Activity dashboard = Flow.trialDashboard();
        ListView right = (ListView) dashboard.findViewById(R.id.rhs_drawer_listview);
        right.getAdapter().getView(2, null, right).performClick();
        CreateAccountFragment form = Flow.top(dashboard);
        SignIn.pickQuestion(dashboard, form);
        SignIn.fill(form, "taken11", "Secret#123");

        form.onOptionsItemSelected(new RoboMenuItem(R.id.menu_done));
        // Polls until the server's username-taken message appears; the user stays a trial and no
        // screen starts.
        Wait.until(() -> errors(form).contains(AppUtils.getStringResource("UsernameTaken")));
        assertTrue(Dashboards.user().startsWith("trial-"));
        assertNull(shadowOf(dashboard).getNextStartedActivity());
    }

    @Test
    public void forcedEulaAfterLogin() {
        SignIn.newUser("eulauser11");
        WelcomeActivity welcome = Flow.welcome();
        SignIn.submit(welcome, "eulauser11", SignIn.PASSWORD);
        SignIn.answer(welcome, SignIn.ANSWER);

        // The login's MobileGUALogin answer says ShowEULA: the terms open as a forced EULA.
        Activity terms = Flow.next(welcome);
        assertTrue(Flow.top(terms) instanceof TermsAndConditionsFragment);
        assertTrue(terms.getIntent().getBooleanExtra("forceEULA", false));
        int before = TAX.calls.size();
        terms.findViewById(R.id.checkbox_terms_and_conditions_agreement).performClick();

        // The stored return has no EZQUALIFIED, which counts as qualified: the dashboard opens.
        assertTrue(Flow.next(terms) instanceof ActivityDashboard);
        assertTrue(terms.isFinishing());
        String user = Dashboards.user();
        // Polls until the server's stored user data for this user has EULAAccepted "1"; the call
        // list then shows the save and the reloads of user data and returns.
        Wait.until(() -> TAX.userData.containsKey(user) && "1".equals(TAX.userData.get(user).get("EULAAccepted")));
        assertTrue(callsSince(before).containsAll(
                Arrays.asList("SaveUserData", "GetUserData", "GetTaxReturn", "GetListOfTaxReturns")));
        assertTrue(AppState.getInstance().getTaxItems() != null);
    }

    @Test
    public void disqualifiedTrialUserSavesCreatesAccountAndEndsAtTransition() {
        Activity dashboard = Flow.trialDashboard();
        String trial = Dashboards.user();
        // A summary over the limit makes filing disqualify the return.
        AppState.getInstance().getAppData().getAnswerStore().setValue("FD/FD1040/FD_TAXABLEINCOME", "150000");
        ((DashboardFragment) Flow.top(dashboard)).showFileReturn();
        Activity disqualified = Flow.next(dashboard);
        assertTrue(Flow.top(disqualified) instanceof DisqualificationFragment);

        disqualified.findViewById(R.id.txt_disqualification_save_continue).performClick();
        // A trial user must create an account first; the transition screen comes after it.
        Activity account = Flow.next(disqualified);
        // Save and continue uploads the trial's return with EZQUALIFIED "0" and opens the account
        // form with the "disqualify" extra set.
        assertTrue(TAX.returns.get(trial).contains("EZQUALIFIED=\"0\""));
        assertTrue(account.getIntent().getBooleanExtra("disqualify", false));
        CreateAccountFragment form = Flow.top(account);
        SignIn.pickQuestion(account, form);
        SignIn.fill(form, "dquser11", "Secret#123");
        form.onOptionsItemSelected(new RoboMenuItem(R.id.menu_done));

        Activity transition = Flow.next(account);
        assertTrue(Flow.top(transition) instanceof TransitionCompleteFragment);
        String user = Dashboards.user();
        Wait.until(() -> TAX.emails.contains(user + " TriggerDisqualificationEmail"));
        // Creating the account kept the return disqualified.
        assertTrue(TAX.returns.get(user).contains("EZQUALIFIED=\"0\""));

        // Back on the transition screen returns to Welcome.
        assertTrue(transition.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(WelcomeActivity.class.getName(), shadowOf(transition).getNextStartedActivity().getComponent().getClassName());

        // Its button clears the session, goes to Welcome and opens the web sign-in for the tax year.
        transition.findViewById(R.id.txt_disqualification_save_continue).performClick();
        // The browser opens over Welcome (the last started comes first).
        assertTrue(shadowOf(transition).getNextStartedActivity().getDataString().contains("TaxYear=2014"));
        assertEquals(WelcomeActivity.class.getName(), shadowOf(transition).getNextStartedActivity().getComponent().getClassName());
        assertNull(AppState.getInstance().getAppData().getAnswerStore());
        assertTrue(transition.isFinishing());
    }

    /** The operations the tax stand-in received since the count `before` (it records them under its lock). */
    static List<String> callsSince(int before) {
        synchronized (TAX) {
            return new ArrayList<>(TAX.calls.subList(before, TAX.calls.size()));
        }
    }

    /**
     * The late-account button on Welcome opens the terms screen, which is returned.
     */
    static Activity terms() {
        WelcomeActivity welcome = Flow.welcome();
        welcome.findViewById(R.id.btn_welcome_late_account).performClick();
        return Flow.next(welcome);
    }

    /**
     * Builds the row with a null convertView, so it reads a fresh view from the adapter rather
     * than the one on screen.
     */
    static String drawerLabel(Activity dashboard, int position) {
        ListView list = (ListView) dashboard.findViewById(R.id.rhs_drawer_listview);
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.text)).getText().toString();
    }

    static String errors(CreateAccountFragment form) {
        return ((TextView) form.getView().findViewById(R.id.errors_text)).getText().toString();
    }

    /** A sign-in through the registered manager: "authenticated", "question" or "failed". */
    static String signIn(String name, String password) {
        // A one-element array lets the callbacks set the result, since a local captured by an
        // inner class must be effectively final.
        String[] result = new String[1];
        StandInApp.manager().obtainShibbolethSession(name, password, new ObtainShibbolethSessionDelegate() {
            // Leaves the result null, so the wait below goes on until one of the other three
            // callbacks sets it.
            public void callSucceeded() {
            }

            public void callFailed(GUAError error) {
                result[0] = "failed";
            }

            public void userAuthenticated(ShibbolethSession session) {
                result[0] = "authenticated";
            }

            public void securityAnswerRequired(String question, String authRequest) {
                result[0] = "question";
            }
        });
        Wait.until(() -> result[0] != null);
        return result[0];
    }
}
