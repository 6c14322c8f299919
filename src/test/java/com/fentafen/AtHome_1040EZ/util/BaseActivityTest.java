/*
 * Tests app behaviour that depends on elapsed time, advanced on Robolectric's main looper clock.
 * One test covers the keep-alive that sends UpdateSession when the app resumes long enough after
 * sign-in. The other covers the late sign-in notification posted while the dashboard stays paused.
 * open() turns the activity another one started into a controller, so the test can pause and
 * resume it. pass() moves the clock forward, and updates() counts keep-alive calls in the service
 * log.
 */
package com.fentafen.AtHome_1040EZ.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.fentafen.AtHome_1040EZ.Flow;
import com.fentafen.AtHome_1040EZ.R;
import com.fentafen.AtHome_1040EZ.StandInApp;
import com.fentafen.AtHome_1040EZ.Wait;
import com.fentafen.AtHome_1040EZ.ui.SecurityChallengeFragment;
import com.fentafen.AtHome_1040EZ.ui.SplashActivity;
import com.fentafen.AtHome_1040EZ.ui.fragments.baseutil.BaseFragment;
import com.fentafen.AtHome_1040EZ.ui.fragments.createaccount.CreateAccountFragment;
import com.fentafen.AtHome_1040EZ.ui.phone.BlockActivity;

import java.time.Duration;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

/** Session keep-alive and the late sign-in notification, on the clock the app reads. */
@RunWith(RobolectricTestRunner.class)
// Instrumented, the app's System.currentTimeMillis() follows Robolectric's clock.
@Config(instrumentedPackages = {"com.fentafen.AtHome_1040EZ.type", "com.fentafen.AtHome_1040EZ.util"})
public class BaseActivityTest {

    /** The activity that `from` starts, started with a controller to pause and resume it. */
    static ActivityController<? extends Activity> open(Activity from) throws Exception {
        // The start may happen after a background task, so the test waits for it.
        // getNextStartedActivity then removes that intent from the queue.
        Wait.until(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The class named in the intent is built with the same intent. asSubclass fails at once if
        // it is not an Activity, and setup() takes it through resume.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup();
    }

    static void pass(Duration time) {
        // idleFor moves the clock forward and runs every main-looper task that comes due in that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    static int updates() {
        // Counts every UpdateSession ever logged, so tests compare against a baseline.
        return Collections.frequency(StandInApp.tax.calls, "UpdateSession");
    }

    @Test
    public void sessionIsKeptAliveOnAResumeTwoMinutesAfterSignIn() throws Exception {
        // Registers the account that the login form below signs in with.
        StandInApp.signIn.addUser("keepalive", "Secret#123", "keep@example.com", 1, "rex");
        ActivityController<? extends Activity> welcome = open(Robolectric.buildActivity(SplashActivity.class).setup().get());
        welcome.get().findViewById(R.id.btn_welcome_sign_in).performClick();
        BaseFragment login = Flow.top(welcome.get());
        ((EditText) login.getView().findViewById(R.id.username_layout).findViewById(R.id.value)).setText("keepalive");
        ((EditText) login.getView().findViewById(R.id.password_layout).findViewById(R.id.value)).setText("Secret#123");
        login.onOptionsItemSelected(new RoboMenuItem(R.id.menu_done));
        // Reaching the security challenge means the sign-in call has succeeded, so the session
        // clock has started.
        Wait.until(() -> Flow.top(welcome.get()) instanceof SecurityChallengeFragment);
        int before = updates();

        welcome.pause();
        pass(Duration.ofMinutes(1));
        welcome.resume();
        // An absence cannot be waited for, so a fixed half second gives any background keep-alive
        // time to appear. With one minute elapsed, none may appear.
        Thread.sleep(500);
        assertEquals(before, updates());

        welcome.pause();
        // Two more minutes bring the elapsed time to three minutes since the baseline. The resume
        // must then send exactly one UpdateSession.
        pass(Duration.ofMinutes(2));
        welcome.resume();
        Wait.until(() -> updates() == before + 1);
    }

    @Test
    public void lateSignInNotificationOpensCreateAccount() throws Exception {
        Activity welcome = Flow.welcome();
        // This is the late-account path: welcome, then terms, then accepting the terms starts the
        // dashboard.
        welcome.findViewById(R.id.btn_welcome_late_account).performClick();
        Activity terms = Flow.next(welcome);
        terms.findViewById(R.id.checkbox_terms_and_conditions_agreement).performClick();
        ActivityController<? extends Activity> dashboard = open(terms);
        NotificationManager notifications = (NotificationManager) dashboard.get().getSystemService(Context.NOTIFICATION_SERVICE);

        dashboard.pause();
        // A short pause followed by a resume, then 12 seconds while resumed, must not post
        // notification 1122.
        pass(Duration.ofSeconds(5));
        dashboard.resume();
        pass(Duration.ofSeconds(12));
        assertNull(shadowOf(notifications).getNotification(1122));

        dashboard.pause();
        // Staying paused for 12 seconds posts notification 1122. Its tap intent opens
        // BlockActivity, which shows the create-account screen.
        pass(Duration.ofSeconds(12));
        Notification late = shadowOf(notifications).getNotification(1122);
        Intent tap = shadowOf(late.contentIntent).getSavedIntent();
        assertEquals(BlockActivity.class.getName(), tap.getComponent().getClassName());
        Activity create = Robolectric.buildActivity(BlockActivity.class, tap).setup().get();
        assertTrue(Flow.top(create) instanceof CreateAccountFragment);
    }
}
