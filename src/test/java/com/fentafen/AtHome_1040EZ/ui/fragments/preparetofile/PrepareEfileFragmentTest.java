package com.fentafen.AtHome_1040EZ.ui.fragments.preparetofile;

import static com.fentafen.AtHome_1040EZ.ui.fragments.preparetofile.Filing.errors;
import static com.fentafen.AtHome_1040EZ.ui.fragments.preparetofile.Filing.menu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.fentafen.AtHome_1040EZ.Flow;
import com.fentafen.AtHome_1040EZ.R;
import com.fentafen.AtHome_1040EZ.StandInApp;
import com.fentafen.AtHome_1040EZ.type.AnswerStore;
import com.fentafen.AtHome_1040EZ.util.AppUtils;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The e-file signature, as "did you e-file last year" opens it. */
@RunWith(RobolectricTestRunner.class)
public class PrepareEfileFragmentTest {

    private static Activity signature(Activity lastYear, int... answers) {
        for (int answer : answers) {
            lastYear.findViewById(answer).performClick();
        }
        menu(lastYear, R.id.menu_next);
        return Flow.next(lastYear);
    }

    @Test
    public void pinIsRequiredNotZerosAndLastYearsAgiOrPinToo() {
        Filing.dashboard(Filing.taxData("1", 0, 250, 0, 40), "CA");
        Activity screen = signature(Filing.open(PreparePreEfileFragment.class, new Intent()), R.id.single_did_file_last_year);
        assertTrue(shows(screen, AppUtils.getStringResource("efile_consent")));
        assertTrue(shows(screen, "Your signature also signs your California return."));
        List<EditText> pins = Filing.fields(Flow.top(screen).getView());

        menu(screen, R.id.menu_done);
        assertTrue(errors(screen).contains("Your five-digit PIN is required"));
        assertTrue(errors(screen).contains(AppUtils.getStringResource("efileTpAgiOrPinRequired")));
        Filing.type(pins.get(0), "00000");
        Filing.type(pins.get(2), "00000");
        menu(screen, R.id.menu_done);
        assertTrue(errors(screen).contains(AppUtils.getStringResource("efileNewPinCannotBeZeros")));
        assertTrue(errors(screen).contains(AppUtils.getStringResource("efilePinCannotBeZeros")));
        assertFalse(errors(screen).contains(AppUtils.getStringResource("efileTpAgiOrPinRequired")));
        assertNull(Filing.started(screen));
    }

    @Test
    public void jointSignatureUsesTheSpousesZeroAgiAndUploads() {
        Filing.dashboard(Filing.taxData("2", 120, 0, 30, 0), "CA");
        Activity screen = signature(Filing.open(PreparePreEfileFragment.class, new Intent()),
                R.id.single_didnot_file_last_year, R.id.neither_file_last_year);
        List<EditText> pins = Filing.fields(Flow.top(screen).getView());
        Filing.type(pins.get(0), "12345");
        menu(screen, R.id.menu_done);
        assertTrue(errors(screen).contains("Spouse's five-digit PIN is required"));
        Filing.type(pins.get(3), "67890");
        menu(screen, R.id.menu_done);
        assertTrue(Flow.top(Flow.next(screen)) instanceof com.fentafen.AtHome_1040EZ.ui.fragments.submitreturn.SubmitReturnPurchaseProductFragment);
        AnswerStore uploaded = new AnswerStore(StandInApp.tax.returns.get(Filing.user()));
        assertEquals("67890", uploaded.getValue("EF/FDEFILE/SPOUSE_SIGNATURE_DETAILS/PIN"));
        assertEquals("0", uploaded.getValue("EF/FDEFILE/SPOUSE_SIGNATURE_DETAILS/PRIORYEARAGI"));
    }

    /** Whether some text on screen contains this. */
    static boolean shows(Activity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    private static boolean shows(android.view.View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (shows(((android.view.ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
