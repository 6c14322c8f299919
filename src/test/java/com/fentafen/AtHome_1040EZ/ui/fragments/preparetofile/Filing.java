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

import com.fentafen.AtHome_1040EZ.AppState;
import com.fentafen.AtHome_1040EZ.Flow;
import com.fentafen.AtHome_1040EZ.R;
import com.fentafen.AtHome_1040EZ.Wait;
import com.fentafen.AtHome_1040EZ.ui.Dashboards;
import com.fentafen.AtHome_1040EZ.ui.SignIn;
import com.fentafen.AtHome_1040EZ.ui.fragments.Steps;
import com.fentafen.AtHome_1040EZ.ui.fragments.createaccount.CreateAccountFragment;
import com.fentafen.AtHome_1040EZ.ui.phone.BlockActivity;
import com.fentafen.AtHome_1040EZ.util.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Test steps to the filing screens: the user's return on the stand-in, then "file my return". */
public final class Filing {

    private Filing() {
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
        Dashboards.load(dash, taxData, state);
        return dash;
    }

    /** "File my return", the account a trial user creates first, then the screen it opens. */
    public static Activity selectMethod(String taxData, String state) {
        Activity dash = dashboard(taxData, state);
        Dashboards.click((ListView) dash.findViewById(R.id.listview), "filereturn");
        CreateAccountFragment account = Flow.top(dash);
        SignIn.pickQuestion(dash, account);
        SignIn.fill(account, "filer" + System.nanoTime() % 10000000, "Secret#123");
        Steps.menu(dash, R.id.menu_done);
        return Flow.next(dash);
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
