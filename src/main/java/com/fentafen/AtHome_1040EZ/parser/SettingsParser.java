package com.fentafen.AtHome_1040EZ.parser;

import android.content.Context;

import com.fentafen.AtHome_1040EZ.type.ApplicationSettings;
import com.fentafen.AtHome_1040EZ.util.AppUtils;

import org.ksoap2.serialization.SoapObject;

/**
 * Reads the GetMobileConfigItems answer into ApplicationSettings. The answer holds
 * GetMobileConfigItemsResult, a list of items each with a Key and a Value text:
 * TaxYear, MinAppVersion, MinBirthDate, MaxBirthDate (MM/dd/yyyy), DirectDebitStartDate,
 * DirectDebitEndDate (MM/dd/yyyy), EFileAvailableDate (text shown when e-file is not open yet),
 * EFileEnabled, OffSeason ("true"/"false"), AcaAvailable ("1" = yes) and PdfName (label of the
 * current return's PDF). Unknown keys are skipped. No answer gives null (no connection).
 */
public class SettingsParser {

    public ApplicationSettings parseSettings(SoapObject response, Context context) {
        if (response == null || !response.hasProperty("GetMobileConfigItemsResult")) {
            return null;
        }
        ApplicationSettings settings = new ApplicationSettings();
        SoapObject items = (SoapObject) response.getProperty("GetMobileConfigItemsResult");
        for (int i = 0; i < items.getPropertyCount(); i++) {
            SoapObject item = (SoapObject) items.getProperty(i);
            String key = SoapProperties.getPropertyString(item, "Key");
            String value = SoapProperties.getPropertyString(item, "Value");
            if (key.equals("TaxYear")) {
                settings.setYear(value);
            } else if (key.equals("MinAppVersion")) {
                settings.setTextScale(AppUtils.parseFloatSafe(value));
            } else if (key.equals("MinBirthDate")) {
                settings.setBirthDate(value);
            } else if (key.equals("MaxBirthDate")) {
                settings.setStartDate(value);
            } else if (key.equals("DirectDebitStartDate")) {
                settings.setEndDate(value);
            } else if (key.equals("DirectDebitEndDate")) {
                settings.setFileName(value);
            } else if (key.equals("EFileAvailableDate")) {
                settings.setFilingStatus(value);
            } else if (key.equals("EFileEnabled")) {
                settings.setAutoSave(value.equalsIgnoreCase("true"));
            } else if (key.equals("OffSeason")) {
                settings.setOfflineMode(value.equalsIgnoreCase("true"));
            } else if (key.equals("AcaAvailable")) {
                settings.setFlag(value);
            } else if (key.equals("PdfName")) {
                settings.setProfile(value);
            }
        }
        return settings;
    }
}
