/*
 * Holds the app's settings as mutable fields, several with built-in defaults that stay in place
 * when a setter receives a value it rejects. The date and filing-status setters filter their input
 * differently: end date and filing status ignore only null, while birth and start dates also
 * ignore anything AppUtils.isEmpty flags. The tax year, the date millis and the flag check are
 * computed from the stored strings on each call rather than cached, so they always reflect the
 * latest setter call.
 */
package com.fentafen.AtHome_1040EZ.type;

import android.os.Parcel;
import android.os.Parcelable;

import com.fentafen.AtHome_1040EZ.util.AppUtils;

public class ApplicationSettings implements Parcelable {
    /**
     * Used until setBirthDate gets a value that passes the AppUtils.isEmpty check;
     * getBirthDateMillis hands this string as-is to AppUtils.parseDateMillis.
     */
    private String birthDate = "01/02/1949";
    private boolean debugMode = false;
    private String endDate = "01/01/2015";
    /**
     * This placeholder survives only null, so setFilingStatus("") replaces it with an empty
     * string.
     */
    private String filingStatus = "[unknown]";
    private String fileName;
    private String flag;
    private String profile;
    private String referralCode = "";
    private String startDate = "01/01/2000";
    private float textScale;
    private boolean acknowledged = false;
    private boolean showTips = false;
    private boolean autoSave = false;
    private boolean offlineMode = false;
    private String year;

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public void setTextScale(float textScale) {
        this.textScale = textScale;
    }

    public float getMinAppVersion() {
        return this.textScale;
    }

    public void setAcknowledged(boolean b) {
        this.acknowledged = b;
    }

    public boolean getAcknowledged() {
        return this.acknowledged;
    }

    public void setReferralCode(String code) {
        this.referralCode = code;
    }

    public void setShowTips(boolean showTips) {
        this.showTips = showTips;
    }

    public void setAutoSave(boolean autoSave) {
        this.autoSave = autoSave;
    }

    public boolean getAutoSave() {
        return this.autoSave;
    }

    public void setOfflineMode(boolean flag) {
        this.offlineMode = flag;
    }

    public boolean isOffSeason() {
        return this.offlineMode;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getCurrentTaxYear() {
        return this.year;
    }

    public int getTaxYear() {
        // Parses on every call, so an unset year (null) or a non-numeric one such as "2014a"
        // throws NumberFormatException, while "2014" gives 2014.
        return Integer.parseInt(this.year);
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    /** Label of the current return's PDF. */
    public String getPdfName() {
        return this.profile;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    // An unset flag counts as enabled.
    public boolean isAcaAvailable() {
        // When a flag is set, only the exact string "1" enables it, so "0", "true" or " 1" all
        // return false.
        if (!AppUtils.isEmpty(this.flag)) {
            return this.flag.equals("1");
        }
        return true;
    }

    public void setEndDate(String date) {
        // Null keeps the current end date, but an empty string replaces it, unlike the birth and
        // start date setters, which also reject empty input.
        if (date != null) {
            this.endDate = date;
        }
    }

    public String getEndDate() {
        return this.endDate;
    }

    public void setFilingStatus(String status) {
        if (status != null) {
            this.filingStatus = status;
        }
    }

    public String getFilingStatus() {
        return this.filingStatus;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return this.fileName;
    }

    public void setBirthDate(String date) {
        // A rejected value leaves the previous date, or the default, in place instead of clearing
        // it.
        if (!AppUtils.isEmpty(date)) {
            this.birthDate = date;
        }
    }

    public String getBirthDate() {
        return this.birthDate;
    }

    public void setStartDate(String date) {
        if (!AppUtils.isEmpty(date)) {
            this.startDate = date;
        }
    }

    public String getStartDate() {
        return this.startDate;
    }

    public long getBirthDateMillis() {
        return AppUtils.parseDateMillis(this.birthDate);
    }

    public long getStartDateMillis() {
        return AppUtils.parseDateMillis(this.startDate);
    }

    @Override
    public int describeContents() {
        // Zero declares that the parcel carries no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
    }
}
