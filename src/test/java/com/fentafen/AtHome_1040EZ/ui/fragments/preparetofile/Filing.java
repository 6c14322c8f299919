package com.fentafen.AtHome_1040EZ.ui.fragments.preparetofile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.fentafen.AtHome_1040EZ.AppState;
import com.fentafen.AtHome_1040EZ.Flow;
import com.fentafen.AtHome_1040EZ.R;
import com.fentafen.AtHome_1040EZ.StandInApp;
import com.fentafen.AtHome_1040EZ.Wait;
import com.fentafen.AtHome_1040EZ.filing.TaxReturnHelper;
import com.fentafen.AtHome_1040EZ.ui.phone.BlockActivity;
import com.fentafen.AtHome_1040EZ.util.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

/** Test steps to the filing screens: the user's return on the stand-in, then "file my return". */
public final class Filing {

    private Filing() {
    }

    /** The stand-in's user behind the app's auth token. */
    public static String user() {
        return StandInApp.tax.tokens.get(AppState.getInstance().getAppData().getAuthToken());
    }

    public static String answer(String path) {
        return AppState.getInstance().getAppData().getAnswerStore().getValue(path);
    }

    /** A return as the service computes it: filing status, W-2, names, SSNs, birth dates, amounts. */
    public static String taxData(String fs, int fedRefund, int fedDue, int stateRefund, int stateDue) {
        return "<TAXDATA><GL><GLFILINGSTATUS><FS VALUE=\"" + fs + "\"/></GLFILINGSTATUS><GLPERSONALINFO><TAXPAYER>"
                + "<NAME><FIRSTNAME VALUE=\"Ada\"/></NAME><SSN VALUE=\"123456789\"/><PHONE VALUE=\"5551234567\"/>"
                + "</TAXPAYER><SPOUSE><NAME><FIRSTNAME VALUE=\"Will\"/></NAME><SSN VALUE=\"987654321\"/></SPOUSE>"
                + "</GLPERSONALINFO><GLW2 RECID=\"1\"><OWNER VALUE=\"1\"/><Q_STANDARD VALUE=\"1\"/></GLW2></GL>"
                + "<FD><FD1040><FD_REFUND VALUE=\"" + fedRefund + "\"/><FD_AMOUNTDUE VALUE=\"" + fedDue + "\"/></FD1040></FD>"
                + "<CA><CA540><CA_REFUND VALUE=\"" + stateRefund + "\"/><CA_AMOUNTDUE VALUE=\"" + stateDue + "\"/></CA540></CA>"
                + "<EF><FDEFILE><TAXPAYER_SIGNATURE_DETAILS><DATEOFBIRTH VALUE=\"01/02/1980\"/></TAXPAYER_SIGNATURE_DETAILS>"
                + "<SPOUSE_SIGNATURE_DETAILS><DATEOFBIRTH VALUE=\"03/04/1981\"/></SPOUSE_SIGNATURE_DETAILS></FDEFILE></EF></TAXDATA>";
    }

    /** The trial dashboard, with this return stored for the user and the filing state chosen, loaded again. */
    public static Activity dashboard(String taxData, String state) {
        Activity dash = Flow.trialDashboard();
        StandInApp.tax.returns.put(user(), taxData);
        TaxReturnHelper.setFilingState(state);
        TaxReturnHelper.saveFilingState();
        TaxReturnHelper.loadTaxes(dash);
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(dash);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(dash);
        Wait.until(() -> true);
        return dash;
    }

    /** "File my return" (the last row), the account a trial user creates first, then the screen it opens. */
    public static Activity selectMethod(String taxData, String state) {
        Activity dash = dashboard(taxData, state);
        ListView rows = (ListView) dash.findViewById(R.id.listview);
        rows.getChildAt(rows.getChildCount() - 1).performClick();
        Wait.until(() -> true);
        View account = Flow.top(dash).getView();
        String name = "filer" + System.nanoTime() % 10000000;
        field(account, R.id.email_layout).setText(name + "@mail.example");
        field(account, R.id.username_layout).setText(name);
        field(account, R.id.password_layout).setText("Secret123");
        field(account, R.id.confirmpassword_layout).setText("Secret123");
        account.findViewById(R.id.security_question_layout).performClick();
        Wait.until(() -> Flow.top(dash).getView().findViewById(R.id.dialog_listview) != null
                && ((ListView) Flow.top(dash).getView().findViewById(R.id.dialog_listview)).getCount() > 0);
        ListView questions = (ListView) Flow.top(dash).getView().findViewById(R.id.dialog_listview);
        questions.performItemClick(questions.getChildAt(0), 0, 0);
        Wait.until(() -> true);
        field(account, R.id.secanswer_layout).setText("blue");
        menu(dash, R.id.menu_done);
        return Flow.next(dash);
    }

    private static EditText field(View root, int layout) {
        return (EditText) root.findViewById(layout).findViewById(R.id.value);
    }

    /** A screen as the app opens it: BlockActivity showing the named fragment. */
    public static Activity open(Class<? extends Fragment> screen, Intent extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BlockActivity.class).putExtras(extras)
                .putExtra("classname", screen.getName());
        Activity activity = Robolectric.buildActivity(BlockActivity.class, intent).setup().get();
        Wait.until(() -> true);
        return activity;
    }

    /** The fragment class of the screen started next, or null. */
    public static String started(Activity from) {
        Wait.until(() -> true);
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null ? null : next.getStringExtra("classname");
    }

    /** The screen started next, waited for, as Flow.next starts it; gives its fragment class. */
    public static String next(Activity from) {
        return Flow.next(from).getIntent().getStringExtra("classname");
    }

    /** A PDF viewer on the device, as the PDF screens look for one. */
    public static void pdfViewer() {
        ResolveInfo viewer = new ResolveInfo();
        viewer.activityInfo = new ActivityInfo();
        viewer.activityInfo.packageName = "viewer.example";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW).setType("application/pdf"), viewer);
    }

    public static void menu(Activity activity, int id) {
        Flow.top(activity).onOptionsItemSelected(new RoboMenuItem(id));
        Wait.until(() -> true);
    }

    /** Types into a field and leaves it, as a user does. */
    public static void type(EditText field, String text) {
        field.requestFocus();
        field.setText(text);
        field.clearFocus();
        Wait.until(() -> true);
    }

    /** The text fields under a view, in screen order. */
    public static List<EditText> fields(View view) {
        List<EditText> found = new ArrayList<>();
        if (view instanceof EditText) {
            found.add((EditText) view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found.addAll(fields(((ViewGroup) view).getChildAt(i)));
        }
        return found;
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static String title(Activity activity) {
        return String.valueOf(((BaseActivity) activity).getSupportActionBar().getTitle());
    }

    public static String errors(Activity activity) {
        return text(activity, R.id.errors_text);
    }

    public static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        Wait.until(() -> true);
    }

    /** The message of the alert on screen, once there is one. */
    public static String alert() {
        Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }
}
