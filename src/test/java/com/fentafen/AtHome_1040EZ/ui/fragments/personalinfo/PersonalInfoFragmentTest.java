/*
 * Tests the personal information form, opened by clicking its row on a new trial user's dashboard,
 * through the ways a user leaves it. These are Done with valid, invalid or disqualifying answers,
 * Done without a network, Back with and without edits, and the sub-forms for combined questions
 * and markup. Small helpers find rows by their label text, type into them, pick dates and spinner
 * items, and push a sub-form into its own activity before bringing its result back. The fields
 * dashboard and screen carry state from open() into reopen(), push(), back() and the rotation
 * test, so open() must run first in each test.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.personalinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fentafen.AtHome_1040EZ.AppState;
import com.fentafen.AtHome_1040EZ.Flow;
import com.fentafen.AtHome_1040EZ.R;
import com.fentafen.AtHome_1040EZ.StandInApp;
import com.fentafen.AtHome_1040EZ.Wait;
import com.fentafen.AtHome_1040EZ.type.AnswerStore;
import com.fentafen.AtHome_1040EZ.ui.Dashboards;
import com.fentafen.AtHome_1040EZ.ui.SegmentFormFragment;
import com.fentafen.AtHome_1040EZ.ui.fragments.createaccount.DisqualificationFragment;
import com.fentafen.AtHome_1040EZ.ui.fragments.state.StateQuestionsFragment;
import com.fentafen.AtHome_1040EZ.util.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

/** The personal info screen, opened from the trial user's dashboard row. */
@RunWith(RobolectricTestRunner.class)
public class PersonalInfoFragmentTest {

    /**
     * Path prefix of the personal info answers in the saved return; the filing status is read from
     * a separate path.
     */
    private static final String PREFIX = "GL/GLPERSONALINFO/";

    /**
     * Set by open() so that reopen() can click the same dashboard row again after the form has
     * finished.
     */
    private Activity dashboard;
    /**
     * Controller of the open personal info activity; push() pauses it, back() resumes it and the
     * rotation test recreates it.
     */
    private ActivityController<? extends Activity> screen;

    @Test
    public void doneSavesTaxpayerAndSpouseUploadsAndGetsStateInfo() {
        Activity pi = open();
        // The spouse section is the parent of its header row; it is hidden for Single and shown
        // for Married filing jointly.
        View spouse = (View) row(pi, "About your spouse").getParent();
        click(pi, "Single");
        assertEquals(View.GONE, spouse.getVisibility());
        click(pi, "Married filing jointly");
        assertEquals(View.VISIBLE, spouse.getVisibility());

        fillTaxpayer(pi, "123456789", 1980);
        // Fields show formatted text while the saved answers keep bare digits: the phone typed as
        // 5551234567 shows as 555-123-4567 and is saved as typed.
        assertEquals("123-45-6789", value(pi, "Social Security number"));
        assertEquals("555-123-4567", value(pi, "Phone number"));
        assertEquals("3/5/1980", value(pi, "Date of birth"));
        type(pi, "Spouse's first name", "Bo");
        type(pi, "Spouse's last name", "Lee");
        type(pi, "Spouse's Social Security number", "987654321");
        date(pi, "Spouse's date of birth", 1982);
        answer(pi, "More about your spouse", "No");

        // Only calls made after this point are checked, so GetStateInfo must come from pressing
        // Done rather than from opening the screen.
        int calls = StandInApp.tax.calls.size();
        done(pi);
        Intent next = shadowOf(pi).getNextStartedActivity();
        assertEquals(StateQuestionsFragment.class.getName(), next.getStringExtra("classname"));

        // The return is read back from the shared returns map through a new AnswerStore, so these
        // checks see what Done stored rather than the form's own state.
        AnswerStore saved = new AnswerStore(StandInApp.tax.returns.get(Dashboards.user()));
        assertEquals("Ann", saved.getValue(PREFIX + "TAXPAYER/NAME/FIRSTNAME"));
        assertEquals("123456789", saved.getValue(PREFIX + "TAXPAYER/SSN"));
        assertEquals("5551234567", saved.getValue(PREFIX + "TAXPAYER/PHONE"));
        assertEquals("3/5/1980", saved.getValue(PREFIX + "TAXPAYER/DOB"));
        assertEquals("0", saved.getValue(PREFIX + "TAXPAYER/BLIND"));
        assertEquals("987654321", saved.getValue(PREFIX + "SPOUSE/SSN"));
        assertEquals("1 Main St", saved.getValue(PREFIX + "ADDRESS/ADDRESSLINE1"));
        assertEquals("CA", saved.getValue(PREFIX + "ADDRESS/STATE"));
        assertEquals("2", saved.getValue("GL/GLFILINGSTATUS/FS"));
        assertTrue(StandInApp.tax.calls.subList(calls, StandInApp.tax.calls.size()).contains("GetStateInfo"));
    }

    @Test
    public void doneWithMissingOrWrongFieldsListsErrorsAndMarksLabels() {
        Activity pi = open();
        click(pi, "Married filing jointly");
        type(pi, "Social Security number", "123456789");
        type(pi, "Spouse's Social Security number", "123456789");
        type(pi, "Phone number", "555");
        PersonalInfoFragment fragment = Flow.top(pi);
        // Done is called straight on the fragment instead of through done(), which would wait for
        // a next activity that does not start here.
        fragment.onOptionsItemSelected(new RoboMenuItem(R.id.menu_done));
        Wait.until(() -> true);

        String errors = ((TextView) pi.findViewById(R.id.errors_text)).getText().toString();
        assertTrue(errors, errors.contains("First name is required."));
        assertTrue(errors, errors.contains("Date of birth is required."));
        assertTrue(errors, errors.contains("Phone number must have ten digits."));
        assertTrue(errors, errors.contains("Spouse's Social Security number cannot be the same as Social Security number."));
        assertTrue(errors, errors.contains("More about you is required."));
        // Labels of fields with errors get the "@ " mark; the taxpayer's SSN label stays plain
        // even though that value is part of the duplicate error.
        assertTrue(label(pi, "First name").startsWith("@ "));
        assertTrue(label(pi, "Phone number").startsWith("@ "));
        assertFalse(label(pi, "Social Security number").startsWith("@ "));
        View banner = pi.findViewById(R.id.error_container);
        // Each click on the error banner toggles between the full error text and the short
        // view-errors label.
        banner.performClick();
        assertEquals(View.VISIBLE, pi.findViewById(R.id.view_errors_label).getVisibility());
        assertEquals(View.GONE, pi.findViewById(R.id.errors_text).getVisibility());
        banner.performClick();
        assertEquals(View.GONE, pi.findViewById(R.id.view_errors_label).getVisibility());
        assertEquals(View.VISIBLE, pi.findViewById(R.id.errors_text).getVisibility());
        // Nothing moved on and nothing was saved: no activity started, and the saved SSN is still
        // empty.
        assertFalse(pi.isFinishing());
        assertNull(shadowOf(pi).getNextStartedActivity());
        assertEquals("", new AnswerStore(StandInApp.tax.returns.get(Dashboards.user())).getValue(PREFIX + "TAXPAYER/SSN"));
    }

    @Test
    public void doneWithoutNetworkSaysTheConnectionIsLostAndDropsTheLoader() {
        Activity pi = open();
        click(pi, "Single");
        fillTaxpayer(pi, "123456789", 1980);
        // Clearing the active network means the form finds no connection when Done is pressed.
        shadowOf(pi.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        PersonalInfoFragment fragment = Flow.top(pi);
        fragment.onOptionsItemSelected(new RoboMenuItem(R.id.menu_done));
        Wait.until(() -> true);
        assertEquals(pi.getString(R.string.error_connection_lost_text),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // After the error shows, no fragment tagged fragment_pin may remain.
        assertNull(((FragmentActivity) pi).getSupportFragmentManager().findFragmentByTag("fragment_pin"));
    }

    @Test
    public void turnedScreenShowsTheFormOnceAndNoStalePicker() {
        Activity pi = open();
        // The date picker is opened before recreating, to check that it does not come back along
        // with the form.
        row(pi, "Date of birth").performClick();
        Wait.until(() -> true);
        screen.recreate();
        Wait.until(() -> true);
        int shown = 0;
        // Null entries in the fragment list count as nothing; exactly one live fragment means only
        // the form was restored.
        for (Fragment fragment : ((FragmentActivity) screen.get()).getSupportFragmentManager().getFragments()) {
            shown += fragment == null ? 0 : 1;
        }
        assertEquals(1, shown);
        assertTrue(Flow.top(screen.get()) instanceof PersonalInfoFragment);
    }

    @Test
    public void parentLivingIsOfferedOnlyWhileUnder19() {
        Activity pi = open();
        // A 1996 birth date shows the parent-living row in Unique situations and a 1995 one hides
        // it; date() uses March 5 as the day for both.
        date(pi, "Date of birth", 1996);
        assertEquals(View.VISIBLE, parentLivingRow(pi));
        date(pi, "Date of birth", 1995);
        assertEquals(View.GONE, parentLivingRow(pi));
    }

    @Test
    public void combinedQuestionDoneValidatesAndCopiesBack() {
        Activity pi = open();
        // The complete mark stays hidden until the combined question has been answered.
        assertEquals(View.GONE, question(pi, "More about you").findViewById(R.id.complete).getVisibility());
        ActivityController<? extends Activity> sub = push(pi, "More about you");
        Activity segment = sub.get();
        assertEquals("More about you", ((BaseActivity) segment).getTitleBar().getTitle().toString());
        SegmentFormFragment form = Flow.top(segment);
        // Done with nothing chosen lists an error and keeps the sub-form open; after choosing No,
        // Done finishes it with RESULT_OK and writes the answer into the app's shared answer
        // store.
        form.onOptionsItemSelected(new RoboMenuItem(R.id.menu_done));
        String errors = ((TextView) segment.findViewById(R.id.errors_text)).getText().toString();
        assertTrue(errors, errors.contains("is required."));
        assertFalse(segment.isFinishing());

        click(segment, "No");
        form.onOptionsItemSelected(new RoboMenuItem(R.id.menu_done));
        assertTrue(segment.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(segment).getResultCode());
        assertEquals("0", AppState.getInstance().getAppData().getAnswerStore().getValue(PREFIX + "TAXPAYER/BLIND"));
        // The result reaches the form only through back(), after which the question shows as
        // complete.
        back(pi, sub);
        assertEquals(View.VISIBLE, question(pi, "More about you").findViewById(R.id.complete).getVisibility());
    }

    @Test
    public void infoIconOpensTheMarkupScreen() {
        Activity pi = open();
        // The info icon in the filing status row opens a markup screen whose web view holds the
        // filing status text; Done there just closes it.
        row(pi, "Filing status").findViewById(R.id.icon_info).performClick();
        Activity markup = next(pi).get();
        Intent intent = markup.getIntent();
        assertTrue(intent.getBooleanExtra("showmarkup", false));
        assertEquals(SegmentFormFragment.class.getName(), intent.getStringExtra("classname"));
        assertEquals("Filing status", ((BaseActivity) markup).getTitleBar().getTitle().toString());
        ViewGroup container = (ViewGroup) markup.findViewById(R.id.form_container);
        WebView web = (WebView) container.getChildAt(0);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Married filing jointly"));

        SegmentFormFragment form = Flow.top(markup);
        form.onOptionsItemSelected(new RoboMenuItem(R.id.menu_done));
        assertTrue(markup.isFinishing());
    }

    @Test
    public void leavingAnEditedFormAsksToConfirm() {
        Activity pi = open();
        // With no edits, Back shows no new dialog and leaves at once, so the latest dialog is
        // still the one seen before.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        pressBack(pi);
        assertEquals(before, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(pi.isFinishing());

        // reopen() starts the form again from the dashboard that open() kept.
        pi = reopen();
        type(pi, "First name", "Ann");
        pressBack(pi);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Leave without saving your changes?", shadowOf(dialog).getMessage().toString());
        // The negative button keeps the user on the form; the positive one, pressed after a second
        // Back, leaves.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Wait.until(() -> true);
        assertFalse(pi.isFinishing());
        pressBack(pi);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Wait.until(() -> true);
        assertTrue(pi.isFinishing());
    }

    @Test
    public void disqualifyingAnswerAndBirthDateOpenDisqualification() {
        Activity pi = open();
        click(pi, "Single");
        // A 1940 birth date and the blind answer together give a reason naming both, in that
        // order, and the disqualification screen is told that personal info called it.
        fillTaxpayer(pi, "123456789", 1940);
        ActivityController<? extends Activity> sub = push(pi, "More about you");
        click(sub.get(), "Yes, I was blind");
        ((SegmentFormFragment) Flow.top(sub.get())).onOptionsItemSelected(new RoboMenuItem(R.id.menu_done));
        back(pi, sub);
        done(pi);

        Intent next = shadowOf(pi).getNextStartedActivity();
        assertEquals(DisqualificationFragment.class.getName(), next.getStringExtra("classname"));
        assertEquals("Yes, I was blind, The taxpayer must be under 65 for this return.", next.getStringExtra("reason"));
        assertEquals("personalinfo", next.getStringExtra("calledFrom"));
    }

    // ---- steps ----

    /** Dashboard of a new trial user, then its personal information row. */
    private Activity open() {
        dashboard = Flow.trialDashboard();
        return reopen();
    }

    private Activity reopen() {
        ListView list = (ListView) dashboard.findViewById(R.id.listview);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = (TextView) list.getChildAt(i).findViewById(R.id.text);
            // Each dashboard row whose text is exactly PERSONAL INFORMATION is clicked; rows
            // without that text view are skipped.
            if (text != null && text.getText().toString().equals("PERSONAL INFORMATION")) {
                list.getChildAt(i).performClick();
            }
        }
        // The started intent must carry the personal info fragment's class name as its classname
        // extra.
        screen = next(dashboard);
        assertEquals(PersonalInfoFragment.class.getName(), screen.getIntent().getStringExtra("classname"));
        return screen.get();
    }

    private static ActivityController<? extends Activity> next(Activity from) {
        // peek does not consume the started intent, so the wait can poll; get then takes it, so
        // each started activity is built only once.
        Wait.until(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            // The target class comes from the intent's component, and setup() takes the activity
            // through create, start and resume so its views exist; a class that cannot be found
            // becomes an IllegalStateException.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Taps a combined question row: the sub-form opens in its own screen. */
    private ActivityController<? extends Activity> push(Activity pi, String label) {
        question(pi, label).performClick();
        // Pausing the form matches it being covered by the new screen; back() resumes it later.
        screen.pause();
        return next(pi);
    }

    /** The sub-form's result goes back to the form, which resumes; the sub-form goes away. */
    private void back(Activity pi, ActivityController<? extends Activity> sub) {
        // The sub-form's result code and intent are delivered to the form against the intent that
        // started it; then the form resumes and the sub-form is torn down.
        shadowOf(pi).receiveResult(sub.getIntent(), shadowOf(sub.get()).getResultCode(),
                shadowOf(sub.get()).getResultIntent());
        screen.resume();
        sub.pause().stop().destroy();
        Wait.until(() -> true);
    }

    /**
     * Answers a combined question by choosing an option and pressing Done, which must finish the
     * sub-form before its result goes back.
     */
    private void answer(Activity pi, String question, String option) {
        ActivityController<? extends Activity> sub = push(pi, question);
        click(sub.get(), option);
        ((SegmentFormFragment) Flow.top(sub.get())).onOptionsItemSelected(new RoboMenuItem(R.id.menu_done));
        assertTrue(sub.get().isFinishing());
        back(pi, sub);
    }

    /**
     * Fills every taxpayer field the valid-path tests need, with California as the state and No
     * for More about you; only the SSN and the birth year vary from test to test.
     */
    private void fillTaxpayer(Activity pi, String ssn, int born) {
        type(pi, "First name", "Ann");
        type(pi, "Last name", "Lee");
        type(pi, "Social Security number", ssn);
        type(pi, "Phone number", "5551234567");
        date(pi, "Date of birth", born);
        type(pi, "Street address", "1 Main St");
        type(pi, "City", "Springfield");
        // The window is laid out before the State spinner is read and again after an item is
        // selected.
        layout(pi);
        Spinner state = (Spinner) row(pi, "State").findViewById(R.id.value);
        for (int i = 0; i < state.getCount(); i++) {
            if (state.getItemAtPosition(i).equals("California")) {
                // Passing false selects the item without animating the change.
                state.setSelection(i, false);
            }
        }
        layout(pi);
        type(pi, "ZIP code", "90210");
        answer(pi, "More about you", "No");
    }

    private void done(Activity pi) {
        PersonalInfoFragment fragment = Flow.top(pi);
        fragment.onOptionsItemSelected(new RoboMenuItem(R.id.menu_done));
        // Waits for a started activity, so it suits only cases where Done should lead on to
        // another screen.
        Wait.until(() -> shadowOf(pi).peekNextStartedActivity() != null);
    }

    /** Picks March 5 of the year in the field's date picker. */
    private static void date(Activity activity, String label, int year) {
        row(activity, label).performClick();
        Wait.until(() -> true);
        DialogFragment picker = (DialogFragment) ((FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentByTag("datePicker");
        DatePickerDialog dialog = (DatePickerDialog) picker.getDialog();
        // DatePickerDialog counts months from zero, so 2 is March: year 1980 gives 3/5/1980 in the
        // field.
        dialog.updateDate(year, 2, 5);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Wait.until(() -> true);
    }

    private int parentLivingRow(Activity pi) {
        ActivityController<? extends Activity> sub = push(pi, "Unique situations");
        // Visibility is read from the parent of the checkbox text; the sub-form is then left with
        // Back and its result returned, so the form is ready for the next check.
        View box = withText(sub.get().findViewById(R.id.form_container),
                "At least one of my parents was alive at the end of 2014");
        int visibility = ((View) box.getParent()).getVisibility();
        pressBack(sub.get());
        back(pi, sub);
        return visibility;
    }

    private static void pressBack(Activity activity) {
        // Back is acted on when the key is released, so a press needs both the down and the up
        // event.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Wait.until(() -> true);
    }

    private static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // Exact measure specs force the window to 480 wide and 4000 tall, so the whole form fits
        // and every row gets laid out.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 4000);
        Wait.until(() -> true);
    }

    private static void type(Activity activity, String label, String text) {
        TextView field = (TextView) row(activity, label).findViewById(R.id.value);
        // Focus is taken before the text is set and dropped after, so any handling tied to focus
        // changes runs as it would when a user leaves the field.
        field.requestFocus();
        field.setText(text);
        field.clearFocus();
    }

    private static void click(Activity activity, String text) {
        // Clicks the first view in the form whose text matches exactly, either plain or with the
        // "@ " mark.
        withText(activity.findViewById(R.id.form_container), text).performClick();
        Wait.until(() -> true);
    }

    private static String value(Activity activity, String label) {
        return ((TextView) row(activity, label).findViewById(R.id.value)).getText().toString();
    }

    private static String label(Activity activity, String label) {
        return ((TextView) row(activity, label).findViewById(R.id.label)).getText().toString();
    }

    /** A combined question's row: its label and summary sit in an inner layout. */
    private static View question(Activity activity, String label) {
        return (View) row(activity, label).getParent();
    }

    /** The row around the label with this text (a marked label keeps its text after "@ "). */
    private static View row(Activity activity, String label) {
        // A label that is not found fails here, with the label text as the message.
        View text = withText(activity.findViewById(R.id.form_container), label);
        assertNotNull(label, text);
        return (View) text.getParent();
    }

    private static View withText(View view, String text) {
        if (view instanceof TextView) {
            String shown = ((TextView) view).getText().toString();
            // Matching is exact, so "Social Security number" does not hit "Spouse's Social
            // Security number", while the "@ " form still finds labels marked with an error; the
            // search goes depth first and returns the first hit, or null.
            if (shown.equals(text) || shown.equals("@ " + text)) {
                return view;
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
