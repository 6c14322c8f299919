/*
 * Drives the screens that a trial dashboard's drawer opens, each reached through Dashboards.open,
 * and checks what each one does under Robolectric. Feedback text is checked before it is sent, and
 * a sent entry lands on StandInApp.tax.feedback. Each contact link passes through a leave-the-app
 * alert before a view intent starts. The summary reads its amounts from a return loaded with
 * Dashboards.load. The text and leaves helpers read a TextView by id, and follow a tapped link to
 * the intent it starts.
 */
package com.fentafen.AtHome_1040EZ.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.fentafen.AtHome_1040EZ.Flow;
import com.fentafen.AtHome_1040EZ.R;
import com.fentafen.AtHome_1040EZ.StandInApp;
import com.fentafen.AtHome_1040EZ.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

/** The screens the dashboard's left drawer opens: feedback, contact us, the detailed summary. */
@RunWith(RobolectricTestRunner.class)
public class DrawerScreensTest {

    @Test
    public void feedbackNeedsFiveCharactersThenReachesTheService() {
        // A four-letter text like "Good" gets the feedback error alert and keeps the screen open.
        // A longer text finishes the screen and is recorded.
        Activity feedback = Dashboards.open(Flow.trialDashboard(), "feedback");
        assertTrue(Flow.top(feedback) instanceof FeedbackFragment);
        EditText text = (EditText) feedback.findViewById(R.id.edit_feedback_text);
        text.setText("Good");
        feedback.onOptionsItemSelected(new RoboMenuItem(R.id.menu_done));
        assertEquals(feedback.getString(R.string.feedback_error_text),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // Dismissing the error alert must leave the screen open, so the user can edit the text.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(feedback.isFinishing());

        text.setText("Great app, thanks");
        feedback.onOptionsItemSelected(new RoboMenuItem(R.id.menu_done));
        // The screen finishes only after the send, so the recorded feedback is read once it is
        // finishing.
        Wait.until(feedback::isFinishing);
        // The recorded entry carries something before the typed text, joined by a space, so only
        // its tail is compared.
        assertTrue(StandInApp.tax.feedback.get(StandInApp.tax.feedback.size() - 1).endsWith(" Great app, thanks"));
    }

    @Test
    public void contactUsCallsVisitsAndRates() {
        Activity contact = Dashboards.open(Flow.trialDashboard(), "contactus");
        // The three links are tapped on the same activity, one after another. Each leaves call
        // consumes its started intent, so the next call sees only its own.
        assertEquals("tel:15550100100", leaves(contact, R.id.call_text));
        assertEquals("http://taxprep.example/", leaves(contact, R.id.website_text));
        assertEquals("market://details?id=com.fentafen.AtHome_1040EZ", leaves(contact, R.id.rate_app_btn));
        // Done finishes the contact screen at once, with no wait.
        contact.onOptionsItemSelected(new RoboMenuItem(R.id.menu_done));
        assertTrue(contact.isFinishing());
    }

    @Test
    public void summaryScreenShowsTheReturn() {
        Activity dash = Flow.trialDashboard();
        // The amounts checked below come from Dashboards.RETURN loaded with state "CA". The
        // federal refund shows with a group separator, as in "1,234".
        Dashboards.load(dash, Dashboards.RETURN, "CA");
        Activity summary = Dashboards.open(dash, "summary");
        assertEquals("1,234", text(summary, R.id.fed_detail_refund_amount));
        assertEquals(summary.getString(R.string.your_federal_refund), text(summary, R.id.your_fed_refund_text));
        assertEquals("56", text(summary, R.id.state_detail_refund_amount));
        // The state label holds the full state name, not the "CA" code that was loaded.
        assertTrue(text(summary, R.id.your_state_refund_text).contains("California"));

        // A return that holds no amount due shows its refund all the same.
        Dashboards.load(dash, Dashboards.RETURN.replace("<FD_AMOUNTDUE VALUE=\"0\"/>", ""), "CA");
        // The summary is reopened after loading the same return with its FD_AMOUNTDUE element
        // removed. The federal refund and its label must not change.
        summary = Dashboards.open(dash, "summary");
        assertEquals("1,234", text(summary, R.id.fed_detail_refund_amount));
        assertEquals(summary.getString(R.string.your_federal_refund), text(summary, R.id.your_fed_refund_text));
    }

    static String text(Activity activity, int id) {
        // A missing id gives a NullPointerException, and a view that is not a TextView gives a
        // ClassCastException.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the view, says yes to leaving the app, and gives the address opened. */
    static String leaves(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // The tap first shows the leave-application alert. Only its positive button starts the
        // view intent.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Wait.until(() -> true);
        // getNextStartedActivity removes the intent from the shadow's queue, which is why
        // successive calls return successive links.
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        return view.getDataString();
    }
}
