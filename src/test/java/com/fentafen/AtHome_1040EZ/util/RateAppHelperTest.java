/*
 * Checks the rate-the-app prompt against launch count and time passed on Robolectric's clock. The
 * test clears the stored launch data, then launches the dashboard several times with the first
 * launch's intent through launch, moving the main looper's clock forward between launches.
 * rateDialog finds the prompt among the shown dialogs by its title. Once the prompt is found, the
 * test taps its rate button and checks that the started activity's data is the app's store page.
 */
package com.fentafen.AtHome_1040EZ.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;

import com.fentafen.AtHome_1040EZ.Flow;
import com.fentafen.AtHome_1040EZ.R;
import com.fentafen.AtHome_1040EZ.Wait;
import com.fentafen.AtHome_1040EZ.ui.phone.ActivityDashboard;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
// Instrumented, the app's System.currentTimeMillis() follows Robolectric's clock.
@Config(instrumentedPackages = {"com.fentafen.AtHome_1040EZ.type", "com.fentafen.AtHome_1040EZ.util"})
public class RateAppHelperTest {

    // Each call builds a new dashboard with the given intent and takes it through setup's
    // lifecycle steps, so every call counts as one more app launch.
    static Activity launch(Intent dashboard) {
        Activity activity = Robolectric.buildActivity(ActivityDashboard.class, dashboard).setup().get();
        Wait.until(() -> true);
        return activity;
    }

    // Returns the first shown dialog whose title equals the rate prompt's title string, or null
    // when no dialog matches; other dialogs from the launches are skipped.
    static Dialog rateDialog(Activity activity) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (activity.getString(R.string.rateapp_title).equals(shadowOf(dialog).getTitle())) {
                return dialog;
            }
        }
        return null;
    }

    @Test
    public void rateAppIsAskedOnTheThirdLaunchOnceThreeDaysHavePassed() {
        // AppUtils keeps the preferences of the sandbox's first app: start from a first install.
        AppUtils.getPrefs(null).edit().remove("launch_count").remove("date_firstlaunch").remove("dontshowagain").commit();
        Activity first = Flow.trialDashboard();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofDays(2));
        launch(first.getIntent());
        Activity third = launch(first.getIntent());
        // At this point two days have passed and there have been three launches in all, and the
        // prompt must not show yet.
        assertNull(rateDialog(third));

        // One more day makes three days since the first launch, and the fourth launch must now
        // show the prompt.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofDays(1));
        Activity fourth = launch(first.getIntent());
        Dialog rate = rateDialog(fourth);
        assertNotNull(rate);
        // The content frame's first child is the dialog's layout, and its second child is taken as
        // the rate button; the cast or the text check fails if that order changes.
        ViewGroup content = (ViewGroup) ((ViewGroup) rate.findViewById(android.R.id.content)).getChildAt(0);
        Button rateNow = (Button) content.getChildAt(1);
        assertEquals(fourth.getString(R.string.rateapp_button), rateNow.getText().toString());
        rateNow.performClick();
        Intent store = shadowOf(fourth).getNextStartedActivity();
        assertEquals("market://details?id=com.fentafen.AtHome_1040EZ", store.getDataString());
    }
}
