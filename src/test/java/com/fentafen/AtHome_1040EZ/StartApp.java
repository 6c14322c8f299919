package com.fentafen.AtHome_1040EZ;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.fentafen.AtHome_1040EZ.ui.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Starts the app as the launcher does: SplashActivity in Robolectric, with the tax and sign-in
 * stand-ins on loopback, then the screen it opens. Each screen is drawn to target/screens/.
 * Run: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        System.out.println("tax service stand-in: " + StandInApp.tax.url());
        System.out.println("sign-in stand-in: " + StandInApp.signIn.url());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Wait.until(() -> shadowOf(splash).peekNextStartedActivity() != null
                || ShadowAlertDialog.getLatestAlertDialog() != null);
        System.out.println("splash: " + Screens.save(splash, "splash"));
        Intent next = shadowOf(splash).getNextStartedActivity();
        if (next == null) {
            System.out.println("connection error dialog shown");
            return;
        }
        Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(type, next).setup().get();
        Wait.until(() -> true);
        System.out.println(type.getSimpleName() + ": " + Screens.save(screen, type.getSimpleName()));
    }
}
