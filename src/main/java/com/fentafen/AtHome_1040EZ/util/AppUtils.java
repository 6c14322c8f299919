/*
 * Static helpers shared across the app. They cover preference access through one cached
 * SharedPreferences, fonts and string resources loaded on first use, number, date and currency
 * parsing that falls back to zero, dialog builders, navigation intents, device and network
 * details, and a disqualification check over the filing answers. Many methods reach the
 * application context through TaxPrepMobileApplication.getAppContext and keep results in static
 * fields, so the first successful call fixes the value for the rest of the process.
 * refreshSessionState and getDisqualification read the AppState singleton, and refreshSessionState
 * also resets and reloads it.
 */
package com.fentafen.AtHome_1040EZ.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.widget.Button;

import com.fentafen.AtHome_1040EZ.AppState;
import com.fentafen.AtHome_1040EZ.ErrorLogger;
import com.fentafen.AtHome_1040EZ.R;
import com.fentafen.AtHome_1040EZ.TaxPrepMobileApplication;
import com.fentafen.AtHome_1040EZ.data.AppVersion;
import com.fentafen.AtHome_1040EZ.filing.ServiceFacade;
import com.fentafen.AtHome_1040EZ.filing.TaxReturnHelper;
import com.fentafen.AtHome_1040EZ.type.AnswerStore;
import com.fentafen.AtHome_1040EZ.type.FilingSession;
import com.fentafen.AtHome_1040EZ.type.GroupRecord;
import com.fentafen.AtHome_1040EZ.type.NameValue;
import com.fentafen.AtHome_1040EZ.type.XmlResourceIndex;
import com.fentafen.AtHome_1040EZ.ui.WelcomeActivity;
import com.fentafen.AtHome_1040EZ.ui.fragments.createaccount.CreateAccountFragment;
import com.fentafen.AtHome_1040EZ.ui.fragments.createaccount.TransitionCompleteFragment;
import com.fentafen.AtHome_1040EZ.ui.phone.ActivityDashboard;
import com.fentafen.AtHome_1040EZ.ui.phone.BlockActivity;
import com.fentafen.gua.AuthenticationManagerRegistry;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.ref.WeakReference;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.apache.http.conn.util.InetAddressUtils;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Every member is static and the class holds process-wide state in its static fields, so any
 * cached value is seen by every caller until the process ends.
 */
@SuppressLint("InlinedApi")
public class AppUtils {

    /**
     * A weak reference, so remembering the current activity does not keep it alive;
     * getCurrentActivity returns null before the first setCurrentActivity call and once the
     * activity has been collected.
     */
    private static WeakReference<Activity> currentActivity;
    /**
     * Null until the first getStringResource call; it stays null when the profile is missing or
     * has no "Strings" content, so loading is tried again on each later lookup.
     */
    private static HashMap<String, String> stringResources;

    /**
     * One shared instance that parseDateMillis uses for month/day/four-digit-year text;
     * SimpleDateFormat keeps internal state while parsing, so concurrent calls share that state.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
    /**
     * Matches when some word character (letter, digit or underscore) appears three or more times
     * in a row: the group captures one character and \2{2,} needs at least two more copies, so
     * "x111y" matches and "x11y" does not.
     */
    private static final Pattern repeatedCharPattern = Pattern.compile(".*((\\w)\\2{2,}.*)");
    /**
     * The surrounding .* lets matches() succeed for any single-line string that holds at least one
     * whitespace character, wherever it sits.
     */
    private static final Pattern whitespacePattern = Pattern.compile(".*\\s+.*");

    /**
     * Single-character patterns exposed to callers, who test a value with find() to see whether it
     * holds at least one letter, digit or underscore.
     */
    public static final Pattern letterPattern = Pattern.compile("[a-zA-Z]");
    public static final Pattern digitPattern = Pattern.compile("[0-9]");
    public static final Pattern underscorePattern = Pattern.compile("[_]");

    /**
     * Set on the first getPrefs call and reused afterwards.
     */
    private static SharedPreferences prefs = null;
    /**
     * Both fonts stay null until loaded; a failed load leaves them null, so the next request tries
     * again.
     */
    private static Typeface boldFont = null;
    private static Typeface regularFont = null;

    /**
     * Process-wide string cache filled by putCachedValue; nothing here removes entries, and only
     * non-empty keys and values are stored.
     */
    private final static HashMap<String, String> cachedValues = new HashMap<String, String>();

    /**
     * Filled on the first isSpanish call from the default locale at that moment.
     */
    private static Boolean cachedSpanish = null;
    private static Integer cachedLevel = null;
    private static Boolean cachedFlagOne = null;
    private static Boolean cachedFlagTwo = null;
    private static Boolean cachedFlagThree = null;
    private static Boolean cachedFlagFour = null;
    private static Integer cachedScale = null;
    private static Integer cachedOffset = null;
    private static Boolean cachedFlagFive = null;
    private static Boolean cachedFlagSix = null;
    private static Boolean cachedFlagSeven = null;
    private static Boolean cachedFlagEight = null;
    /**
     * Filled on the first getDisplayDensity call and never refreshed.
     */
    private static Double cachedDensity = null;

    /**
     * The preferences of the first context passed in are cached; the argument is ignored on every
     * later call.
     */
    public static SharedPreferences getPrefs(Context context) {
        if (prefs == null)
            prefs = PreferenceManager.getDefaultSharedPreferences(context);

        return prefs;
    }

    /**
     * Each call replaces the previous reference, so only the last activity set is remembered.
     */
    public static void setCurrentActivity(Activity activity) {
        currentActivity = new WeakReference<Activity>(activity);
    }

    public static Activity getCurrentActivity() {
        return currentActivity != null ? currentActivity.get() : null;
    }

    /**
     * Looks up the authentication manager registered under TaxPrepMobileApplication.providerKey
     * and passes it a new LogoutCallback for the logout result.
     */
    public static void logout() {
        AuthenticationManagerRegistry.sharedInstance().getAuthenticationManager(TaxPrepMobileApplication.providerKey)
                .logoutOfService(new LogoutCallback());
    }

    /**
     * Sets both the JVM default locale and the context's resource configuration to "es" or "en".
     * Because isSpanish caches its answer from the default locale, the language chosen here
     * matches whatever isSpanish first saw. A null context does nothing, and any failure is logged
     * rather than thrown.
     */
    public static void applyLocale(Context context) {
        try {
            if (context != null) {
                Locale locale = new Locale(isSpanish() ? "es" : "en");
                Locale.setDefault(locale);
                Configuration config = new Configuration();
                config.locale = locale;
                context.getResources().updateConfiguration(config,
                        context.getResources().getDisplayMetrics());
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Joins search onto each directory in the list and returns true at the first path that exists;
     * false when none does.
     */
    private static boolean existsInSystemPaths(String search) {
        String[] paths = new String[] { "/sbin/", "/system/bin/", "/system/xbin/", "/data/local/xbin/", "/data/local/bin/", "/system/sd/xbin/", "/system/bin/failsafe/", "/data/local/" };
        for (String path : paths) {
            File file = new File(path + search);
            if (file.exists())
                return true;
        }

        return false;
    }

    /**
     * True when a file named "su" exists in any of the directories that existsInSystemPaths
     * checks.
     */
    public static boolean isRooted() {
        return existsInSystemPaths("su");
    }

    /**
     * The order matters. Session data is cleared before local state is cleaned up, and taxes are
     * reloaded before the list of returns and the e-file status.
     */
    public static void refreshSessionState(Context context) {
        // The same session object is reused after the reload steps to set syncRequired from the
        // freshly loaded status.
        FilingSession session = AppState.getInstance().getAppData();

        // 1. clear the session state model
        session.reset();

        // 2. clear local app state
        ServiceFacade.cleanUp(context);

        // 3. reload taxes
        TaxReturnHelper.loadTaxes(context);

        // 4. reload states
        AppState.getInstance().setTaxItems(ServiceFacade.loadStates(context));

        // 5. reload app settings
        ServiceFacade.applySetting(context, false);

        // If status is empty, syncRequired is left untouched. Only "pending" or "accepted"
        // (case-insensitive) reset it to false; any other non-empty status sets it to true.
        String status = AppState.getInstance().getStatus();
        if (!isEmpty(status)) {
            if (status.equalsIgnoreCase("pending") || status.equalsIgnoreCase("accepted")) {
                session.setSyncRequired(false);
            } else {
                session.setSyncRequired(true);
            }
        }
    }

    /**
     * Writes log to a file under the external storage root. fileLoc is appended directly to the
     * root path, so it must start with a separator, e.g. "/out.txt". Opening a FileOutputStream
     * truncates any existing file, so the file ends up holding only this text. Every exception,
     * including a missing directory, is dropped without logging.
     */
    public static void writeExternalFile(String fileLoc, String log) {
        try {
            File outputFile = new File(Environment.getExternalStorageDirectory().getPath() + fileLoc);
            outputFile.createNewFile();
            FileOutputStream fileOut = new FileOutputStream(outputFile);
            OutputStreamWriter out = new OutputStreamWriter(fileOut);
            try {
                out.append(log);
                out.flush();
            } finally {
                try {
                    out.close();
                } finally {
                    // Runs in a finally block so the underlying stream is closed even when closing
                    // the writer throws.
                    fileOut.close();
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Loads the bold font from assets on first use. When loading fails, Typeface.DEFAULT is
     * returned without being cached, so the next call tries the asset again.
     */
    public static Typeface getBoldFont() {
        if (boldFont == null) {
            try {
                boldFont = Typeface.createFromAsset(TaxPrepMobileApplication.getAppContext().getResources().getAssets(),
                        "fonts/NotoSans-Bold.ttf");
            } catch (Exception ex) {
                return Typeface.DEFAULT;
            }
        }

        return boldFont;
    }

    /**
     * Same lazy loading and fallback as getBoldFont, for the regular weight.
     */
    public static Typeface getRegularFont() {
        if (regularFont == null) {
            try {
                regularFont = Typeface.createFromAsset(TaxPrepMobileApplication.getAppContext().getResources().getAssets(),
                        "fonts/NotoSans-Regular.ttf");
            } catch (Exception ex) {
                return Typeface.DEFAULT;
            }
        }

        return regularFont;
    }

    /**
     * Title and body text use the bold and regular fonts loaded above.
     */
    public static Typeface getTitleTypeface() {
        return getBoldFont();
    }

    public static Typeface getBodyTypeface() {
        return getRegularFont();
    }

    /**
     * Shortcut that always keeps the dollar sign.
     */
    public static String formatCurrency(String value) {
        return formatCurrencyWithSymbol(value, true);
    }

    /**
     * Strips "$" and "," and parses the rest as a float, falling back to 0 on bad input. It rounds
     * to a whole dollar and formats in US currency style with no fraction digits and a leading
     * minus for negatives. For example "1,234.56" becomes 1234.56, rounds to 1235 and prints as
     * "$1,235", or "1,235" without the symbol; "-12.4" gives "-$12". Null or "" is returned
     * unchanged, and "abc" gives "$0".
     */
    public static String formatCurrencyWithSymbol(String value, boolean withSymbol) {
        if (value != null && !value.equals("")) {
            value = value.replace("$", "");
            value = value.replace(",", "");
            DecimalFormat format = (DecimalFormat) NumberFormat.getCurrencyInstance(Locale.US);
            String symbol = format.getCurrency().getSymbol(Locale.US);
            format.setNegativePrefix("-" + symbol);
            format.setNegativeSuffix("");
            format.setMaximumFractionDigits(0);
            value = format.format(Math.round(parseFloatSafe(value)));

            if (!withSymbol)
                value = value.replace(symbol, "");
        }

        return value;
    }

    /**
     * Returns 0 for null or empty input without logging; text that does not parse, such as "12.5"
     * or "7a", is logged and also gives 0, so a caller cannot tell an actual zero from bad input.
     */
    public static int parseIntSafe(String value) {
        int intVal = 0;
        try {
            if (!isEmpty(value))
                intVal = Integer.parseInt(value);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
        return intVal;
    }

    /**
     * Same fallback rules as parseIntSafe, using Float.parseFloat.
     */
    public static float parseFloatSafe(String value) {
        float floatVal = 0f;
        try {
            if (!isEmpty(value))
                floatVal = Float.parseFloat(value);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
        return floatVal;
    }

    /**
     * Parses with the shared month/day/year format and returns epoch milliseconds. Null, empty or
     * unparseable text gives 0, and failures are not logged.
     */
    public static long parseDateMillis(String value) {
        long milis = 0;
        try {
            if (!isEmpty(value)) {
                milis = dateFormat.parse(value).getTime();
            }
        } catch (Exception ex) {}

        return milis;
    }

    /**
     * Reads with the platform default charset and rejoins lines with "\n", so "\r\n" endings
     * become "\n" and the last line also gets a trailing newline. The input stream is closed on
     * success; an IOException from readLine propagates before the close.
     */
    public static String readStreamToString(InputStream in) throws IOException {
        BufferedReader r = new BufferedReader(new InputStreamReader(in));
        StringBuilder total = new StringBuilder();
        String line;
        while ((line = r.readLine()) != null)
            total.append(line).append("\n");

        in.close();
        return total.toString();
    }

    /**
     * Applies each key-to-value replacement in the map's iteration order, each on the result of
     * the previous one, so a later key can match text inserted by an earlier value. A null or
     * empty target is returned as is; a failure, such as a null map, is logged and whatever had
     * been replaced so far is returned.
     */
    public static String applyReplacements(String target, Map<String, String> replacements) {
        if (!isEmpty(target)) {
            try {
                for (Map.Entry<String, String> entry : replacements.entrySet())
                    target = target.replace(entry.getKey(), entry.getValue());
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
        }
        return target;
    }

    /**
     * Calls with an empty or null key or value are ignored, so this cannot store "" or clear an
     * entry.
     */
    public static void putCachedValue(String key, String value) {
        if (!isEmpty(key) && !isEmpty(value))
            cachedValues.put(key, value);
    }

    /**
     * Returns "" rather than null for a key that was never stored.
     */
    public static String getCachedValue(String key) {
        return cachedValues.containsKey(key) ? cachedValues.get(key) : "";
    }

    /**
     * Reads the profile's "Strings" entry as XML text (not as a file path) and maps each string
     * element's name attribute to its trimmed text. A leading "/" is dropped from names, and a
     * later element with the same name overwrites an earlier one. Elements without a name
     * attribute are skipped.
     */
    private static void loadStringResources() {
        try {
            XmlResourceIndex resourceIndex = AppState.getInstance().getProfile();
            if (resourceIndex == null)
                return;

            String stringsXml = resourceIndex.getResourcePath("Strings");
            if (!isEmpty(stringsXml)) {
                ByteArrayInputStream stringsInput = new ByteArrayInputStream(stringsXml.getBytes("UTF-8"));
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                factory.setIgnoringElementContentWhitespace(true);
                factory.setNamespaceAware(true);
                factory.setIgnoringComments(true);
                Document doc = factory.newDocumentBuilder().parse(stringsInput);

                NodeList strings = (NodeList) XPathFactory.newInstance().newXPath()
                        .evaluate("//string", doc, XPathConstants.NODESET);
                // The map is assigned before the loop, so a failure partway through leaves a
                // partially filled map that getStringResource will not reload.
                stringResources = new HashMap<String, String>();
                for (int i = 0; i < strings.getLength(); i++) {
                    Node node = strings.item(i);
                    String name = getAttributeValue(node.getAttributes(), "name");
                    if (name != null) {
                        if (name.startsWith("/"))
                            name = name.substring(1);

                        String value = node.getTextContent();
                        if (value != null)
                            stringResources.put(name, value.trim());
                    }
                }
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Loads the resources on demand and returns null for an unknown key. Literal backslash-n
     * sequences in the stored text are turned into real line breaks.
     */
    public static String getStringResource(String key) {
        if (stringResources == null)
            loadStringResources();

        String value = null;
        if (stringResources != null && stringResources.containsKey(key))
            value = stringResources.get(key).replace("\\n", "\n");

        return value;
    }

    /**
     * Returns null when the attribute map is null or has no attribute with that name.
     */
    public static String getAttributeValue(NamedNodeMap attributes, String name) {
        String value = null;
        if (attributes != null) {
            Node node = attributes.getNamedItem(name);
            if (node != null)
                value = node.getNodeValue();
        }

        return value;
    }

    public static boolean isEmpty(String target) {
        return target == null || target.length() == 0;
    }

    /**
     * Reads the ANDROID_ID value from the secure settings through the context's content resolver.
     */
    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    /**
     * Builds a single self-closing DEVICEINFO element as text. TYPE is "Rooted|" plus model plus "
     * : " plus release when the rootedDevice preference is true, otherwise just model and release.
     * AppName joins version name and code, so name 2.1 and code 7 give "ANDROID v2.1.7". When
     * ErrorLogger.debugEnabled is set, the element is also written to the log at error level.
     */
    public static String buildDeviceInfo(Context context, String eventName) {
        boolean isRooted = getBooleanPref("rootedDevice", false);
        StringBuilder info = new StringBuilder();
        info.append("<DEVICEINFO");
        appendAttribute(info, "UDID", getAndroidId(context));
        appendAttribute(info, "TYPE", (isRooted ? "Rooted|" : "") + Build.MODEL + " : " + Build.VERSION.RELEASE);
        appendAttribute(info, "DEVICETOKEN", getStringPref("pushToken", ""));
        appendAttribute(info, "AppStoreType", "AndroidMarketplace");

        appendAttribute(info, "AppName", "ANDROID v" +  AppVersion.getVersionName(context) + "." + AppVersion.getVersionCode(context));
        appendAttribute(info, "Event", eventName);
        info.append(" />");

        if (ErrorLogger.debugEnabled)
            Log.e("AtHome", "DEVICE INFO:" + info);

        return info.toString();
    }

    /**
     * Appends one attribute as space, name, equals sign and quoted value; a null value becomes an
     * empty quoted string.
     */
    private static void appendAttribute(StringBuilder sb, String name, String value) {
        sb.append(" ");
        sb.append(name);
        sb.append("=\"");
        if (value != null)
            sb.append(value);
        sb.append("\"");
    }

    public static String getLanguageCode() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * The first answer is cached, so later changes to the default locale, including those made by
     * applyLocale, do not change the result.
     */
    public static boolean isSpanish() {
        if (cachedSpanish == null)
            cachedSpanish = getLanguageCode().equalsIgnoreCase("es");
        return cachedSpanish;
    }

    /**
     * getExtras may return null, which getBundleStringOrDefault treats as a missing key.
     */
    public static String getIntentExtraOrDefault(Intent intent, String name, String defaultValue) {
        return getBundleStringOrDefault(intent.getExtras(), name, defaultValue);
    }

    /**
     * The default is used only when the key is absent; a key that is present with a null value
     * returns null.
     */
    public static String getBundleStringOrDefault(Bundle bundle, String name, String defaultValue) {
        if (bundle != null && bundle.containsKey(name))
            return bundle.getString(name);
        else
            return defaultValue;
    }

    /**
     * Asks before leaving the app for url; nothing is shown when url or context is null. The
     * buttons are styled after show() because AlertDialog creates its buttons when the dialog is
     * shown, and getButton returns null before that.
     */
    public static void showLeaveAppDialog(String url, Context context) {
        if (url == null || context == null)
            return;

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(context.getResources().getString(R.string.leave_application_text));
        builder.setPositiveButton(R.string.yes_text, new LeaveAppPositiveListener(url, context));
        builder.setNegativeButton(R.string.no_text, new LeaveAppNegativeListener());
        final AlertDialog dialog = builder.create();
        dialog.show();
        Button neg = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        if (neg != null)
            neg.setBackgroundResource(R.drawable.bg_selection);
        Button pos = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        if (pos != null)
            pos.setBackgroundResource(R.drawable.bg_selection);
    }

    /**
     * Shows the alert and leaves the activity open when OK is pressed.
     */
    public static void showAlertDialog(String title, String message, Activity activity) {
        showAlertDialogWithFinish(title, message, activity, false);
    }

    /**
     * A null message or activity shows nothing, and an empty title leaves the dialog without one.
     * The dialog cannot be cancelled, so OK is the only way out; closeActivity is handed to
     * FinishOnOkListener together with the activity.
     */
    public static void showAlertDialogWithFinish(String title, String message, Activity activity, boolean closeActivity) {
        if (message == null || activity == null)
            return;

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        if (!isEmpty(title))
            builder.setTitle(title);

        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(activity.getString(R.string.ok_text), new FinishOnOkListener(closeActivity, activity));
        final AlertDialog dialog = builder.create();
        dialog.show();
        Button btn = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        if (btn != null)
            btn.setBackgroundResource(R.drawable.bg_selection);
    }

    /**
     * Like showAlertDialogWithFinish, but OK hands okAction to RunnableOkListener. Here only a
     * null title is dropped; an empty title is still set.
     */
    public static void showAlertDialogWithCallback(CharSequence title, CharSequence message, Activity activity, Runnable okAction) {
        if (message == null || activity == null)
            return;

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        if (title != null)
            builder.setTitle(title);

        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(activity.getString(R.string.ok_text), new RunnableOkListener(okAction));
        final AlertDialog dialog = builder.create();
        dialog.show();
        Button btn = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        if (btn != null)
            btn.setBackgroundResource(R.drawable.bg_selection);
    }

    /**
     * Any null argument means no dialog. The dialog cannot be cancelled; Yes hands clickTarget and
     * context to ConfirmPositiveListener.
     */
    public static void showConfirmDialog(String message, String clickTarget, Context context) {
        if (message == null) {
            return;
        } else if (clickTarget == null) {
            return;
        } else if (context == null) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.yes_text, new ConfirmPositiveListener(clickTarget, context));
        builder.setNegativeButton(R.string.no_text, new ConfirmNegativeListener());
        final AlertDialog dialog = builder.create();
        dialog.show();
        Button neg = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        if (neg != null) {
            neg.setBackgroundResource(R.drawable.bg_selection);
        }
        Button pos = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        if (pos != null) {
            pos.setBackgroundResource(R.drawable.bg_selection);
        }
    }

    /**
     * Walks the mask: 'N' takes the next value character as a digit, 'A' takes the next letter,
     * and any other mask character is copied as is. The walk stops as soon as the value runs out.
     * "123456789" with "NNN-NN-NNNN" gives "123-45-6789", and "1234" with "NNN-NN" gives "123-4".
     * When 'N' meets a non-digit, parseInt throws, the error is logged and the original value is
     * returned. value must not be null, since it is filtered before the try block.
     */
    public static String applyFormatMask(String value, String mask) {
        StringBuilder masked = new StringBuilder();
        String formattedValue;

        formattedValue = extractMatches(value, "([A-Za-z0-9\\\\-\\\\.]+)");

        try {
            if (value.length() > 0) {
                int vLoc = 0;
                for (int i = 0; i < mask.length(); i++) {
                    char m = mask.charAt(i);
                    // When 'A' meets a non-letter, vLoc does not advance, so that mask position is
                    // used up and the same value character is tried against the next mask
                    // character.
                    if (vLoc < formattedValue.length()) {
                        if (m == 'N') {
                            String nextNum = Character.toString(formattedValue.charAt(vLoc));
                            if (Integer.parseInt(nextNum) >= 0 && Integer.parseInt(nextNum) <= 9) {
                                masked.append(nextNum);
                                vLoc++;
                            }
                        } else if (m == 'A') {
                            String nextChar = Character.toString(formattedValue.charAt(vLoc));
                            if (!extractMatches(nextChar, "([A-Za-z]+)").isEmpty()) {
                                masked.append(nextChar);
                                vLoc++;
                            }
                        } else {
                            masked.append(m);
                        }
                    } else {
                        break;
                    }
                }
            }

            value = masked.toString();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

        return value;
    }

    /**
     * Joins every match of re, in order, and drops everything else; extractMatches("a1-b2",
     * "[0-9]") returns "12". The pattern is compiled again on each call.
     */
    public static String extractMatches(String value, String re) {
        Pattern pattern = Pattern.compile(re);
        Matcher matcher = pattern.matcher(value);
        StringBuilder builder = new StringBuilder();

        while (matcher.find()) {
            builder.append(matcher.group());
        }

        return builder.toString();
    }

    /**
     * True only when there is an active network that is connected or connecting and also reported
     * as available; a null context gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context != null) {
            ConnectivityManager connectivityManager
                    = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            return (activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting()) && activeNetworkInfo.isAvailable();
        }

        return false;
    }

    /**
     * Get IP address of the first non-loopback address
     * @param useIPv4  true=return ipv4, false=return ipv6
     * @return  address or empty string
     */
    public static String getIpAddress(boolean useIPv4) {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                for (InetAddress addr : addrs) {
                    if (!addr.isLoopbackAddress()) {
                        String sAddr = addr.getHostAddress();
                        // Upper-casing only affects the hex letters of IPv6 text. The first
                        // address in interface enumeration order that fits the requested family
                        // wins.
                        sAddr = sAddr.toUpperCase();
                        boolean isIPv4 = InetAddressUtils.isIPv4Address(sAddr);
                        if (useIPv4) {
                            if (isIPv4)
                                return sAddr;
                        } else {
                            if (!isIPv4) {
                                int delim = sAddr.indexOf('%'); // drop ip6 zone suffix
                                return delim<0 ? sAddr : sAddr.substring(0, delim);
                            }
                        }
                    }
                }
            }

        } catch (Exception ex) { } // exceptions are ignored
        return "";
    }

    /**
     * Opens BlockActivity to show CreateAccountFragment. The follow-on TransitionCompleteFragment
     * name is added only when disqualified, while the "disqualify" flag is always sent. Launch
     * failures are logged.
     */
    public static void startBlockActivity(Context context, boolean disqualified) {
        try {
            Intent intent = new Intent(context, BlockActivity.class);
            intent.putExtra("classname", CreateAccountFragment.class.getName());
            if (disqualified)
                intent.putExtra("nextclassname", TransitionCompleteFragment.class.getName());

            intent.putExtra("disqualify", disqualified);
            context.startActivity(intent);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * CLEAR_TOP brings an existing dashboard forward and finishes the activities above it. The
     * "softStop" extra is added only when fileAndPrint is true.
     */
    public static void startDashboard(Context context, boolean fileAndPrint) {
        try {
            Intent intent = new Intent(context, ActivityDashboard.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            if (fileAndPrint)
                intent.putExtra("softStop", true);
            context.startActivity(intent);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * The close-all broadcast is sent before the welcome screen starts, so listening activities
     * can finish themselves. The welcome screen starts as the root of a new task.
     */
    public static void startWelcomeActivity(Context context, boolean timedOut, boolean isRooted, String message) {
        try {
            // NEW_TASK with CLEAR_TASK makes the welcome screen the only activity in its task.
            // Each optional extra is added only when its argument is true or non-null.
            Intent intent = new Intent(context, WelcomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            if (timedOut)
                intent.putExtra("timeOut", true);

            if (isRooted)
                intent.putExtra("isRootedDevice", true);

            if (message != null)
                intent.putExtra("ErrorMessage", message);

            context.sendBroadcast(new Intent("com.fentafen.AtHome_1040EZ.CLOSE_ALL_ACTIVITY"));
            context.startActivity(intent);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Asks for confirmation and passes a new SignOutAction as the action for the Yes button.
     */
    public static void showSignOutDialog(final Activity activity) {
        AppUtils.showSignOutConfirm(activity, new SignOutAction());
    }

    /**
     * Nothing is shown when the activity is null or already finishing. The dialog cannot be
     * cancelled; Yes passes action and activity to SignOutConfirmListener.
     */
    private static void showSignOutConfirm(Activity activity, Runnable action) {
        if (activity == null || activity.isFinishing())
            return;

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(activity.getResources().getString(R.string.sign_out_popup_text));
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.yes_text, new SignOutConfirmListener(action, activity));
        builder.setNegativeButton(R.string.no_text, new SignOutDismissListener());
        final AlertDialog dialog = builder.create();
        dialog.show();
        Button negButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        if (negButton != null)
            negButton.setBackgroundResource(R.drawable.bg_selection);
        Button posButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        if (posButton != null)
            posButton.setBackgroundResource(R.drawable.bg_selection);
    }

    /**
     * Uses the system resources' metrics, not the width of any particular activity window.
     */
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /**
     * The density is read once and cached, so a later change in display density is not seen.
     */
    public static double getDisplayDensity() {
        if (cachedDensity == null)
            cachedDensity = (double) Resources.getSystem().getDisplayMetrics().density;

        return cachedDensity;
    }

    /**
     * Multiplies by the cached density and rounds to the nearest pixel, e.g. 16dp at density 2.0
     * is 32px and 15dp at 1.5 is 22.5, which rounds to 23.
     */
    public static int dpToPx(double dp) {
        return (int) Math.round(getDisplayDensity() * dp);
    }

    /**
     * Only the exact string "true" counts; "TRUE", "1" or a missing key give false.
     */
    public static boolean isTaxYearPaid() {
        return getStringPref("TAXYEARPAID", "").equals("true");
    }

    /**
     * A non-empty value goes through ServiceFacade.saveIfChanged. An empty value is stored as ""
     * with putStringPref, and null removes the key.
     */
    public static void setTaxYearPaid(String value) {
        Context context = TaxPrepMobileApplication.getAppContext();
        if (!isEmpty(value))
            ServiceFacade.saveIfChanged(context, "TAXYEARPAID", value);
        else
            putStringPref("TAXYEARPAID", value);
    }

    /**
     * Each put edits the shared preferences and hands the editor to PreferenceCommitter.
     */
    public static void putLongPref(String key, long val) {
        SharedPreferences.Editor edit = getPrefs(TaxPrepMobileApplication.getAppContext()).edit();
        edit.putLong(key, val);
        PreferenceCommitter.commit(edit);
    }

    /**
     * Passing null removes the key rather than storing null.
     */
    public static void putStringPref(String key, String val) {
        SharedPreferences.Editor edit = getPrefs(TaxPrepMobileApplication.getAppContext()).edit();
        if (val != null)
            edit.putString(key, val);
        else
            edit.remove(key);

        PreferenceCommitter.commit(edit);
    }

    public static void putBooleanPref(String key, boolean val) {
        SharedPreferences.Editor edit = getPrefs(TaxPrepMobileApplication.getAppContext()).edit();
        edit.putBoolean(key, val);
        PreferenceCommitter.commit(edit);
    }

    public static String getStringPref(String key, String defaultVal) {
        SharedPreferences preferences = getPrefs(TaxPrepMobileApplication.getAppContext());
        return preferences.getString(key, defaultVal);
    }

    public static boolean getBooleanPref(String key, boolean defaultVal) {
        SharedPreferences preferences = getPrefs(TaxPrepMobileApplication.getAppContext());
        return preferences.getBoolean(key, defaultVal);
    }

    /**
     * getLong throws ClassCastException when the key holds a value of another type; that error is
     * logged and the default is returned.
     */
    public static long getLongPref(String key, long defaultVal) {
        long value = defaultVal;
        SharedPreferences sharedPreferences = getPrefs(TaxPrepMobileApplication.getAppContext());
        try {
            value = sharedPreferences.getLong(key, defaultVal);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }

        return value;
    }

    /**
     * "aaa" and "ab111" give true, "aab" gives false. value must not be null.
     */
    public static boolean hasRepeatedChars(String value) {
        return AppUtils.repeatedCharPattern.matcher(value).matches();
    }

    public static boolean containsWhitespace(String value) {
        return AppUtils.whitespacePattern.matcher(value).matches();
    }

    /**
     * True when the value holds a character other than a letter, a digit or an underscore.
     * Whitespace is left to containsWhitespace.
     */
    public static boolean containsInvalidCharacters(String value) {
        // Letters, digits, underscores and whitespace are allowed, so "a_b 1" and "" give false
        // and "a-b" gives true.
        return !value.matches("[a-zA-Z0-9_\\s]*");
    }

    public static boolean isValidEmail(String email) {
        String expression = "^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,6}$";

        // matches() has to cover the whole string, so text before or after the address fails the
        // check.
        return email.matches(expression);
    }

    /**
     * Rules are checked in a fixed order, and the first one that fires decides the result. That
     * result pairs the string resource text with a section key, "interest" or "w2". The thresholds
     * are interest over 1500 (over 1250 for a single filer in TN), any excess social security,
     * itemized deductions above a positive standard deduction, taxable income over 100000, and
     * more than 500 state tax due in KY or MN. Null means none of the rules fired.
     */
    public static NameValue getDisqualification() {
        NameValue disqualification;
        String state = TaxReturnHelper.getFilingState();
        AnswerStore values = AppState.getInstance().getAppData().getAnswerStore();

        int itemizedDeductions = values.getInt("FD/FD1040/TOT_ITEM_DED");
        int standardDeductions = values.getInt("FD/FD1040/FD_TTLSTDDED");
        int excess_SS = values.getInt("FD/FD1040/FD_EXCESS_SS");
        int totalInterest = values.getInt("FD/FD1040/FD_INTEREST");
        int taxableIncome = values.getInt("FD/FD1040/FD_TAXABLEINCOME");

        if (totalInterest > 1500) {
            disqualification = new NameValue(getStringResource("ExceedTaxableInterestThreshold"), "interest");
        } else if (state.equalsIgnoreCase("TN") && (TaxReturnHelper.isSingle() && totalInterest > 1250)) {
            disqualification = new NameValue(getStringResource("TN_ExceedTaxableInterestThreshold"), "interest");
        } else if (excess_SS > 0) {
            disqualification = new NameValue(getStringResource("ExceedSocialSecurityThreshold"), "w2");
        } else if (standardDeductions > 0 && (itemizedDeductions > standardDeductions)) {
            disqualification = new NameValue(getStringResource("ExceedStandardDeductions"), "w2");
        } else if (taxableIncome > 100000) {
            disqualification = new NameValue(getStringResource("ExceedTaxableIncomeThreshold"), "w2");
        } else if (state.equalsIgnoreCase("KY") && TaxReturnHelper.getStateAmountDueValue() > 500) {
            disqualification = new NameValue(getStringResource("KYOwe500"), "w2");
        } else if (state.equalsIgnoreCase("MN") && TaxReturnHelper.getStateAmountDueValue() > 500) {
            disqualification = new NameValue(getStringResource("MNOwe500"), "w2");
        } else {
            // disState starts as the filing state. Each W-2 with a state name and positive state
            // tax is compared to it by case-sensitive equals. A different state sets the generic
            // disqualification, and disState then moves to that record's state. With filing state
            // "OH", a W-2 for "OH" with tax 200 followed by one for "KY" with tax 50 is
            // disqualified. If the filing state is empty, the first withholding record is taken
            // without a check.
            disqualification = null;
            String disState = TaxReturnHelper.getFilingState();
            for (GroupRecord rcd : values.findRecords("GLW2")) {
                String theState = rcd.getValue("GLW2_STATEINFO/ST_NAME");
                if (!isEmpty(theState)) {
                    if (rcd.getIntValue("GLW2_STATEINFO/ST_TAX") > 0) {
                        if (disState.length() > 0) {
                            if (!theState.equals(disState)) // genericIncomeDisqualification
                                disqualification = new NameValue(getStringResource("genericIncomeDisqualification"), "w2");
                        }

                        disState = theState;
                    }
                }
            }

            // Continues from the disState left by the W-2 loop, so a 1099-G with state withholding
            // in another state also disqualifies. Neither loop clears a disqualification once it
            // is set.
            for (GroupRecord rcd : values.findRecords("GL1099G"))  {
                String theState = rcd.getValue("PAYER_STATE");
                if (!isEmpty(theState)) {
                    if (rcd.getIntValue("ST_UNEMP_WH") > 0) {
                        if (disState.length() > 0) {
                            if (!theState.equals(disState)) // genericIncomeDisqualification
                                disqualification = new NameValue(getStringResource("genericIncomeDisqualification"), "w2");
                        }

                        disState = theState;
                    }
                }
            }
        }

        return disqualification;
    }

}
