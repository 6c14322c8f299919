package com.fentafen.AtHome_1040EZ;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.fentafen.AtHome_1040EZ.ui.SplashActivity;
import com.fentafen.AtHome_1040EZ.ui.WelcomeActivity;

import org.robolectric.Robolectric;

/** Steps through the app's screens as a user does, from the launcher on. */
public final class Flow {

    private Flow() {
    }

    /** The launcher's SplashActivity, followed to the welcome screen it opens. */
    public static WelcomeActivity welcome() {
        return (WelcomeActivity) next(Robolectric.buildActivity(SplashActivity.class).setup().get());
    }

    /** Welcome, "get started", terms accepted: the trial user's dashboard. */
    public static Activity trialDashboard() {
        WelcomeActivity welcome = welcome();
        welcome.findViewById(R.id.btn_welcome_late_account).performClick();
        Activity terms = next(welcome);
        terms.findViewById(R.id.checkbox_terms_and_conditions_agreement).performClick();
        return next(terms);
    }

    /** Waits for the activity that `from` starts, and starts it. */
    public static Activity next(Activity from) {
        Wait.until(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The fragment on top of the activity's container (a dialog such as the loading one aside). */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T top(Activity activity) {
        Wait.until(() -> true);
        java.util.List<Fragment> fragments = ((FragmentActivity) activity).getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            if (fragments.get(i) != null && fragments.get(i).isVisible() && !(fragments.get(i) instanceof DialogFragment)) {
                return (T) fragments.get(i);
            }
        }
        return null;
    }
}
