/*
 * Drives the photo route for entering a W-2, starting from the dashboard. tutorial() walks the
 * dashboard, owner choice and filing status to the tutorial screen. takeAndUsePhoto() clicks the
 * photo button, builds the camera activity from the intent the tutorial started, and hands that
 * activity's result back to the tutorial before using the photo. One test edits the user's saved
 * return beforehand so the congratulations screen has a refund to show. The other switches on
 * failed recognition in shared state and switches it off again in a finally block.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.ocr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.fentafen.AtHome_1040EZ.Flow;
import com.fentafen.AtHome_1040EZ.R;
import com.fentafen.AtHome_1040EZ.StandInApp;
import com.fentafen.AtHome_1040EZ.Wait;
import com.fentafen.AtHome_1040EZ.ui.Dashboards;
import com.fentafen.AtHome_1040EZ.ui.fragments.income.Forms;
import com.fentafen.AtHome_1040EZ.ui.fragments.income.IncomeFormFragment;
import com.fentafen.AtHome_1040EZ.ui.fragments.income.IncomeSelectOwnerFragment;
import com.fentafen.AtHome_1040EZ.ui.fragments.income.Views;
import com.fentafen.AtHome_1040EZ.ui.fragments.personalinfo.PersonalInfoFragment;
import com.miteksystems.misnap.MiSnap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class OcrTutorialFragmentTest {

    /** Dashboard "take a photo", filing status single, Next: the tutorial once its button is enabled. */
    static OcrTutorialFragment tutorial() {
        Activity dashboard = Flow.trialDashboard();
        Views.tap(dashboard, "take a photo");
        Activity owner = Flow.next(dashboard);
        Views.tap(owner, "single");
        ((IncomeSelectOwnerFragment) Flow.top(owner)).onOptionsItemSelected(new RoboMenuItem(R.id.menu_next));
        OcrTutorialFragment tutorial = Flow.top(Flow.next(owner));
        // The photo button starts disabled and becomes usable later, so the helper asserts the
        // first state and waits for the second; callers get a tutorial that is ready to click.
        View takePhoto = tutorial.getView().findViewById(R.id.take_photo_layout);
        assertFalse(takePhoto.isEnabled());
        Wait.until(takePhoto::isEnabled);
        return tutorial;
    }

    /** Take photo (or try again): the camera stand-in runs and its result comes back; then Use photo. */
    static void takeAndUsePhoto(OcrTutorialFragment tutorial) {
        tutorial.getView().findViewById(R.id.take_photo_layout).performClick();
        // The click does not open a real camera here; the started intent is read back from the
        // shadow and must name the camera activity's class.
        Intent camera = shadowOf(tutorial.getActivity()).getNextStartedActivity();
        assertEquals(MiSnap.class.getName(), camera.getComponent().getClassName());
        // The camera activity is built from that intent and only created; whatever result code and
        // intent it has set are passed to onActivityResult as the camera's answer, with request
        // code 3 as given.
        Activity snap = Robolectric.buildActivity(MiSnap.class, camera).create().get();
        tutorial.onActivityResult(3, shadowOf(snap).getResultCode(), shadowOf(snap).getResultIntent());
        assertEquals(View.VISIBLE, tutorial.getView().findViewById(R.id.ocr_review).getVisibility());
        tutorial.getView().findViewById(R.id.review_usephoto).performClick();
    }

    @Test
    public void photoOfW2IsImportedReviewedThenCongratsThenPersonalInfo() {
        OcrTutorialFragment tutorial = tutorial();
        String user = Dashboards.user();
        // Appends a federal refund element of 812 to the user's saved return before the photo is
        // taken, so that value can appear later on the congratulations screen.
        StandInApp.tax.returns.put(user, StandInApp.tax.returns.get(user)
                .replace("</TAXDATA>", "<FD><FD1040><FD_REFUND VALUE=\"812\"/></FD1040></FD></TAXDATA>"));
        takeAndUsePhoto(tutorial);

        Activity review = Flow.next(tutorial.getActivity());
        IncomeFormFragment w2 = Flow.top(review);
        // The review dialog appears over the W-2 form; the fields are then filled by hand and Done
        // saves them.
        assertEquals("Review Your W-2", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        Forms.set(w2, "EMPLOYEESSN", "123456789");
        Forms.set(w2, "BE_FNAME", "Ann");
        Forms.set(w2, "BE_LNAME", "Lee");
        Forms.set(w2, "BC_ENAME", "Acme");
        Forms.set(w2, "W2_WAGES", "30000");
        Forms.set(w2, "Q_STANDARD", "1");
        w2.onOptionsItemSelected(new RoboMenuItem(R.id.menu_done));

        Activity congrats = Flow.next(review);
        OcrCongratsFragment fragment = (OcrCongratsFragment) ((FragmentActivity) congrats).getSupportFragmentManager()
                .getFragments().get(0);
        // The refund row is filled in after the screen opens, so the test waits for it to show and
        // then expects the 812 added above; the saved return must also hold the employer name
        // typed into the form.
        Wait.until(() -> fragment.getView().findViewById(R.id.ocr_layout_fed_refund).getVisibility() == View.VISIBLE);
        assertEquals("812", ((TextView) fragment.getView().findViewById(R.id.fed_refund_amount)).getText().toString());
        assertTrue(StandInApp.tax.returns.get(user).contains("Acme"));

        fragment.onOptionsItemSelected(new RoboMenuItem(R.id.menu_next));
        assertTrue(Flow.top(Flow.next(congrats)) instanceof PersonalInfoFragment);
    }

    @Test
    public void unreadablePhotoOffersTryAgainThenTheFormByHand() {
        OcrTutorialFragment tutorial = tutorial();
        // ocrFails is shared static state, so the finally block turns it off even when an
        // assertion fails, keeping later tests unaffected.
        StandInApp.tax.ocrFails = true;
        try {
            takeAndUsePhoto(tutorial);
            Wait.until(() -> tutorial.getView().findViewById(R.id.ocr_failure).getVisibility() == View.VISIBLE);
            // After a failed read, the photo button's label changes to "Try again".
            assertEquals("Try again", ((TextView) tutorial.getView().findViewById(R.id.take_photo_layout)).getText().toString());

            // The second attempt fails too, since ocrFails is still set; the flow then opens the
            // W-2 form for entry by hand and finishes the tutorial screen.
            takeAndUsePhoto(tutorial);
            IncomeFormFragment w2 = Flow.top(Flow.next(tutorial.getActivity()));
            assertEquals("W2", w2.formTag);
            assertTrue(tutorial.getActivity().isFinishing());
        } finally {
            StandInApp.tax.ocrFails = false;
        }
    }
}
