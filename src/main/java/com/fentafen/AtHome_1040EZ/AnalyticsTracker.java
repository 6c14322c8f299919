/*
 * Page views and events of the app, handed on to Adobe Mobile Analytics. logEnabled is the QA
 * switch ("omnitureOnOff"); guid is the user's id from the tax return.
 */
package com.fentafen.AtHome_1040EZ;

import com.adobe.mobile.Analytics;
import com.fentafen.AtHome_1040EZ.type.TaxFormData;

import java.util.HashMap;
import java.util.Map;

/**
 * Each public method turns one app event into a single call to send, which fixes the name and at
 * most one extra data entry for that hit.
 */
public class AnalyticsTracker {

    /**
     * send checks this on every call, so setting it to false turns every track method below into a
     * no-op from the next call on, with no data map built.
     */
    public static boolean logEnabled = true;
    public static String guid = "";

    /**
     * Builds the data for one hit: the "guid" entry always, plus key and value only when key is
     * non-null. page picks trackState for a page view and trackAction for an event. Example:
     * send(false, "disqualify", "reason", r) reports action "disqualify" with data {guid,
     * reason=r}.
     */
    private static void send(boolean page, String name, String key, Object value) {
        if (!logEnabled) {
            return;
        }
        Map<String, Object> data = new HashMap<>();
        data.put("guid", guid);
        if (key != null) {
            data.put(key, value);
        }
        if (page) {
            Analytics.trackState(name, data);
        } else {
            Analytics.trackAction(name, data);
        }
    }

    /**
     * The reported page name is section and page joined by a colon, so section "federal" and page
     * "w2" give the state "federal:w2", with section "federal" also sent as data.
     */
    public static void trackPage(String section, String page) {
        send(true, section + ":" + page, "section", section);
    }

    /**
     * Every click shares the one action name "button click"; clicks are told apart only by the
     * "button" value, for example "welcome:continue".
     */
    public static void trackButtonClick(String page, String button) {
        send(false, "button click", "button", page + ":" + button);
    }

    public static void trackAppStart(String languageCode) {
        send(false, "app start", "language", languageCode);
    }

    public static void trackRegistration() {
        send(false, "registration", null, null);
    }

    public static void trackEulaAgreement() {
        send(false, "eula agreement", null, null);
    }

    public static void trackDisqualify(String reason) {
        send(false, "disqualify", "reason", reason);
    }

    public static void trackFedSummary() {
        send(false, "federal summary", null, null);
    }

    public static void trackFilingSelection(String method) {
        send(false, "filing selection", "method", method);
    }

    public static void trackStateStart() {
        send(false, "state start", null, null);
    }

    public static void trackStateComplete() {
        send(false, "state complete", null, null);
    }

    public static void trackImportStart() {
        send(false, "import start", null, null);
    }

    public static void trackImportComplete(String result) {
        send(false, "import complete", "result", result);
    }

    public static void trackPurchase(TaxFormData product) {
        // A null product sends "" as the product value instead of failing; otherwise the code and
        // the amount are joined with a semicolon, so code C and amount A give "C;A".
        send(false, "purchase", "product", product == null ? "" : product.getCode() + ";" + product.getAmount());
    }

    public static void trackEfileComplete() {
        send(false, "efile complete", null, null);
    }
}
