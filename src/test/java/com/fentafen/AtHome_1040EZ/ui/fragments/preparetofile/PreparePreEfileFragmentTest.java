package com.fentafen.AtHome_1040EZ.ui.fragments.preparetofile;

import static com.fentafen.AtHome_1040EZ.ui.fragments.preparetofile.Filing.answer;
import static com.fentafen.AtHome_1040EZ.ui.fragments.preparetofile.Filing.errors;
import static com.fentafen.AtHome_1040EZ.ui.fragments.preparetofile.Filing.menu;
import static com.fentafen.AtHome_1040EZ.ui.fragments.preparetofile.Filing.started;
import static com.fentafen.AtHome_1040EZ.ui.fragments.preparetofile.Filing.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.fentafen.AtHome_1040EZ.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** "Did you e-file last year", as the payment-method screen opens it. */
@RunWith(RobolectricTestRunner.class)
public class PreparePreEfileFragmentTest {

    private static final String SIGNATURE = PrepareEfileFragment.class.getName();

    @Test
    public void singleFilerMustAnswer() {
        Filing.dashboard(Filing.taxData("1", 120, 0, 30, 0), "CA");
        Activity screen = Filing.open(PreparePreEfileFragment.class, new Intent());
        assertEquals("Did you file a tax return for 2013?", text(screen, R.id.txt_prepare_pre_efile_title));
        assertEquals("Efile", answer("EF/FDEFILE/FILING_METHOD"));
        assertEquals("Efile", answer("EF/CAEFILE/FILING_METHOD"));

        menu(screen, R.id.menu_next);
        assertTrue(errors(screen).contains("Did you e-file a return for 2013?"));
        assertNull(started(screen));
        screen.findViewById(R.id.single_didnot_file_last_year).performClick();
        menu(screen, R.id.menu_next);
        assertEquals(SIGNATURE, started(screen));
        assertEquals("NO", answer("EF/FDEFILE/PRIORYEARPININFOIND"));
        assertEquals("NO", answer("EF/FDEFILE/LASTYEARYESNO"));
    }

    @Test
    public void jointFilersSayWhoFiled() {
        Filing.dashboard(Filing.taxData("2", 120, 0, 30, 0), "CA");
        Activity screen = Filing.open(PreparePreEfileFragment.class, new Intent());
        assertTrue(text(screen, R.id.single_did_file_last_year).contains("Will"));
        assertEquals(View.GONE, screen.findViewById(R.id.neither_file_last_year).getVisibility());

        screen.findViewById(R.id.single_didnot_file_last_year).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.neither_file_last_year).getVisibility());
        menu(screen, R.id.menu_next);
        assertTrue(errors(screen).contains("Who filed a return for 2013?"));
        assertNull(started(screen));

        screen.findViewById(R.id.neither_file_last_year).performClick();
        menu(screen, R.id.menu_next);
        assertEquals(SIGNATURE, started(screen));
        assertEquals("FIRST", answer("EF/FDEFILE/MFJPRIORYEARPININFOIND"));
        assertEquals("BOTH", answer("EF/FDEFILE/WHONOTFILED"));
        assertEquals("0", answer("EF/FDEFILE/TAXPAYER_SIGNATURE_DETAILS/PRIORYEARAGI"));
        assertEquals("0", answer("EF/FDEFILE/SPOUSE_SIGNATURE_DETAILS/PRIORYEARAGI"));
    }
}
