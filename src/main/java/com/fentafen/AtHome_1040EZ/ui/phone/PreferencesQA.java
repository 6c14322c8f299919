/*
 * Preference screen loaded from R.xml.preferences. Changes to prefServerView and prefServerGUAView
 * are passed to a FirstRunFlagsListener. When the screen is destroyed, analytics logging is
 * switched on only if the "omnitureOnOff" preference is exactly "ON".
 */
package com.fentafen.AtHome_1040EZ.ui.phone;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.fentafen.AtHome_1040EZ.R;
import com.fentafen.AtHome_1040EZ.AnalyticsTracker;
import com.fentafen.AtHome_1040EZ.util.AppUtils;

public class PreferencesQA extends PreferenceActivity {
    Preference.OnPreferenceChangeListener changeListener = new FirstRunFlagsListener(this);

    @SuppressWarnings("deprecation")
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
        // findPreference returns null, and this call throws, if the XML has no preference with
        // this key.
        findPreference("prefServerView").setOnPreferenceChangeListener(changeListener);
        findPreference("prefServerGUAView").setOnPreferenceChangeListener(changeListener);
    }

    @Override
    public void onDestroy() {
        // A missing preference reads as "", which turns logging off; any value other than "ON",
        // such as "on", also turns it off.
        AnalyticsTracker.logEnabled = AppUtils.getStringPref("omnitureOnOff", "").equals("ON");
        super.onDestroy();
    }
}
