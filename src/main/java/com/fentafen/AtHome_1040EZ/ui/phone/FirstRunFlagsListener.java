/*
 * Change listener for a PreferencesQA preference. Whenever that preference changes, it sets the
 * appRunOnce, storeDeviceInfoOnce and appInitialStart flags back to true, whatever the new value
 * is. Returning true lets the preference store the new value as usual.
 */
package com.fentafen.AtHome_1040EZ.ui.phone;

import android.preference.Preference;

import com.fentafen.AtHome_1040EZ.util.AppUtils;

/**
 * This handles the logic to set the flag that allows the reset of the firstrun flags/etc
 */
class FirstRunFlagsListener implements Preference.OnPreferenceChangeListener {
    /**
     *
     * @param preferencesQA
     */
    FirstRunFlagsListener(PreferencesQA preferencesQA) {
        this.preferences = preferencesQA;
    }

    /**
     * The new value is ignored; any change resets the first-run flags.
     *
     * @param preference
     * @param value
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object value) {
        // We always want this to reset
        AppUtils.putBooleanPref("appRunOnce", true);
        AppUtils.putBooleanPref("storeDeviceInfoOnce", true);
        AppUtils.putBooleanPref("appInitialStart", true);
        // always return true so that the value is actually updated
        return true;
    }

    final private PreferencesQA preferences;
}
