/*
 * Walks the sign-in path from the welcome screen, through login and the security challenge, to the
 * screen each sign-in opens. The sign-in and tax services that StandInApp holds answer each step.
 * Tests seed those services with SignIn.newUser and StandInApp.tax fields: user data, e-file
 * status, users who are not EZ, returns and a down flag. Each outcome is read either from the
 * intent the welcome activity starts, through Steps.started, or from the alert that alertMessage
 * reads and dismisses. Tests that change shared StandInApp state restore it in finally blocks, so
 * later tests meet the default services.
 */
package com.fentafen.AtHome_1040EZ.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.fentafen.AtHome_1040EZ.Flow;
import com.fentafen.AtHome_1040EZ.R;
import com.fentafen.AtHome_1040EZ.StandInApp;
import com.fentafen.AtHome_1040EZ.Wait;
import com.fentafen.AtHome_1040EZ.ui.fragments.Steps;
import com.fentafen.AtHome_1040EZ.ui.fragments.createaccount.TermsAndConditionsFragment;
import com.fentafen.AtHome_1040EZ.ui.fragments.status.StatusOfReturnFragment;
import com.fentafen.AtHome_1040EZ.ui.phone.ActivityDashboard;
import com.fentafen.AtHome_1040EZ.util.AppUtils;

import java.util.LinkedHashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.SignInServer;

@RunWith(RobolectricTestRunner.class)
public class LoginFragmentTest {

    @Test
    public void signInShowsLoginWithLastUserNameAndBackReturns() {
        // Both preferences are written before the welcome opens, so the login screen can prefill
        // the name and clear lateSignIn.
        AppUtils.putStringPref("lastUserName", "login01");
        AppUtils.putBooleanPref("lateSignIn", true);
        WelcomeActivity welcome = Flow.welcome();
        assertTrue(Flow.top(welcome) instanceof WelcomeFragment);

        welcome.findViewById(R.id.btn_welcome_sign_in).performClick();
        LoginFragment login = Flow.top(welcome);
        assertEquals("login01", SignIn.text(login.getView(), R.id.username_layout).getText().toString());
        // The default of true means only a stored false passes this check.
        assertFalse(AppUtils.getBooleanPref("lateSignIn", true));
        // The action bar that welcome hides carries the "Sign in" action.
        assertTrue(welcome.getSupportActionBar().isShowing());
        // Focus moves to the password field after the name is prefilled, so the check waits for
        // it.
        Wait.until(() -> SignIn.text(login.getView(), R.id.password_layout).hasFocus());

        // onKeyDown must return true to show that welcome consumed Back. Back pops login and hides
        // the action bar again.
        assertTrue(welcome.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(Flow.top(welcome) instanceof WelcomeFragment);
        assertFalse(welcome.getSupportActionBar().isShowing());
    }

    @Test
    public void blankFieldsShowTheErrorList() {
        WelcomeActivity welcome = Flow.welcome();
        // A name of a single space counts as blank, just like an empty password.
        LoginFragment login = SignIn.submit(welcome, " ", "");

        // Both messages land in one errors_text view. The full text is passed to assertTrue so
        // that a failure shows it.
        String errors = ((TextView) login.getView().findViewById(R.id.errors_text)).getText().toString();
        assertTrue(errors, errors.contains(AppUtils.getStringResource("UsernameBlank")));
        assertTrue(errors, errors.contains(AppUtils.getStringResource("PasswordRequired")));
    }

    @Test
    public void wrongPasswordsShowInvalidCredentialsThenLockTheAccount() {
        SignIn.newUser("login07");
        WelcomeActivity welcome = Flow.welcome();
        LoginFragment login = SignIn.submit(welcome, "login07", "Wrong#123");
        // A wrong password keeps the name for the next sign-in.
        assertEquals("login07", AppUtils.getStringPref("lastUserName", null));
        // The first submit and two more Done taps each get InvalidCredentials, three wrong tries
        // in all. The fourth try uses the correct password and still gets SecurityAccountLock.
        for (int i = 0; i < 2; i++) {
            assertEquals(AppUtils.getStringResource("InvalidCredentials"), alertMessage());
            SignIn.tapMenu(welcome, R.id.menu_done);
        }
        assertEquals(AppUtils.getStringResource("InvalidCredentials"), alertMessage());
        SignIn.text(login.getView(), R.id.password_layout).setText(SignIn.PASSWORD);
        SignIn.tapMenu(welcome, R.id.menu_done);
        assertEquals(AppUtils.getStringResource("SecurityAccountLock"), alertMessage());
    }

    @Test
    public void signInWithTheServiceUnreachableSaysTheConnectionIsLost() throws Exception {
        WelcomeActivity welcome = Flow.welcome();
        // The sign-in server is stopped before the submit, so the login reports a lost connection.
        // The finally block puts a new SignInServer in place for later tests.
        StandInApp.signIn.stop();
        try {
            SignIn.submit(welcome, "login09", SignIn.PASSWORD);
            assertEquals(welcome.getString(R.string.error_connection_lost_text), alertMessage());
        } finally {
            StandInApp.signIn = new SignInServer();
        }
    }

    @Test
    public void firstSignInAnswersTheSecurityQuestionThenShowsTheEula() {
        SignIn.newUser("login04");
        WelcomeActivity welcome = Flow.welcome();
        SignIn.submit(welcome, "login04", SignIn.PASSWORD);

        // An empty answer is rejected and leaves the challenge on top, showing question 1. "Max"
        // is then rejected as not matching, and only ANSWER gets through.
        SignIn.answer(welcome, "");
        assertEquals(AppUtils.getStringResource("SecurityAnswerBlank"), alertMessage());
        SecurityChallengeFragment challenge = Flow.top(welcome);
        assertEquals("What was the name of your first pet?",
                ((TextView) challenge.getView().findViewById(R.id.txt_security_challenge_question)).getText().toString());

        SignIn.answer(welcome, "Max");
        assertEquals(AppUtils.getStringResource("SecurityAnswerNotMatch"), alertMessage());

        SignIn.answer(welcome, SignIn.ANSWER);
        // A correct answer makes welcome start an activity whose extras name
        // TermsAndConditionsFragment and set forceEULA.
        Intent next = Steps.started(welcome);
        assertEquals(TermsAndConditionsFragment.class.getName(), next.getStringExtra("classname"));
        assertTrue(next.getBooleanExtra("forceEULA", false));
        // The app login went to the tax service with the session of this user.
        assertTrue(StandInApp.tax.calls.contains("MobileGUALogin"));
        assertTrue(StandInApp.tax.tokens.containsValue("login04"));
    }

    @Test
    public void signInOnAKnownDeviceRoutesAsTheServiceAnswers() {
        SignIn.newUser("login05");
        WelcomeActivity first = Flow.welcome();
        SignIn.submit(first, "login05", SignIn.PASSWORD);
        SignIn.answer(first, SignIn.ANSWER);
        // The first sign-in answers the challenge, which makes the device known. Steps.started
        // consumes that intent so the later sign-ins read their own.
        Steps.started(first);

        // The device is known now: no question. A new user is shown the EULA.
        Intent eula = signInAgain("login05");
        assertEquals(TermsAndConditionsFragment.class.getName(), eula.getStringExtra("classname"));

        // EULA accepted, a return not filed: the status of return.
        LinkedHashMap<String, String> data = new LinkedHashMap<>();
        // With EULAAccepted at "1" and no filed return, the sign-in routes to the status of
        // return.
        data.put("EULAAccepted", "1");
        StandInApp.tax.userData.put("login05", data);
        Intent status = signInAgain("login05");
        assertEquals(StatusOfReturnFragment.class.getName(), status.getStringExtra("classname"));
        // Each getBooleanExtra default is the opposite of the expected value, so a missing extra
        // fails the check.
        assertTrue(status.getBooleanExtra("fromLogin", false));
        assertFalse(status.getBooleanExtra("isLocked", true));

        // Not a 1040EZ user: locked, to the status of return.
        StandInApp.tax.notEzUsers.add("login05");
        Intent locked = signInAgain("login05");
        assertEquals(StatusOfReturnFragment.class.getName(), locked.getStringExtra("classname"));
        assertTrue(locked.getBooleanExtra("isLocked", false));
        assertFalse(locked.getBooleanExtra("isEzUser", true));

        // The tax service down at the app login: back to welcome, signed out.
        WelcomeActivity welcome = Flow.welcome();
        // With the tax service down at the app login, welcome restarts itself and finishes this
        // instance. The flag is cleared in finally.
        StandInApp.tax.down = true;
        try {
            SignIn.submit(welcome, "login05", SignIn.PASSWORD);
            assertEquals(WelcomeActivity.class.getName(), Steps.started(welcome).getComponent().getClassName());
            assertTrue(welcome.isFinishing());
        } finally {
            StandInApp.tax.down = false;
        }

        // No status at all after the session reload: the dashboard.
        StandInApp.tax.notEzUsers.remove("login05");
        // The user is removed from notEzUsers first, or the locked path would win. An empty e-file
        // status map then sends the sign-in to ActivityDashboard.
        StandInApp.tax.efileStatus.put("login05", new LinkedHashMap<>());
        Intent dashboard = signInAgain("login05");
        assertEquals(ActivityDashboard.class.getName(), dashboard.getComponent().getClassName());
    }

    @Test
    public void firstSignInOfAUserWhoIsNotEzOpensTheLockedStatus() {
        SignIn.newUser("login08");
        // Being not EZ with the EULA accepted is set before the first sign-in, so the route taken
        // right after the challenge is the locked status.
        StandInApp.tax.notEzUsers.add("login08");
        LinkedHashMap<String, String> data = new LinkedHashMap<>();
        data.put("EULAAccepted", "1");
        StandInApp.tax.userData.put("login08", data);
        WelcomeActivity welcome = Flow.welcome();
        SignIn.submit(welcome, "login08", SignIn.PASSWORD);
        SignIn.answer(welcome, SignIn.ANSWER);

        Intent status = Steps.started(welcome);
        assertEquals(StatusOfReturnFragment.class.getName(), status.getStringExtra("classname"));
        assertTrue(status.getBooleanExtra("isLocked", false));
        assertFalse(status.getBooleanExtra("isEzUser", true));
    }

    @Test
    public void disqualifiedReturnAlertsAndGoesBackToWelcome() {
        SignIn.newUser("login06");
        WelcomeActivity first = Flow.welcome();
        SignIn.submit(first, "login06", SignIn.PASSWORD);
        SignIn.answer(first, SignIn.ANSWER);
        Steps.started(first);
        // The return with EZQUALIFIED="0" is seeded only after the first sign-in has finished.
        // Only the second sign-in meets it, which shows the dq_sign_in alert and restarts welcome.
        StandInApp.tax.efileStatus.put("login06", new LinkedHashMap<>());
        StandInApp.tax.returns.put("login06", "<TAXDATA EZQUALIFIED=\"0\"/>");

        WelcomeActivity welcome = Flow.welcome();
        SignIn.submit(welcome, "login06", SignIn.PASSWORD);
        assertEquals(welcome.getString(R.string.dq_sign_in), alertMessage());
        assertEquals(WelcomeActivity.class.getName(), Steps.started(welcome).getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void forgotUserPassOpensTheLeaveAppDialog() {
        WelcomeActivity welcome = Flow.welcome();
        welcome.findViewById(R.id.btn_welcome_sign_in).performClick();
        LoginFragment login = Flow.top(welcome);
        // The forgot link shows the leave-application alert. alertMessage taps its positive
        // button, which starts the view intent.
        login.getView().findViewById(R.id.forgot_userpass).performClick();

        assertEquals(welcome.getString(R.string.leave_application_text), alertMessage());
        Intent view = Steps.started(welcome);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(AppUtils.getStringResource("ForgotUserpassURL"), view.getDataString());
    }

    /** The message of the alert that shows next; its positive button is tapped. */
    static String alertMessage() {
        // getLatestAlertDialog still returns an alert that has been dismissed. The isShowing check
        // keeps this wait from accepting the previous alert.
        Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(alert).getMessage().toString();
        // Waiting until the tapped alert closes leaves the next alertMessage call to see only a
        // new alert.
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Wait.until(() -> !alert.isShowing());
        return message;
    }

    static Intent signInAgain(String name) {
        // A fresh welcome activity is used for each attempt. The result is the intent it starts,
        // left unstarted.
        WelcomeActivity welcome = Flow.welcome();
        SignIn.submit(welcome, name, SignIn.PASSWORD);
        return Steps.started(welcome);
    }
}
