package com.fentafen.AtHome_1040EZ.ui.fragments;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fentafen.AtHome_1040EZ.Flow;
import com.fentafen.AtHome_1040EZ.R;
import com.fentafen.AtHome_1040EZ.Wait;
import com.fentafen.AtHome_1040EZ.ui.Dashboards;
import com.fentafen.AtHome_1040EZ.ui.FormHelper;
import com.fentafen.AtHome_1040EZ.ui.phone.BlockActivity;

import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;

/** Test steps for the state and health-coverage screens: personal info done, menu items, fields. */
public final class Steps {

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

    /** Personal info's Done on the dashboard with this return: it loads the state, then asks. */
    public static Activity personalInfoDone(Activity dashboard, String taxData) {
        Dashboards.load(dashboard, taxData);
        Dashboards.click((ListView) dashboard.findViewById(R.id.listview), "personalinfo");
        Activity personalInfo = Flow.next(dashboard);
        menu(personalInfo, R.id.menu_done);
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

    /** Taps a menu item (Done, Next) of the screen on top. */
    public static void menu(Activity activity, int id) {
        Flow.top(activity).onOptionsItemSelected(new RoboMenuItem(id));
        Wait.until(() -> true);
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
