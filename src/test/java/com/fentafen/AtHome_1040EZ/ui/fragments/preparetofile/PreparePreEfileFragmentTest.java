/*
 * Drives the "did you e-file last year" screen, opened directly in BlockActivity over a trial
 * dashboard loaded with a return, and then the signature screen it leads to. The single-filer test
 * has a balance due and checks the signature errors for missing PINs and all-zero PINs without
 * ever leaving that screen. The joint test has a refund; both spouses say they did not file, so
 * the test signs with PINs only and reads back the return the service received after the upload.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.preparetofile;

import static com.fentafen.AtHome_1040EZ.ui.fragments.preparetofile.Filing.answer;
import static com.fentafen.AtHome_1040EZ.ui.fragments.preparetofile.Filing.errors;
import static com.fentafen.AtHome_1040EZ.ui.fragments.Steps.menu;
import static com.fentafen.AtHome_1040EZ.ui.fragments.preparetofile.Filing.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.fentafen.AtHome_1040EZ.Flow;
import com.fentafen.AtHome_1040EZ.R;
import com.fentafen.AtHome_1040EZ.StandInApp;
import com.fentafen.AtHome_1040EZ.type.AnswerStore;
import com.fentafen.AtHome_1040EZ.ui.Dashboards;
import com.fentafen.AtHome_1040EZ.ui.fragments.income.Views;
import com.fentafen.AtHome_1040EZ.ui.fragments.submitreturn.SubmitReturnPurchaseProductFragment;
import com.fentafen.AtHome_1040EZ.util.AppUtils;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** "Did you e-file last year" (as the payment-method screen opens it) and the e-file signature. */
@RunWith(RobolectricTestRunner.class)
public class PreparePreEfileFragmentTest {

    @Test
    public void singleFilerAnswersThenSignsWithAPinAndLastYearsAgiOrPin() {
        // Filing status "1" with 250 federal and 40 state due: a balance due for a CA return,
        // which the signature screen's consent and state text depend on.
        Filing.dashboard(Filing.taxData("1", 0, 250, 0, 40), "CA");
        // An empty Intent is enough here, because the screen reads the return from the app state
        // that dashboard() loaded, not from extras.
        Activity screen = Filing.open(PreparePreEfileFragment.class, new Intent());
        assertEquals("Did you file a tax return for 2013?", text(screen, R.id.txt_prepare_pre_efile_title));
        // Opening the screen, with no answer given yet, already leaves the California filing
        // method set to e-file.
        assertEquals("Efile", answer("EF/CAEFILE/FILING_METHOD"));
        // Next with neither option chosen must show the question as an error and start no screen,
        // as the null from started() checks.
        menu(screen, R.id.menu_next);
        assertTrue(errors(screen).contains("Did you e-file a return for 2013?"));
        assertNull(Filing.started(screen));
        screen.findViewById(R.id.single_did_file_last_year).performClick();
        menu(screen, R.id.menu_next);

        Activity signature = Flow.next(screen);
        // A balance due outside the listed states adds the consent; CA adds its signature text.
        assertTrue(Views.find(signature.getWindow().getDecorView(), AppUtils.getStringResource("efile_consent")) != null);
        assertTrue(Views.find(signature.getWindow().getDecorView(), "Your signature also signs your California return.") != null);
        // Fields come back in screen order; per the uploaded paths in the joint test and the
        // payment-method test, index 0 is the taxpayer's PIN, 2 last year's PIN and 3 the spouse's
        // PIN.
        List<EditText> pins = Filing.fields(Flow.top(signature).getView());
        menu(signature, R.id.menu_done);
        assertTrue(errors(signature).contains("Your five-digit PIN is required"));
        assertTrue(errors(signature).contains(AppUtils.getStringResource("efileTpAgiOrPinRequired")));
        // Zeros in both the new PIN and last year's PIN give one zero-PIN error each, but the
        // AGI-or-PIN error goes away because last year's PIN now holds text.
        Filing.type(pins.get(0), "00000");
        Filing.type(pins.get(2), "00000");
        menu(signature, R.id.menu_done);
        assertTrue(errors(signature).contains(AppUtils.getStringResource("efileNewPinCannotBeZeros")));
        assertTrue(errors(signature).contains(AppUtils.getStringResource("efilePinCannotBeZeros")));
        assertFalse(errors(signature).contains(AppUtils.getStringResource("efileTpAgiOrPinRequired")));
        // Every error above keeps the user on the signature screen.
        assertNull(Filing.started(signature));
    }

    @Test
    public void jointFilersSayWhoFiledAndSignWithNoAgi() {
        // Filing status "2" (joint) with federal and state refunds, so both spouses take part in
        // the question and the signature.
        Filing.dashboard(Filing.taxData("2", 120, 0, 30, 0), "CA");
        Activity screen = Filing.open(PreparePreEfileFragment.class, new Intent());
        // The "did file" option's label carries the spouse's first name from the tax data.
        assertTrue(text(screen, R.id.single_did_file_last_year).contains("Will"));
        // The third option stays hidden until "did not file" is picked, and picking it while the
        // option is still unchosen gives the "who filed" error on Next.
        assertEquals(View.GONE, screen.findViewById(R.id.neither_file_last_year).getVisibility());
        screen.findViewById(R.id.single_didnot_file_last_year).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.neither_file_last_year).getVisibility());
        menu(screen, R.id.menu_next);
        assertTrue(errors(screen).contains("Who filed a return for 2013?"));

        screen.findViewById(R.id.neither_file_last_year).performClick();
        menu(screen, R.id.menu_next);
        Activity signature = Flow.next(screen);
        // With nobody having filed, the prior-year PIN indicator is saved as NO before the
        // signature screen is used.
        assertEquals("NO", answer("EF/FDEFILE/PRIORYEARPININFOIND"));
        // Neither filed: last year's AGI is 0 for both, so each signer needs only a PIN.
        List<EditText> pins = Filing.fields(Flow.top(signature).getView());
        Filing.type(pins.get(0), "12345");
        menu(signature, R.id.menu_done);
        // The taxpayer's PIN alone is not enough: the spouse's PIN is required as well.
        assertTrue(errors(signature).contains("Spouse's five-digit PIN is required"));
        Filing.type(pins.get(3), "67890");
        menu(signature, R.id.menu_done);
        assertTrue(Flow.top(Flow.next(signature)) instanceof SubmitReturnPurchaseProductFragment);
        // The service keeps the uploaded XML per user; wrapping it in an AnswerStore lets the test
        // read it by path, just as the app reads its own answers.
        AnswerStore uploaded = new AnswerStore(StandInApp.tax.returns.get(Dashboards.user()));
        assertEquals("BOTH", uploaded.getValue("EF/FDEFILE/WHONOTFILED"));
        // Last year's AGI is stored as 0 for both signers, which is why no AGI had to be typed.
        assertEquals("0", uploaded.getValue("EF/FDEFILE/TAXPAYER_SIGNATURE_DETAILS/PRIORYEARAGI"));
        assertEquals("0", uploaded.getValue("EF/FDEFILE/SPOUSE_SIGNATURE_DETAILS/PRIORYEARAGI"));
        assertEquals("67890", uploaded.getValue("EF/FDEFILE/SPOUSE_SIGNATURE_DETAILS/PIN"));
    }
}
