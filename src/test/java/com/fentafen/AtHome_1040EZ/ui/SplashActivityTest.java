/*
 * Starts SplashActivity under Robolectric and checks both of its outcomes. With the tax service
 * up, it loads settings, the profile and the mobile config, then starts WelcomeActivity. With
 * StandInApp.tax.down set, it shows an alert, sets connectionFailed and starts nothing.
 */
package com.fentafen.AtHome_1040EZ.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.fentafen.AtHome_1040EZ.AppState;
import com.fentafen.AtHome_1040EZ.StandInApp;
import com.fentafen.AtHome_1040EZ.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void startLoadsSettingsAndConfigThenOpensWelcome() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity can still
        // take it below.
        Wait.until(() -> shadowOf(splash).peekNextStartedActivity() != null);

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        // The current tax year comes from the settings loaded during startup.
        assertEquals("2014", AppState.getInstance().getSettings().getCurrentTaxYear());
        assertNotNull(AppState.getInstance().getProfile());
        assertTrue(StandInApp.tax.calls.contains("GetMobileConfigXml"));
    }

    @Test
    public void noServerShowsConnectionError() {
        // The down flag is cleared in finally, so a failed check cannot leave the service down for
        // later tests.
        StandInApp.tax.down = true;
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            assertTrue(splash.connectionFailed);
            // No activity may start when the connection fails.
            assertEquals(null, shadowOf(splash).getNextStartedActivity());
        } finally {
            StandInApp.tax.down = false;
        }
    }
}
