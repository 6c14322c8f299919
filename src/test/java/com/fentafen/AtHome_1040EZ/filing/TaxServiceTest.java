package com.fentafen.AtHome_1040EZ.filing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.fentafen.AtHome_1040EZ.AppState;
import com.fentafen.AtHome_1040EZ.StandInApp;
import com.fentafen.AtHome_1040EZ.Wait;
import com.fentafen.AtHome_1040EZ.type.AnswerStore;
import com.fentafen.AtHome_1040EZ.type.CheckState;
import com.fentafen.AtHome_1040EZ.type.KeyValueLabel;
import com.fentafen.AtHome_1040EZ.type.ListItem;
import com.fentafen.AtHome_1040EZ.type.StateConfig;
import com.fentafen.AtHome_1040EZ.type.TaxFormData;
import com.fentafen.AtHome_1040EZ.util.AppUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.ksoap2.serialization.SoapObject;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.TaxServer;

/** The tax web service's jobs, through the app's filing classes, against the stand-in server. */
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

    /** Whether the stand-in got this operation since the mark (its count of calls then). */
    private boolean calledSince(int mark, String op) {
        return tax.calls.subList(mark, tax.calls.size()).contains(op);
    }

    private AnswerStore answers() {
        return AppState.getInstance().getAppData().getAnswerStore();
    }

    @Test
    public void returnRoundTripSummaryAndDiagnostics() {
        String trial = user();
        assertTrue(trial.startsWith("trial-"));
        answers().setValue("GL/GLPERSONALINFO/TAXPAYER/NAME/FIRSTNAME", "Ada");
        TaxReturnHelper.uploadTaxReturn(context, false);
        assertTrue(tax.returns.get(trial).contains("Ada"));

        AppState.getInstance().getAppData().setAnswerStore(null);
        TaxReturnHelper.loadTaxes(context);
        assertEquals("Ada", TaxReturnHelper.getDisplayName("taxpayer"));

        // The stand-in's summary is the return it was sent; the answers are replaced by it.
        answers().setValue("FD/FD1040/FD_REFUND", "75");
        assertEquals("", TaxReturnHelper.generateTaxSummary(context));
        assertEquals(75, TaxReturnHelper.getRefundValue());
        int mark = tax.calls.size();
        assertEquals("", TaxReturnHelper.doDiagnostics(context));
        assertTrue(calledSince(mark, "GetDiagnostics"));

        // A summary that does not come back leaves the answers as they are.
        tax.down = true;
        try {
            TaxReturnHelper.generateTaxSummary(context);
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

        AppUtils.putStringPref("EULAAccepted", null);
        TaxReturnHelper.setFilingState("CA");
        ServiceFacade.cleanUp(context);
        assertEquals("1", AppUtils.getStringPref("EULAAccepted", ""));
        // A known filing state is saved as user data too.
        Wait.until(() -> "CA".equals(tax.userData.get(user()).get("FILINGSTATE")));
    }

    @Test
    public void efileStatusRefundOweReturnListAndPdfs() {
        assertEquals("There is no return yet.", ServiceFacade.loadAccountId(context));
        answers().setValue("FD/FD1040/FD_REFUND", "120");
        TaxReturnHelper.uploadTaxReturn(context, false);

        Map<String, String> status = new LinkedHashMap<>();
        status.put("FD", "Rejected");
        status.put("CA", "Accepted");
        tax.efileStatus.put(user(), status);
        ServiceFacade.applySetting(context, false);
        assertEquals("Rejected", AppState.getInstance().getStatus());
        assertEquals(1, AppState.getInstance().getDocuments().size());
        assertEquals("CA", AppState.getInstance().getDocuments().get(0).getFirst());
        assertEquals("Accepted", AppState.getInstance().getDocuments().get(0).getSecond());

        ArrayList<KeyValueLabel> amounts = ServiceFacade.loadItems(context);
        assertEquals("FD", amounts.get(0).getKey());
        assertEquals("120", amounts.get(0).getLabel());

        ArrayList<ListItem> returns = ServiceFacade.loadStates(context);
        assertEquals(1, returns.size());
        assertEquals(2014, returns.get(0).getIndex());
        assertFalse(returns.get(0).getSelected());

        // The PDFs come base64 encoded: "JVBERi" is "%PDF".
        assertTrue(ServiceFacade.loadAccountId(context).startsWith("JVBERi"));
        assertTrue(ServiceFacade.getValueById(2014, context).startsWith("JVBERi"));
        assertEquals("", ServiceFacade.getValueById(2013, context));
    }

    @Test
    public void stateInfoPriceAndAvailabilityOptIn() {
        answers().setValue("GL/GLPERSONALINFO/ADDRESS/STATE", "CA");
        TaxReturnHelper.getStateData(context);
        assertEquals("CA", TaxReturnHelper.getFilingState());
        assertEquals("CA540", StateConfig.baseForm);
        assertEquals("CA_REFUND", StateConfig.refund);
        assertTrue(StateConfig.isEfileAvailable());
        // No state XML comes from the service: the bundled one is used, its placeholders filled.
        assertTrue(StateConfig.stateIncome.contains("Did you rent your home in California for at least half of 2014?"));
        assertTrue(StateConfig.efileSignature.contains("California return"));

        assertEquals("19.99", ReturnStore.fetchPayload(context));

        TaxReturnHelper.sendStateAvailabilityOptin(context, true);
        assertTrue(tax.stateOptIns.contains(user() + " CA"));
        TaxReturnHelper.sendStateAvailabilityOptin(context, false);
        assertFalse(tax.stateOptIns.contains(user() + " CA"));
    }

    @Test
    public void feedbackDisqualificationEmailAndOcr() {
        answers().setValue("GL/GLPERSONALINFO/EMAIL_ADDRESS", "ada@mail.example");
        ServiceFacade.removeEntry("Quick and easy", context);
        assertTrue(tax.feedback.contains("ada@mail.example Quick and easy"));

        SessionReset.clearSession(context);
        assertTrue(tax.emails.contains(user() + " TriggerDisqualificationEmail"));

        TaxReturnHelper.uploadTaxReturn(context, false);
        CheckState scan = ItemLoader.queryItem("aW1hZ2U=", "PE5PVEVTLz4=", true, context);
        assertTrue(scan.getEnabled());
        assertTrue(scan.getChecked());
        int mark = tax.calls.size();
        ItemLoader.purgeCache(context);
        assertTrue(calledSince(mark, "SaveOCRData"));
        // The scanned W-2 is in the return the next load brings.
        TaxReturnHelper.loadTaxes(context);
        assertEquals(1, TaxReturnHelper.countW2s());
        assertEquals("ada@mail.example", answers().getValue("GL/GLPERSONALINFO/EMAIL_ADDRESS"));
    }

    @Test
    public void purchaseIsRefusedUnpaidAndEfileWaitsForIt() {
        TaxFormData product = ReturnStore.findRecord("Default", context);
        assertEquals("sku_default", product.getCode());
        assertEquals(24.99, product.getAmount(), 0.001);
        assertEquals("Default", product.getDetail());
        assertFalse(product.getChecked());

        String refused = ReturnStore.saveRecord(product.getCode(), "0", "1", "24.99", product.getLabel(),
                "signature", "receipt", false, context);
        assertEquals("The purchase could not be verified.", refused);
        assertFalse(tax.paidUsers.contains(user()));

        assertEquals("The return has not been paid for.", TaxReturnHelper.submitEfile(context));
        ServiceFacade.applySetting(context, false);
        assertEquals("NotFiled", AppState.getInstance().getStatus());
    }

    @Test
    public void trialUpdateSignInKeepAliveAndSignOut() {
        String trial = user();
        answers().setValue("GL/GLPERSONALINFO/TAXPAYER/NAME/FIRSTNAME", "Grace");
        TaxReturnHelper.uploadTaxReturn(context, false);

        // Creating an account turns the trial return into the signed-in user's, under a new token.
        SoapObject update = ServiceFacade.fetchSoapList("SESSION=grace-" + trial, "a=1;b=2", context);
        assertEquals("true", update.getProperty(0).toString());
        assertEquals("grace-" + trial, user());
        AppState.getInstance().getAppData().setAnswerStore(null);
        TaxReturnHelper.loadTaxes(context);
        assertEquals("Grace", TaxReturnHelper.getDisplayName("taxpayer"));

        // A sign-in on another device: the login answer's token opens the same return.
        AppState.getInstance().getAppData().reset();
        AppState.getInstance().getAppData().setLocation(null);
        SoapObject login = ServiceFacade.fetchSoapRecord("SESSION=grace-" + trial, "", context);
        SoapObject result = (SoapObject) login.getProperty("MobileGUALoginResult");
        assertEquals("true", result.getPropertyAsString("Success"));
        TaxReturnHelper.loadTaxes(context);
        assertEquals("Grace", TaxReturnHelper.getDisplayName("taxpayer"));

        int mark = tax.calls.size();
        ServiceFacade.flushPending(context);
        assertTrue(calledSince(mark, "UpdateSession"));
        String token = AppState.getInstance().getAppData().getAuthToken();
        ServiceFacade.refreshAll(context);
        assertFalse(tax.tokens.containsKey(token));
    }
}
