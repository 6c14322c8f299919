package com.fentafen.AtHome_1040EZ.ui.fragments;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.fentafen.AtHome_1040EZ.AppState;
import com.fentafen.AtHome_1040EZ.Flow;
import com.fentafen.AtHome_1040EZ.R;
import com.fentafen.AtHome_1040EZ.StandInApp;
import com.fentafen.AtHome_1040EZ.Wait;
import com.fentafen.AtHome_1040EZ.filing.TaxReturnHelper;
import com.fentafen.AtHome_1040EZ.ui.FormHelper;
import com.fentafen.AtHome_1040EZ.ui.fragments.baseutil.BaseFragment;
import com.fentafen.AtHome_1040EZ.ui.phone.BlockActivity;

import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;

/** Test steps for the state and health-coverage screens: the stored return, rows, Done, fields. */
public final class Steps {

    /** Dashboard list positions (after the summary row): personal info and "file my return". */
    public static final int PERSONAL_INFO = 2;
    public static final int FILE_RETURN = 3;

    private Steps() {
    }

    /** A single filer's complete personal info living in the given state, and more elements. */
    public static String taxData(String state, String more) {
        return "<TAXDATA SSN=\"123456789\"><GL><GLFILINGSTATUS><FS VALUE=\"1\"/></GLFILINGSTATUS><GLPERSONALINFO><TAXPAYER><NAME>"
                + "<FIRSTNAME VALUE=\"Ann\"/><LASTNAME VALUE=\"Lee\"/></NAME><SSN VALUE=\"123456789\"/>"
                + "<DOB VALUE=\"01/02/1980\"/><PHONE VALUE=\"5551234567\"/><BLIND VALUE=\"0\"/></TAXPAYER><ADDRESS>"
                + "<ADDRESSLINE1 VALUE=\"1 Main St\"/><CITY VALUE=\"Macon\"/><STATE VALUE=\"" + state + "\"/>"
                + "<ZIPCODE VALUE=\"31201\"/></ADDRESS></GLPERSONALINFO></GL>" + more + "</TAXDATA>";
    }

    /** The stand-in's user behind the app's auth token. */
    public static String user() {
        return StandInApp.tax.tokens.get(AppState.getInstance().getAppData().getAuthToken());
    }

    /** Stores the return on the service, has the app load it and shows the dashboard again. */
    public static void load(Activity dashboard, String taxData) {
        StandInApp.tax.returns.put(user(), taxData);
        TaxReturnHelper.loadTaxes(dashboard);
        showAgain(dashboard);
    }

    /** The user comes back to this screen: it pauses and resumes. */
    public static void showAgain(Activity activity) {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        Wait.until(() -> true);
    }

    /** Taps the dashboard drawer's item with this tag. */
    public static void drawerItem(Activity dashboard, String tag) {
        ListView list = dashboard.findViewById(R.id.lhs_drawer_listview);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View item = list.getAdapter().getView(i, null, list);
            if (tag.equals(item.getTag())) {
                item.performClick();
                return;
            }
        }
        throw new AssertionError("no drawer item " + tag);
    }

    /** Taps the dashboard row at this position. */
    public static void row(Activity dashboard, int position) {
        ListView list = dashboard.findViewById(R.id.listview);
        list.getAdapter().getView(position, null, list).performClick();
    }

    /** Personal info's Done on the dashboard with this return: it loads the state, then asks. */
    public static Activity personalInfoDone(Activity dashboard, String taxData) {
        load(dashboard, taxData);
        row(dashboard, PERSONAL_INFO);
        Activity personalInfo = Flow.next(dashboard);
        done(personalInfo);
        return Flow.next(personalInfo);
    }

    /** The state questions, as personal info's Done opens them for a user of this state. */
    public static Activity stateQuestions(String state) {
        return personalInfoDone(Flow.trialDashboard(), taxData(state, ""));
    }

    /** The intent of the next activity that this one starts, left unstarted. */
    public static Intent started(Activity from) {
        Wait.until(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    /** A screen (BlockActivity) started with this intent. */
    public static Activity start(Intent intent) {
        return Robolectric.buildActivity(BlockActivity.class, intent).setup().get();
    }

    /** The Done (or Next) menu item of the screen on top. */
    public static void done(Activity activity) {
        BaseFragment fragment = Flow.top(activity);
        fragment.onOptionsItemSelected(new RoboMenuItem(R.id.menu_done));
    }

    /** Types into the form field with this id. */
    public static void type(String fieldId, String text) {
        ((TextView) FormHelper.getField(fieldId).getView()).setText(text);
    }

    /** Taps the row of the form checkbox with this id. */
    public static void tick(String fieldId) {
        ((View) ((View) FormHelper.getField(fieldId).getView()).getParent()).performClick();
    }
}
