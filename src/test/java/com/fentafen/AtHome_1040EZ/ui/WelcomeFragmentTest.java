/*
 * Checks the welcome screen's start-up branches. Each branch is driven by
 * StandInApp.tax.configItems or by the isRootedDevice extra: the privacy link, an outdated app,
 * the off season and the rooted-device warning. Every config change is restored in a finally
 * block. Alerts are read with LoginFragmentTest.alertMessage, and started intents are taken with
 * Steps.started.
 */
package com.fentafen.AtHome_1040EZ.ui;

import static com.fentafen.AtHome_1040EZ.ui.LoginFragmentTest.alertMessage;
import static com.fentafen.AtHome_1040EZ.ui.fragments.Steps.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.fentafen.AtHome_1040EZ.Flow;
import com.fentafen.AtHome_1040EZ.R;
import com.fentafen.AtHome_1040EZ.StandInApp;
import com.fentafen.AtHome_1040EZ.Wait;
import com.fentafen.AtHome_1040EZ.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class WelcomeFragmentTest {

    @Test
    public void privacyLinkOpensTheLeaveAppDialog() {
        WelcomeActivity welcome = Flow.welcome();
        welcome.findViewById(R.id.txt_welcome_privacy_policy).performClick();

        assertEquals(welcome.getString(R.string.leave_application_text), alertMessage());
        // The intent starts only after alertMessage has tapped the positive button of the
        // leave-application alert.
        Intent view = started(welcome);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(AppUtils.getStringResource("PrivacyURL"), view.getDataString());
    }

    @Test
    public void outdatedAppExitsOrOpensTheStorePage() {
        // With MinAppVersion at "2.0", welcome opens with a dialog. Its negative button finishes
        // the app; its positive button opens the store page and also finishes.
        StandInApp.tax.configItems.put("MinAppVersion", "2.0");
        try {
            WelcomeActivity cancel = Flow.welcome();
            tap(AlertDialog.BUTTON_NEGATIVE);
            assertTrue(cancel.isFinishing());

            WelcomeActivity upgrade = Flow.welcome();
            tap(AlertDialog.BUTTON_POSITIVE);
            assertEquals("market://details?id=com.fentafen.AtHome_1040EZ", started(upgrade).getDataString());
            assertTrue(upgrade.isFinishing());
        } finally {
            StandInApp.tax.configItems.put("MinAppVersion", "1.0");
        }
    }

    @Test
    public void offSeasonShowsItsScreenWithTheWebsiteLink() {
        StandInApp.tax.configItems.put("OffSeason", "true");
        try {
            WelcomeActivity welcome = Flow.welcome();
            // With OffSeason at "true", welcome starts the off-season screen and finishes itself.
            Activity offSeason = Flow.next(welcome);
            assertTrue(welcome.isFinishing());
            assertTrue(Flow.top(offSeason) instanceof OffSeasonFragment);

            offSeason.findViewById(R.id.txt_website_online).performClick();
            assertEquals(offSeason.getString(R.string.leave_application_text), alertMessage());
            assertEquals("http://taxprep.example/", started(offSeason).getDataString());
        } finally {
            StandInApp.tax.configItems.put("OffSeason", "false");
        }
    }

    @Test
    public void rootedDeviceWarningClosesOrIsAcknowledgedOnce() {
        try {
            WelcomeActivity refuse = rootedWelcome();
            // The first rooted start shows the warning, and refusing it finishes welcome.
            assertEquals(refuse.getString(R.string.rooted_device_content), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
            tap(AlertDialog.BUTTON_NEGATIVE);
            assertTrue(refuse.isFinishing());

            WelcomeActivity accept = rootedWelcome();
            tap(AlertDialog.BUTTON_POSITIVE);
            assertFalse(accept.isFinishing());
            // Accepting keeps welcome open and stores the acknowledgement.
            assertTrue(AppUtils.getBooleanPref("rootedDeviceAcknowledgement", false));

            // reset clears the last recorded dialog. The null check then proves the third rooted
            // start showed no warning.
            ShadowAlertDialog.reset();
            rootedWelcome();
            assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
        } finally {
            // AppUtils keeps one app's preferences for the whole sandbox.
            AppUtils.putBooleanPref("rootedDeviceAcknowledgement", false);
        }
    }

    /** The welcome screen as the splash opens it on a rooted device (it adds isRootedDevice). */
    private static WelcomeActivity rootedWelcome() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash's started intent gets the extra, and welcome is built from it as the splash
        // would open it.
        Intent intent = started(splash).putExtra("isRootedDevice", true);
        return Robolectric.buildActivity(WelcomeActivity.class, intent).setup().get();
    }

    /** Taps a button of the dialog that shows. */
    private static void tap(int which) {
        // Only a showing dialog is accepted, so a button on an older, dismissed dialog is never
        // tapped.
        Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        Wait.until(() -> true);
    }
}
