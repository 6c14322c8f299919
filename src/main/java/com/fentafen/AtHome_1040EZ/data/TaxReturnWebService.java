/*
 * Wraps each remote tax-service SOAP operation in one method that builds a request in a single
 * namespace, sends it through a SoapClient, and turns the reply into app state, preferences or a
 * return value. The constructor computes the two endpoint URLs once and stores them in static
 * fields, and every later instance reuses them. Most operations send the auth token held in
 * AppState. Sign-in, trial creation, trial update and purchase start store a renewed token through
 * keepAuthToken, so later calls send it. Tax answers travel as AnswerStore XML, and
 * fetchTaxReturn, generateTaxSummary and submitEFile replace the stored answers with XML from the
 * server. Failure is reported differently per method: the server's serverResponse text, an empty
 * string, null, or an empty list.
 */
package com.fentafen.AtHome_1040EZ.data;

import android.content.Context;
import android.util.Log;

import com.fentafen.AtHome_1040EZ.AnalyticsTracker;
import com.fentafen.AtHome_1040EZ.AppState;
import com.fentafen.AtHome_1040EZ.Globals;
import com.fentafen.AtHome_1040EZ.R;
import com.fentafen.AtHome_1040EZ.TaxPrepMobileApplication;
import com.fentafen.AtHome_1040EZ.filing.TaxReturnHelper;
import com.fentafen.AtHome_1040EZ.parser.SoapProperties;
import com.fentafen.AtHome_1040EZ.type.ApplicationSettings;
import com.fentafen.AtHome_1040EZ.type.XmlResourceIndex;
import com.fentafen.AtHome_1040EZ.type.CheckState;
import com.fentafen.AtHome_1040EZ.type.ListItem;
import com.fentafen.AtHome_1040EZ.type.TaxFormData;
import com.fentafen.AtHome_1040EZ.type.KeyValueLabel;
import com.fentafen.AtHome_1040EZ.type.StateConfig;
import com.fentafen.AtHome_1040EZ.type.TextTriple;
import com.fentafen.AtHome_1040EZ.type.AnswerStore;
import com.fentafen.AtHome_1040EZ.util.AppUtils;

import java.io.InputStream;
import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Each instance owns its own SoapClient and Context, while the endpoint URLs are shared by all
 * instances through static fields. An instance is used from its construction onward, and no method
 * needs another method to run first, apart from the data dependencies noted on submitEFile and
 * saveFeedback.
 */
public class TaxReturnWebService {

    /**
     * Used as the namespace of every request object and of the nested objects built in
     * saveUserData and mobileLogin.
     */
    private static final String NAMESPACE = "https://taxes.vendor.example/taxservice/webservices/";

    /**
     * Static and set only while null, so the first constructor call fixes both URLs for the rest
     * of the process. A prefServerView value set later has no effect until the process restarts.
     */
    private static String baseUrl, loginUrl;
    /**
     * Every operation goes through this client; the two credentialed calls use
     * invokeWithCredentials against loginUrl, and the rest use invoke against baseUrl.
     */
    private com.fentafen.AtHome_1040EZ.soap.SoapClient soapClient;
    private Context context;

    /**
     * The context is kept for the client calls, device-info building and string resources, so it
     * must stay usable for as long as the instance is used.
     */
    public TaxReturnWebService(Context context) {

        if (baseUrl == null){
            baseUrl = "mobiletaxes.vendor.example/taxservice/webservices/tcxmobile.asmx";
            if (baseUrl.contains("http") == false){
                baseUrl = "https://" + baseUrl;
            }
            baseUrl = onServer(baseUrl);
        }

        if (loginUrl == null){
            loginUrl = "https://login.taxes.vendor.example/taxservice/webservices/login/login.asmx";
            // The login URL already carries a scheme and is only passed through the server
            // override.
            loginUrl = onServer(loginUrl);
        }

        soapClient = new com.fentafen.AtHome_1040EZ.soap.SoapClient();
        this.context = context;
    }

    /**
     * The URL with its scheme://host[:port] replaced by the QA preference prefServerView (set in
     * PreferencesQA, e.g. "http://127.0.0.1:8080") when that is set; else the URL as it is.
     */
    private static String onServer(String url) {
        String server = AppUtils.getStringPref("prefServerView", "");
        if (AppUtils.isEmpty(server)) {
            return url;
        }
        return server + url.substring(url.indexOf('/', url.indexOf("//") + 2));
    }

    /**
     * Keeps the auth token that sign-in, trial start, trial update and purchase answers carry in
     * newAuthToken; the other operations send it back as authToken.
     */
    private static void keepAuthToken(SoapObject response) {
        String token = SoapProperties.getPropertyString(response, "newAuthToken");
        // An empty value leaves the stored token unchanged, so a reply that carries no new token
        // keeps the previous session token in use.
        if (token.length() > 0) {
            AppState.getInstance().getAppData().setAuthToken(token);
        }
    }


    /**
     * Sends the current token and a fixed application name, and ignores the reply. The stored
     * token itself is not cleared here.
     */
    public void signout() {

        String nameSpace = NAMESPACE;
        SoapObject request = new SoapObject(nameSpace, "Signout");

        request.addProperty("authToken", AppState.getInstance().getAppData().getAuthToken());
        request.addProperty("applicationName", "Android1040EZ");
        soapClient.invoke(request, "Signout", baseUrl, context);
    }


    /**
     * No token is sent. The raw response, null or not, is passed to SettingsParser, which decides
     * what an empty or failed reply yields.
     */
    public ApplicationSettings fetchAppSettings() throws XmlPullParserException{

        String nameSpace = NAMESPACE;
        SoapObject request = new SoapObject(nameSpace, "GetMobileConfigItems");
        request.addProperty("storeType", "AndroidMarketplace");

        SoapObject response = soapClient.invoke(request, "GetMobileConfigItems", baseUrl, context);

        com.fentafen.AtHome_1040EZ.parser.SettingsParser parser =
                new com.fentafen.AtHome_1040EZ.parser.SettingsParser();

        return parser.parseSettings(response, context);
    }


    public XmlResourceIndex fetchMobileConfig() throws XmlPullParserException{

        String nameSpace = NAMESPACE;
        SoapObject request = new SoapObject(nameSpace, "GetMobileConfigXml");
        request.addProperty("mobileConfigType", "Fed");

        String langCode = AppUtils.getLanguageCode();
        // The same language rule appears in every request that carries a language: "es" whenever
        // isSpanish() reports true, otherwise the code from getLanguageCode().
        request.addProperty("languageCode", AppUtils.isSpanish() ? "es" : langCode);

        SoapObject response = soapClient.invoke(request, "GetMobileConfigXml", baseUrl, context);

        com.fentafen.AtHome_1040EZ.parser.ConfigParser parser = new com.fentafen.AtHome_1040EZ.parser.ConfigParser();

        // ConfigParser receives the response unchanged, so how a null or failed reply is handled
        // is decided there.
        return parser.parseConfig(response, context);
    }


    public void fetchUserData() {

        String nameSpace = NAMESPACE;
        SoapObject request = new SoapObject(nameSpace, "GetUserData");
        request.addProperty("authToken", AppState.getInstance().getAppData().getAuthToken());

        SoapObject response = soapClient.invoke(request, "GetUserData", baseUrl, context);

        // Nothing is written when the reply is missing or has no userData, so earlier preference
        // values stay as they were.
        if (response != null && response.hasProperty("userData")) {

            SoapObject info = (SoapObject)response.getProperty("userData");
            int max = info.getPropertyCount();
            String key, value;

            for (int i=0; i<max; i++){

                // Each child is expected to be a SoapObject with Key and Value. Each pair
                // overwrites the string preference of the same name, so a duplicate key ends with
                // the last value in the list.
                SoapObject soapObject = (SoapObject)info.getProperty(i);
                key = soapObject.getPropertyAsString("Key");
                value = soapObject.getPropertyAsString("Value");

                AppUtils.putStringPref(key, value);
            }
        }
    }


    public void saveUserData(String key, String value) {

        String nameSpace = NAMESPACE;
        SoapObject request = new SoapObject(nameSpace, "SaveUserData");
        request.addProperty("authToken", AppState.getInstance().getAppData().getAuthToken());

        // The nesting userData > KeyValue > Key/Value mirrors the shape fetchUserData reads back.
        // Each call saves exactly one pair.
        SoapObject userData = new SoapObject(nameSpace, "userData");
        SoapObject keyVal = new SoapObject(nameSpace, "KeyValue");
        keyVal.addProperty("Key", key);
        keyVal.addProperty("Value", value);

        userData.addSoapObject(keyVal);
        request.addSoapObject(userData);

        soapClient.invoke(request, "SaveUserData", baseUrl, context);
    }


    public SoapObject mobileLogin(String username, String password) {

        // Create the login soap object and call the web service
        String nameSpace = NAMESPACE;
        SoapObject request = new SoapObject(nameSpace, "MobileGUALogin");

        // The login fields travel inside a nested "request" object. Username and password are not
        // properties; they go to invokeWithCredentials instead.
        SoapObject loginRequest = new SoapObject(nameSpace, "request");
        loginRequest.addProperty("DeviceInfo", AppUtils.buildDeviceInfo(context, "TCX Login"));
        loginRequest.addProperty("AppStoreType", "AndroidMarketplace");

        String langCode = AppUtils.getLanguageCode();
        loginRequest.addProperty("LanguageCode", AppUtils.isSpanish() ? "es" : langCode);
        request.addSoapObject(loginRequest);

        // This goes to loginUrl rather than baseUrl.
        SoapObject response = soapClient.invokeWithCredentials(request, "MobileGUALogin", loginUrl, username, password, context);
        // The new token is stored before the raw response is returned, so the caller can inspect
        // success fields while later calls already use the new token.
        keepAuthToken(response);

        return response;
    }


    /**
     * Combines the current token with the supplied credentials, sends them to the login endpoint,
     * and stores any renewed token before returning the raw reply.
     */
    public SoapObject updateTrialAccount(String username, String password) {

        String nameSpace = NAMESPACE;
        SoapObject request = new SoapObject(nameSpace, "UpdateTrialAccount");
        request.addProperty("authToken", AppState.getInstance().getAppData().getAuthToken());
        request.addProperty("deviceInfo", AppUtils.buildDeviceInfo(context, "Registration"));

        SoapObject response = soapClient.invokeWithCredentials(request, "UpdateTrialAccount", loginUrl, username, password, context);
        keepAuthToken(response);

        return response;
    }


    /**
     * Sent with the "Launch" device-info tag and the store type. No session token is involved.
     */
    public void storeDeviceInfo(){

        String nameSpace = NAMESPACE;
        SoapObject request = new SoapObject(nameSpace, "StoreDeviceInfo");
        request.addProperty("authToken", "");	// always pass an empty authToken
        request.addProperty("deviceInfo", AppUtils.buildDeviceInfo(context, "Launch"));
        request.addProperty("appStore", "AndroidMarketplace");

        soapClient.invoke(request, "StoreDeviceInfo", baseUrl, context);
    }


    /**
     * Sends only the stored token and ignores the reply.
     */
    public void updateSession() {

        String nameSpace = NAMESPACE;
        SoapObject request = new SoapObject(nameSpace, "UpdateSession");
        request.addProperty("authToken", AppState.getInstance().getAppData().getAuthToken());

        soapClient.invoke(request, "UpdateSession", baseUrl, context);
    }


    /**
     * The request carries the agreement flag, tax type, the client IP from getIpAddress(true), the
     * app id, the store type, device info and the language. A token from the reply is kept even
     * when the call fails.
     */
    public String createTrialAccount(String username, String agreementInd, String taxType,
                                   String firstName, String lastName, String addr1, String zip,
                                   String appId) {

        String nameSpace = NAMESPACE;
        SoapObject request = new SoapObject(nameSpace, "CreateTrialAccount");
        request.addProperty("agreementInd", agreementInd);
        request.addProperty("taxType", taxType);
        request.addProperty("clientRemoteIp", AppUtils.getIpAddress(true));
        request.addProperty("appId", appId);
        request.addProperty("appStoreType", "AndroidMarketplace");
        request.addProperty("deviceInfo", AppUtils.buildDeviceInfo(context, "createAccountLater"));

        String langCode = AppUtils.getLanguageCode();
        request.addProperty("languageCode", AppUtils.isSpanish() ? "es" : langCode);

        SoapObject response = soapClient.invoke(request, "CreateTrialAccount", baseUrl, context);
        keepAuthToken(response);

        String serverResponse = "";

        // Property 0 is read positionally as the result flag. Only the literal "false" yields the
        // server's message; a null reply or any other flag value returns "".
        if ((response != null) && response.getProperty(0).toString().equals("false")) {

            serverResponse = response.getProperty("serverResponse").toString();

            if (Globals.debugEnabled) {
                Log.e("AtHome", "Error: " + serverResponse);
            }
        }

        return serverResponse;
    }


    public ArrayList<ListItem> fetchTaxReturnList(){

        ArrayList<ListItem> items = new ArrayList<>();

        String nameSpace = NAMESPACE;
        SoapObject request = new SoapObject(nameSpace, "GetListOfTaxReturns");
        request.addProperty("authToken", AppState.getInstance().getAppData().getAuthToken());

        SoapObject response = soapClient.invoke(request, "GetListOfTaxReturns", baseUrl, context);

        // An empty list is returned when the reply is missing, lacks the result flag, or the flag
        // is not "true" (case-insensitive).
        if (response != null && response.hasProperty("GetListOfTaxReturnsResult") &&
                response.getPropertyAsString("GetListOfTaxReturnsResult").equalsIgnoreCase("true")) {

            if (response.hasProperty("userPdfSummaryListResponse")) {

                int j, max;
                SoapObject result = (SoapObject)response.getProperty("userPdfSummaryListResponse");
                SoapObject summary;
                ListItem item;


                max = result.getPropertyCount();
                for (j = 0; j < max; j++) {

                    item = new ListItem();
                    summary = (SoapObject)result.getProperty(j);
                    // Year must be numeric text, because Integer.valueOf throws
                    // NumberFormatException on anything else and that exception leaves this
                    // method. HasPaid becomes the selected flag only when it reads "true" in any
                    // case.
                    item.setIndex( Integer.valueOf( summary.getPropertyAsString("Year") ) );
                    item.setLabel( summary.getPropertyAsString("MobileTransactionType") );
                    item.setSelected( summary.getPropertyAsString("HasPaid").equalsIgnoreCase("true"));
                    items.add(item);
                }
            }
        }

        return items;
    }




    public String getPriorYearPdf(int year){

        String pdfData = "";

        String nameSpace = NAMESPACE;
        SoapObject request = new SoapObject(nameSpace, "GetPriorYearPDF");
        // The year is added as an int property, while most flags in this class are sent as
        // strings.
        request.addProperty("year", year);
        request.addProperty("authToken", AppState.getInstance().getAppData().getAuthToken());

        SoapObject response = soapClient.invoke(request, "GetPriorYearPDF", baseUrl, context);

        // Without a successful response the pdfData stays empty
        if (response != null && response.hasProperty("GetPriorYearPDFResult") &&
                response.getPropertyAsString("GetPriorYearPDFResult").equalsIgnoreCase("true")){

            if (response.hasProperty("pdfDataResponse")) {

                pdfData = response.getPropertyAsString("pdfDataResponse");
            }
        }

        // This is the pdfDataResponse text exactly as received. It is "" when the call fails or
        // the field is absent.
        return pdfData;
    }



    public void uploadTaxReturn(boolean userDataChanged) {

        AnswerStore aStore = AppState.getInstance().getAppData().getAnswerStore();

        // Without an AnswerStore nothing is sent and the local state is left untouched.
        if (aStore != null) {

            String taxDataXml = aStore.toXml();

            if (Globals.debugEnabled) {
                // The upload XML is written to an external file only in debug builds.
                AppUtils.writeExternalFile("/uploadtaxdata.xml", taxDataXml);
            }

            String nameSpace = NAMESPACE;
            SoapObject request = new SoapObject(nameSpace, "UploadTaxReturn");
            request.addProperty("authToken", AppState.getInstance().getAppData().getAuthToken());
            request.addProperty("taxDataXml", taxDataXml);
            request.addProperty("userDataChanged", userDataChanged ? "true" : "false");

            SoapObject response = soapClient.invoke(request, "UploadTaxReturn", baseUrl, context);

            // The result flag is not checked here. Any non-null reply clears the modified flag and
            // records the uploaded XML as the pending state, even when the server reported a
            // failure.
            if (response != null) {

                if (Globals.debugEnabled && response.hasProperty("UploadTaxReturnResult")) {
                    // The auth token itself is never written to the log
                    Log.i("UploadTaxReturn", "newAuthToken=[redacted]");
                    Log.i("UploadTaxReturn", "UploadTaxReturnResult=" + SoapProperties.getPropertyString(
                            response, "UploadTaxReturnResult"));
                    Log.i("UploadTaxReturn", "serverResponse=" + SoapProperties.getPropertyString(
                            response, "serverResponse"));
                }

                // Clearing the flag after the reply rather than before means a failed connection
                // (null reply) leaves the data marked as modified.
                AppState.getInstance().getAppData().setModified(false);
                AppState.getInstance().getAppData().setPendingState(taxDataXml);
            }
        }
    }



    /**
     * The state opt-in is reset to false first, so it ends true only when a summary actually
     * succeeds. An AnswerStore must already be set, because toXml is called on it directly.
     */
    public String generateTaxSummary() {

        TaxReturnHelper.setStateOptin(false);

        String nameSpace = NAMESPACE;
        SoapObject request = new SoapObject(nameSpace, "GenerateTaxSummary");

        // Get the tax answers xml for the request
        String newTaxDataXml = AppState.getInstance().getAppData()
                .getAnswerStore().toXml();

        // Add the required fields to the request
        request.addProperty("authToken", AppState.getInstance().getAppData().getAuthToken());
        request.addProperty("taxDataXml", newTaxDataXml);

        if (Globals.debugEnabled) {
            AppUtils.writeExternalFile("/generatetaxsummary-up.xml", newTaxDataXml);
        }

        SoapObject response = soapClient.invoke(request, "GenerateTaxSummary", baseUrl, context);

        String serverResponse = "";

        // The result is "" on success and also when no reply or no result flag came back. Only an
        // explicit non-"true" flag returns the server's text.
        if (response != null && response.hasProperty("GenerateTaxSummaryResult")) {

            if (response.getPropertyAsString("GenerateTaxSummaryResult").equalsIgnoreCase("true")) {

                // Update the answers with the sumTaxDataXml
                String sumTaxDataXml = response.getPropertyAsString("sumTaxDataXml");
                // On success the local answers are replaced wholesale with the server's summary
                // XML, so unsaved local edits not contained in that XML are lost.
                AppState.getInstance().getAppData().setAnswerStore(new AnswerStore(sumTaxDataXml));
                TaxReturnHelper.setStateOptin(true);

                if (Globals.debugEnabled) {
                    AppUtils.writeExternalFile("/generatetaxsummary-result.xml", sumTaxDataXml);
                }

            }	// Return the server's error message
            else {
                serverResponse = response.getPropertyAsString("serverResponse");
            }
        }

        return serverResponse;
    }


    /**
     * Any non-null reply replaces the AnswerStore with the server's taxDataXml. The result flag is
     * not consulted.
     */
    public void fetchTaxReturn() throws XmlPullParserException {

        String nameSpace = NAMESPACE;
        SoapObject request = new SoapObject(nameSpace, "GetTaxReturn");
        request.addProperty("authToken", AppState.getInstance().getAppData().getAuthToken());

        SoapObject response = soapClient.invoke(request, "GetTaxReturn", baseUrl, context);

        if (response != null) {

            String taxDataXml = response.getPropertyAsString("taxDataXml");

            if (Globals.debugEnabled) {
                AppUtils.writeExternalFile("/gettaxdata-result.xml", taxDataXml);
            }

            AppState.getInstance().getAppData().setAnswerStore(new AnswerStore(taxDataXml));

            // The preference defaults to true when absent, so app start is tracked once per
            // install and then suppressed by writing false.
            if (AppUtils.getBooleanPref("appInitialStart", true)) {
                AnalyticsTracker.trackAppStart(AppUtils.getLanguageCode());
                AppUtils.putBooleanPref("appInitialStart", false);
            }
        }
    }


    /**
     * The state code comes from the current answers through TaxReturnHelper, so the filing state
     * should be set before this call.
     */
    public void fetchStateInfo() throws XmlPullParserException {

        String stateCode = TaxReturnHelper.getFilingState();

        String nameSpace = NAMESPACE;
        SoapObject request = new SoapObject(nameSpace, "GetStateInfo");
        request.addProperty("StateAbbr", stateCode);

        String langCode = AppUtils.getLanguageCode();
        request.addProperty("languageCode", AppUtils.isSpanish() ? "es" : langCode);

        SoapObject response = soapClient.invoke(request, "GetStateInfo", baseUrl, context);

        // The reset happens after the call whatever the outcome, so a missing reply or a reply
        // without StateInfo leaves StateConfig empty rather than holding the previous state's
        // data.
        StateConfig.reset();

        if (response != null) {

            if (response.hasProperty("StateInfo")) {

                // Save the response so it can be parsed into an object
                StateConfig.setSoapResponse(response.getProperty("StateInfo"));

                // Try to get the mobile config data from the web service
                String xmlData = null;
                if (response.hasProperty("MobileConfig")) {
                    xmlData = response.getPropertyAsString("MobileConfig");
                }

                // Otherwise fall back to the state XML file in the assets folder
                if (xmlData == null) {

                    try {
                        // For a state code such as "CA", the asset path becomes
                        // "xml/State_CA.xml".
                        String assetName = "xml/State_ABBR.xml".replace("ABBR", stateCode);
                        InputStream stream = TaxPrepMobileApplication.getInstance().getAssets().open(assetName);
                        xmlData = AppUtils.readStreamToString(stream);
                        // Any failure, for example a missing asset, is swallowed. xmlData then
                        // stays null and is handed to StateConfig that way.
                        stream.close();
                    } catch (Exception e) { }
                }

                // Once loaded parse it into the state config data
                StateConfig.setXmlData(xmlData);
                // Loading runs only on this path, after both the SOAP part and the XML data are
                // set.
                StateConfig.loadStateData();
            }
        }

    }



    public void checkEFileStatus(boolean fullParse) {

        // The status is cleared up front, so a failed call leaves it empty.
        AppState.getInstance().setStatus("");

        String nameSpace = NAMESPACE;
        SoapObject request = new SoapObject(nameSpace, "CheckEFileStatus");
        request.addProperty("authToken", AppState.getInstance().getAppData().getAuthToken());

        SoapObject response = soapClient.invoke(request, "CheckEFileStatus", baseUrl, context);

        if (response != null) {

            TextTriple item;
            Object result = response.getProperty("resultList");
            // The reply is expected to contain resultList; each child entry carries a Status
            // property and an Entity attribute.
            int i, max = ((SoapObject)result).getPropertyCount();
            String id, desc, entity;
            SoapObject summary, diag;
            ArrayList<TextTriple> items = new ArrayList<>();


            for (i = 0; i < max; i++) {

                summary = (SoapObject) ((SoapObject)result).getProperty(i);
                id = summary.getProperty("Status").toString();
                desc = "";

                entity = summary.getAttribute("Entity").toString();

                // Each entry scans every diagnostic message. Its description is the Suggestion
                // Value of a message whose DdmReference/Entity first attribute matches the entry's
                // entity, ignoring case. When several match, the last one wins, and with no match
                // the description stays "".
                if (response.hasProperty("diagMessages")) {

                    // The summary variable is reused here for the diagMessages container. This is
                    // harmless because the entry's own fields were already read above.
                    summary = (SoapObject)response.getProperty("diagMessages");
                    int j;

                    for (j = 0; j < summary.getPropertyCount(); j++) {

                        Object r = summary.getProperty(j);
                        if (r instanceof SoapObject) {
                            diag = (SoapObject)r;

                            SoapObject ddmUnit = (SoapObject)diag.getProperty("DdmReference");
                            ddmUnit = (SoapObject)ddmUnit.getProperty("Entity");
                            String entityite = ddmUnit.getAttribute(0).toString();
                            if (entityite.equalsIgnoreCase(entity)) {

                                if (diag.hasProperty("Suggestion")) {

                                    ddmUnit = (SoapObject)diag.getProperty("Suggestion");
                                    desc = ddmUnit.getAttribute("Value").toString();
                                }
                            }
                        }
                    }
                }

                // The federal entry updates the status and account id
                if (entity.equalsIgnoreCase("FD")) {
                    // For this entity the matched description is stored as the account id, not as
                    // a document row.
                    AppState.getInstance().setStatus(id);
                    AppState.getInstance().setAccountId(desc);
                }
                else {
                    // Every other entity becomes a row holding entity, status and description, in
                    // reply order.
                    item = new TextTriple();
                    item.setFirst(entity);
                    item.setSecond(id);
                    item.setThird(desc);
                    items.add(item);
                }
            }

            // Documents are replaced only when a reply arrived. Otherwise the previous list stays.
            AppState.getInstance().setDocuments(items);
        }

    }

    public String getDiagnostics() {

        String messages = "";

        String nameSpace = NAMESPACE;
        SoapObject request = new SoapObject(nameSpace, "GetDiagnostics");
        request.addProperty("authToken", AppState.getInstance().getAppData().getAuthToken());
        // Sends the current answers, so an AnswerStore must be set.
        request.addProperty("taxDataXml", AppState.getInstance().getAppData().getAnswerStore().toXml());

        SoapObject response = soapClient.invoke(request, "GetDiagnostics", baseUrl, context);

        if (response != null) {

            if (response.hasProperty("diagnosticResult")) {

                Object errorList = response.getProperty("diagnosticResult");
                int max = ((SoapObject)errorList).getPropertyCount();

                if (max > 0) {

                    Object message;
                    SoapObject result, suggestion;
                    String diagKey, desc, severity;

                    for (int i = 0; i < max; i++) {

                        result = (SoapObject) ((SoapObject) errorList).getProperty(i);

                        severity = result.getAttribute("Severity").toString();
                        diagKey = result.getAttribute("DiagKey").toString();

                        // Only this diagnostic key adds text: the localized diag_form_unavailable
                        // string, a blank line, and "Diag=" with the key. Several such entries are
                        // concatenated with no separator between them.
                        if (diagKey.equalsIgnoreCase("DFD1040_780")) {

                            desc = context.getResources().getString(R.string.diag_form_unavailable);
                            desc += "\n\n" + "Diag=" + diagKey;
                            messages += desc;
                        }
                        else if (diagKey.equalsIgnoreCase("DOR40_056")) {
                            // No message is added for this diagnostic
                        }
                        else if (severity.equals("0")) {
                            // The suggestion is read but not added to the messages
                            message = result.getProperty("Suggestion");
                            suggestion = (SoapObject)message;
                            desc = suggestion.getAttribute("Value").toString();
                        }
                    }
                }
            }
        }

        // The result is "" when no reply arrived, diagnosticResult is missing or empty, or no
        // entry matched the key above.
        return messages;
    }


    public ArrayList<KeyValueLabel> fetchRefundOweData() {

        KeyValueLabel item;
        ArrayList<KeyValueLabel> items = new ArrayList<>();

        String nameSpace = NAMESPACE;
        SoapObject request = new SoapObject(nameSpace, "GetRefundOweData");
        request.addProperty("authToken", AppState.getInstance().getAppData().getAuthToken());
        request.addProperty("applicationName", "Android1040EZ");

        SoapObject response = soapClient.invoke(request, "GetRefundOweData", baseUrl, context);

        // An empty list is returned unless the result flag reads "true" and refundOweData is
        // present.
        if (response != null && response.hasProperty("GetRefundOweDataResult")) {

            if (response.getPropertyAsString("GetRefundOweDataResult").equalsIgnoreCase("true")) {

                if (response.hasProperty("refundOweData")) {

                    String owe, refund;
                    SoapObject entityData;

                    SoapObject reqResult = (SoapObject)response.getProperty("refundOweData");
                    int j;


                    for (j = 0; j < reqResult.getPropertyCount(); j++) {

                        item = new KeyValueLabel();
                        entityData = (SoapObject)reqResult.getProperty(j);
                        // The generic fields are reused: the key holds the entity, the value holds
                        // the amount owed, and the label holds the refund amount, all as the
                        // server's text.
                        item.setKey(entityData.getPropertyAsString("Entity"));
                        owe = entityData.getPropertyAsString("OweAmount");
                        item.setValue(owe);
                        refund = entityData.getPropertyAsString("RefundAmount");
                        item.setLabel(refund);
                        items.add(item);
                    }
                }
            }
        }

        return items;
    }


    public String getPdf() {

        String pdfData = "";
        String nameSpace = NAMESPACE;
        SoapObject request = new SoapObject(nameSpace, "GetPDF");
        request.addProperty("authToken", AppState.getInstance().getAppData().getAuthToken());

        SoapObject response = soapClient.invoke(request, "GetPDF", baseUrl, context);

        // Three outcomes: the PDF data on success (or "" if the field is missing), the server's
        // message when the flag is not "true", and "" when no reply or no flag arrived. The caller
        // receives one String for both data and error text.
        if (response != null && response.hasProperty("GetPDFResult")) {

            if (response.getPropertyAsString("GetPDFResult").equalsIgnoreCase("true")) {

                if (response.hasProperty("pdfData")) {
                    pdfData = response.getPropertyAsString("pdfData");
                }
            } else {
                pdfData = response.getProperty("serverResponse").toString();
            }
        }

        return pdfData;
    }



    public String submitEFile() {

        String nameSpace = NAMESPACE;
        SoapObject request = new SoapObject(nameSpace, "SubmitEFile");
        // Requires an AnswerStore to be set, since its XML is sent as the return to file.
        String taxDataXml = AppState.getInstance().getAppData().getAnswerStore().toXml();

        request.addProperty("authToken", AppState.getInstance().getAppData().getAuthToken());
        request.addProperty("taxDataXml", taxDataXml);

        // Add the state code if state efile is available
        if (StateConfig.isEfileAvailable()) {
            // The state is included only when StateConfig reports e-file availability, which
            // depends on fetchStateInfo having loaded the state data.
            request.addProperty("stateToFile", TaxReturnHelper.getFilingState());
        }

        // The result stays null both on success and when no reply or flag came back. It is
        // non-null only when the server returned an explicit failure flag.
        String errorMsg = null;

        SoapObject response = soapClient.invoke(request, "SubmitEFile", baseUrl, context);

        if (response != null && response.hasProperty("SubmitEFileResult")) {

            if (response.getPropertyAsString("SubmitEFileResult").equalsIgnoreCase("true")) {

                String newTaxDataXml = response.getPropertyAsString("newTaxDataXml");

                // Replace the answers with the returned tax data
                AnswerStore newStateStore = new AnswerStore(newTaxDataXml);
                // On success the local answers are replaced by the server's post-submission tax
                // data.
                AppState.getInstance().getAppData().setAnswerStore(newStateStore);

            }	// Save the error message so that it can be displayed
            else {

                errorMsg = response.getProperty("serverResponse").toString();
                if (Globals.debugEnabled) {
                    Log.e("AtHome", "Error: " + errorMsg);
                }
            }
        }

        return errorMsg;
    }



    /**
     * Sends the token and application name. The reply is only logged in debug builds.
     */
    public void saveOcrData(){

        String nameSpace = NAMESPACE;
        SoapObject request = new SoapObject(nameSpace, "SaveOCRData");
        request.addProperty("authToken", AppState.getInstance().getAppData().getAuthToken());
        request.addProperty("applicationName","Android1040EZ");

        SoapObject response = soapClient.invoke(request, "SaveOCRData", baseUrl, context);
        if (Globals.debugEnabled) {
            Log.d("TAG","server response"+response);
        }
    }








    /**
     * The image and notes are sent as the given base64 strings, and smart import is always
     * requested. Timing is measured only for debug logging.
     */
    public CheckState performOcr(String base64Image, String base64XMLData, boolean isTaxPayersW2) {

        long lTime = System.currentTimeMillis();

        CheckState checkState = new CheckState();

        String nameSpace = NAMESPACE;
        SoapObject request = new SoapObject(nameSpace, "PerformOCR");
        request.addProperty("authToken", AppState.getInstance().getAppData().getAuthToken());
        request.addProperty("ocrImage", base64Image);
        request.addProperty("performSmartImport", true);
        request.addProperty("notes", base64XMLData);
        request.addProperty("isTaxPayersW2", isTaxPayersW2 ? "true" : "false");
        request.addProperty("applicationName","Android1040EZ");

        SoapObject response = soapClient.invoke(request, "PerformOCR", baseUrl, context);

        if (Globals.debugEnabled) {
            System.out.println("server response"+response);
        }
        // Get the smart import result and note that TRUE was returned.
        if (response != null && response.hasProperty("PerformOCRResult")) {
            String pdfData  = response.getPropertyAsString("PerformOCRResult");

            if (Globals.debugEnabled) {
                Log.e("performOCR", "PerformOCRResult=" + pdfData);
            }

            // enabled mirrors PerformOCRResult and checked mirrors smartImportSuccess. Values
            // other than "true" or "false" in any case, or a missing reply, leave CheckState's
            // defaults in place.
            if (pdfData.equalsIgnoreCase("true")) {
                checkState.setEnabled(true);

                String smartImportSuccess = response.getPropertyAsString("smartImportSuccess");
                if (Globals.debugEnabled) {
                    Log.e("performOCR", "smartImportSuccess=" + smartImportSuccess);
                }

                if (smartImportSuccess.equalsIgnoreCase("true")) {
                    checkState.setChecked(true);
                } else if (smartImportSuccess.equalsIgnoreCase("false")) {
                    checkState.setChecked(false);
                }
            } else if (pdfData.equalsIgnoreCase("false")) {
                checkState.setEnabled(false);
            }
        }

        if (Globals.debugEnabled) {
            lTime = System.currentTimeMillis() - lTime;
            Log.e("AtHome", "PerformOCR took " + lTime + "ms");
        }

        return checkState;
    }


    /**
     * Returns null unless BeginPurchaseResult reads "true". The reply fields are then carried on
     * TaxFormData's generic setters.
     */
    public TaxFormData beginPurchase(String formsCodeString) {

        String nameSpace = NAMESPACE;
        SoapObject request = new SoapObject(nameSpace, "BeginPurchase");
        request.addProperty("authToken", AppState.getInstance().getAppData().getAuthToken());
        request.addProperty("appStore", "AndroidMarketplace");
        request.addProperty("mobileTransactionType", formsCodeString);

        SoapObject response = soapClient.invoke(request, "BeginPurchase", baseUrl, context);

        String property;
        TaxFormData purchaseItem = null;

        if (response != null && response.hasProperty("BeginPurchaseResult") &&
                (response.getPropertyAsString("BeginPurchaseResult").equalsIgnoreCase("true"))) {

            purchaseItem = new TaxFormData();

            // Update the fields that have changed
            boolean isFree = SoapProperties.getPropertyString(response, "isFree").equalsIgnoreCase("true");
            // The generic fields are reused: checked means the item is free, required means it was
            // already purchased, code is the SKU, label the order id, tip the new token, and note
            // the requested transaction type.
            purchaseItem.setChecked(isFree);

            // Get the purchased flag
            boolean purchased = SoapProperties.getPropertyString(response, "purchased").equalsIgnoreCase("true");
            purchaseItem.setRequired(purchased);

            // Get the android mobile sku
            property = SoapProperties.getPropertyString(response, "mobileSKU");
            purchaseItem.setCode(property);

            // Get the orderID
            property = SoapProperties.getPropertyString(response, "orderID");
            purchaseItem.setLabel(property);

            // Get the new auth token generated by the server
            property = SoapProperties.getPropertyString(response, "newAuthToken");
            purchaseItem.setTip(property);
            // The token is both kept on the item and stored as the session token.
            keepAuthToken(response);

            // Get the requested mobile transaction type
            property = SoapProperties.getPropertyString(response, "requestedMobileTransactionType");
            purchaseItem.setNote(property);

            property = SoapProperties.getPropertyString(response, "price");
            double amount = 0.0;
            try {
                // A price of "4.99" becomes 4.99. An empty or malformed price throws, is logged,
                // and leaves the amount at 0.0.
                amount = Double.parseDouble( property );
            }
            catch (Exception e) {
                Globals.logException(e);
            }
            purchaseItem.setAmount(amount);
        }

        return purchaseItem;
    }



    /**
     * The store order id is sent as tcxOrderID, the transaction id as receiptData, and the
     * signature as androidSignature. itemCount carries formsCostStr.
     */
    public String endPurchase(String sku, String salesTax, String formsCostStr, String formsTotalCostStr, String orderID, String signature, String transactionId, boolean purchased) {

        String nameSpace = NAMESPACE;
        SoapObject request = new SoapObject(nameSpace, "EndPurchase");
        request.addProperty("authToken", AppState.getInstance().getAppData().getAuthToken());
        request.addProperty("appStore", "AndroidMarketplace");
        request.addProperty("tcxOrderID", orderID);

        // Add the form data to the request so that the purchase line gets built
        request.addProperty("mobileSKU", sku);
        request.addProperty("itemCount", formsCostStr);
        request.addProperty("receiptData", transactionId);
        request.addProperty("androidSignature", signature);

        SoapObject response = soapClient.invoke(request, "EndPurchase", baseUrl, context);
        // null means the purchase completed; otherwise this holds the server's message, or the
        // connection-lost text when no result came back.
        String serverResponse = context.getString(R.string.error_connection_lost_text);

        if (response != null && response.hasProperty("EndPurchaseResult")) {

            // Verify that the purchase completed
            String pResult = response.getPropertyAsString("EndPurchaseResult");
            // Any reply with a result flag first clears the connection-lost default. A flag other
            // than "true" then replaces it with the server's message.
            serverResponse = null;

            if (!pResult.equalsIgnoreCase("true")) {

                // Save the response so it can be displayed if needed. Otherwise
                // it will stay null
                serverResponse = response.getProperty("serverResponse").toString();
            }
        }

        return serverResponse;
    }


    /**
     * Four outcomes: null with no reply or flag, the server's message on a failure flag, the price
     * text on success, and null on success without a price field.
     */
    public String getMobileStatePrice() {

        String serverResponse = null;
        String nameSpace = NAMESPACE;
        SoapObject request = new SoapObject(nameSpace, "GetMobileStatePrice");
        request.addProperty("authToken", AppState.getInstance().getAppData().getAuthToken());
        request.addProperty("applicationName","Android1040EZ");

        SoapObject response = soapClient.invoke(request, "GetMobileStatePrice", baseUrl, context);

        if (response != null && response.hasProperty("GetMobileStatePriceResult")) {

            if (!response.getPropertyAsString("GetMobileStatePriceResult").equalsIgnoreCase("true")) {
                serverResponse = response.getProperty("serverResponse").toString();
            }
            else if (response.hasProperty("price")) {
                // Get the price
                serverResponse = SoapProperties.getPropertyString(response, "price");
            }
        }

        return serverResponse;
    }

    public void optInStateAvailability(boolean cancel){

        String nameSpace = NAMESPACE;
        SoapObject request = new SoapObject(nameSpace, "StateAvailabilityOptIn");
        request.addProperty("authToken", AppState.getInstance().getAppData().getAuthToken());
        request.addProperty("stateCode", TaxReturnHelper.getFilingState());
        request.addProperty("applicationName", "Android1040EZ");
        // The unsubscribe flag is added only when cancelling. Otherwise it is left out, and the
        // request opts in for the current filing state.
        if (cancel) {
            request.addProperty("unsubscribe", true);
        }

        soapClient.invoke(request, "StateAvailabilityOptIn", baseUrl, context);
    }

    public void saveFeedback(String msg){
        String nameSpace = NAMESPACE;
        SoapObject request = new SoapObject(nameSpace, "SaveFeedback");
        request.addProperty("authToken", AppState.getInstance().getAppData().getAuthToken());
        // The e-mail address is read from the answers at GL/GLPERSONALINFO/EMAIL_ADDRESS, so an
        // AnswerStore must be set.
        request.addProperty("emailAddress", AppState.getInstance().getAppData().getAnswerStore().getValue("GL/GLPERSONALINFO/EMAIL_ADDRESS"));
        request.addProperty("userComment", msg);

        soapClient.invoke(request, "SaveFeedback", baseUrl, context);
    }

    /**
     * Sends a fixed event type with the current token and ignores the reply.
     */
    public void sendDisqualificationEmail(){
        String nameSpace = NAMESPACE;
        SoapObject request = new SoapObject(nameSpace, "SendEmail");
        request.addProperty("authToken", AppState.getInstance().getAppData().getAuthToken());
        request.addProperty("mobileEmailEventType", "TriggerDisqualificationEmail");

        soapClient.invoke(request, "SendEmail", baseUrl, context);
    }
}
