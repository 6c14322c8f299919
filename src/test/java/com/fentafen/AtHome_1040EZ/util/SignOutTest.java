/*
 * Checks signing out from the right-hand account drawer of a signed-in dashboard. The test opens a
 * second screen and cancels the confirmation once. It then confirms and checks that Welcome is
 * started, that both screens finish, and that token session01 leaves StandInApp.tax. tap waits for
 * the latest alert dialog to show before pressing one of its buttons, so each drawer click must
 * come before its tap.
 */
package com.fentafen.AtHome_1040EZ.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import com.fentafen.AtHome_1040EZ.Flow;
import com.fentafen.AtHome_1040EZ.R;
import com.fentafen.AtHome_1040EZ.StandInApp;
import com.fentafen.AtHome_1040EZ.Wait;
import com.fentafen.AtHome_1040EZ.ui.SignIn;
import com.fentafen.AtHome_1040EZ.ui.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SignOutTest {

    @Test
    public void signOutFromTheAccountDrawerReturnsToWelcome() {
        Activity dashboard = SignIn.toDashboard("session01");
        View drawer = dashboard.findViewById(R.id.rhs_drawer_listview);

        // Opening Contact Us leaves a second screen alive, so the test can check that sign-out
        // closes more than the dashboard.
        dashboard.findViewById(R.id.lhs_drawer_listview).findViewWithTag("contactus").performClick();
        Activity contactUs = Flow.next(dashboard);

        drawer.findViewWithTag("signout").performClick();
        // The negative button cancels, and the dashboard stays open.
        tap(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(dashboard.isFinishing());

        drawer.findViewWithTag("signout").performClick();
        tap(AlertDialog.BUTTON_POSITIVE);
        // peek waits without taking the started intent; getNextStartedActivity takes it on the
        // next line.
        Wait.until(() -> shadowOf(dashboard).peekNextStartedActivity() != null);
        assertEquals(WelcomeActivity.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
        assertTrue(dashboard.isFinishing());
        // The close-all broadcast closes the other screens too.
        assertTrue(contactUs.isFinishing());
        Wait.until(() -> !StandInApp.tax.tokens.containsValue("session01"));
        assertTrue(StandInApp.tax.calls.contains("Signout"));
    }

    /**
     * Waits until the latest alert dialog exists and is showing before pressing, since pressing
     * earlier would hit no dialog or an older one.
     */
    private static void tap(int which) {
        Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        Wait.until(() -> true);
    }
}
