package com.fentafen.AtHome_1040EZ.filing;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.fentafen.AtHome_1040EZ.AppState;
import com.fentafen.AtHome_1040EZ.StandInApp;
import com.fentafen.AtHome_1040EZ.Wait;
import com.fentafen.AtHome_1040EZ.util.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.TaxServer;

/** What no screen test reaches of the tax web service's jobs, through the app's filing classes. */
@RunWith(RobolectricTestRunner.class)
public class TaxServiceTest {

    private final TaxServer tax = StandInApp.tax;
    private Context context;

    /** As the splash and "get started" do: state list, settings, a fresh session, a trial account. */
    @Before
    public void startTrial() {
        context = RuntimeEnvironment.getApplication();
        ConfigLoader.loadStatesFromXml(context);
        AppState.getInstance().setSettings(ConfigLoader.loadSettings(context));
        AppState.getInstance().getAppData().reset();
        assertEquals("", ServiceFacade.submitRequest("0", "true", "TIP", "0", "0", "0", "0", "MobilePhone", context));
        TaxReturnHelper.loadTaxes(context);
    }

    private String user() {
        return tax.tokens.get(AppState.getInstance().getAppData().getAuthToken());
    }

    @Test
    public void summaryThatDoesNotComeBackLeavesTheAnswers() {
        AppState.getInstance().getAppData().getAnswerStore().setValue("GL/GLPERSONALINFO/TAXPAYER/NAME/FIRSTNAME", "Ada");
        tax.down = true;
        try {
            TaxReturnHelper.generateTaxSummary(context);
            // With no reply, the name typed into the answers must still be there.
            assertEquals("Ada", TaxReturnHelper.getDisplayName("taxpayer"));
        } finally {
            tax.down = false;
        }
    }

    @Test
    public void userDataIsSavedAndComesBackIntoPreferences() {
        ServiceFacade.saveIfChanged(context, "EULAAccepted", "1");
        Wait.until(() -> tax.userData.containsKey(user()) && "1".equals(tax.userData.get(user()).get("EULAAccepted")));
        assertEquals("1", AppUtils.getStringPref("EULAAccepted", ""));

        // Clearing the preference first means the "1" read after cleanUp must have come back from
        // the server's copy.
        AppUtils.putStringPref("EULAAccepted", null);
        TaxReturnHelper.setFilingState("CA");
        ServiceFacade.cleanUp(context);
        assertEquals("1", AppUtils.getStringPref("EULAAccepted", ""));
        // A known filing state is saved as user data too.
        Wait.until(() -> "CA".equals(tax.userData.get(user()).get("FILINGSTATE")));
    }
}
