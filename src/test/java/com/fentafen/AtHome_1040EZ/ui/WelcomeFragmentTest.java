package com.fentafen.AtHome_1040EZ.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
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

/** The welcome screen's own decisions from the settings the splash loads. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeFragmentTest {

    static AlertDialog dialog() {
        Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        Wait.until(() -> true);
    }

    @Test
    public void appBelowMinimumVersionMustUpgrade() {
        StandInApp.tax.configItems.put("MinAppVersion", "1.5");
        try {
            WelcomeActivity welcome = Flow.welcome();
            AlertDialog upgrade = dialog();
            assertEquals(welcome.getString(R.string.update_required), shadowOf(upgrade).getTitle().toString());
            click(upgrade, AlertDialog.BUTTON_POSITIVE);
            Intent store = shadowOf(welcome).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertEquals("market://details?id=com.fentafen.AtHome_1040EZ", store.getDataString());
            assertTrue(welcome.isFinishing());

            ShadowAlertDialog.reset();
            welcome = Flow.welcome();
            click(dialog(), AlertDialog.BUTTON_NEGATIVE);
            assertTrue(welcome.isFinishing());
            assertNull(shadowOf(welcome).getNextStartedActivity());
        } finally {
            StandInApp.tax.configItems.put("MinAppVersion", "1.0");
        }
    }

    @Test
    public void offSeasonShowsItsScreenWithTheWebsiteLink() {
        StandInApp.tax.configItems.put("OffSeason", "true");
        try {
            WelcomeActivity welcome = Flow.welcome();
            Activity block = Flow.next(welcome);
            assertTrue(welcome.isFinishing());
            assertTrue(Flow.top(block) instanceof OffSeasonFragment);

            block.findViewById(R.id.txt_website_online).performClick();
            click(dialog(), AlertDialog.BUTTON_POSITIVE);
            Intent site = shadowOf(block).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, site.getAction());
            assertEquals("http://taxprep.example/", site.getDataString());
        } finally {
            StandInApp.tax.configItems.put("OffSeason", "false");
        }
    }

    @Test
    public void rootedDeviceIsWarnedUntilAcknowledged() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Wait.until(() -> shadowOf(splash).peekNextStartedActivity() != null);
        // What the splash sends when it finds su on the device.
        Intent rooted = shadowOf(splash).getNextStartedActivity().putExtra("isRootedDevice", true);

        try {
            WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, rooted).setup().get();
            click(dialog(), AlertDialog.BUTTON_NEGATIVE);
            assertTrue(welcome.isFinishing());

            ShadowAlertDialog.reset();
            welcome = Robolectric.buildActivity(WelcomeActivity.class, rooted).setup().get();
            AlertDialog warning = dialog();
            click(warning, AlertDialog.BUTTON_POSITIVE);
            assertFalse(welcome.isFinishing());
            assertTrue(AppUtils.getBooleanPref("rootedDeviceAcknowledgement", false));

            Robolectric.buildActivity(WelcomeActivity.class, rooted).setup();
            Wait.until(() -> true);
            assertSame(warning, ShadowAlertDialog.getLatestAlertDialog());
        } finally {
            // AppUtils keeps one app's preferences for the whole sandbox.
            AppUtils.putBooleanPref("rootedDeviceAcknowledgement", false);
        }
    }
}
