/*
 * Holds one user's filing session: the current answers, a pending copy being edited, the auth
 * token, the user name with its start time, named lookup lists and several status flags. Edits
 * follow a fixed order: beginEditing snapshots the current answers by round-tripping them through
 * XML into a new AnswerStore, changes go to that copy, and endEditing swaps it in as the current
 * answers; setAnswerStore discards any pending copy. reset returns the flags to their starting
 * values and also clears stored preferences and state held by AppState, StateConfig,
 * TaxReturnHelper and FormField.
 */
package com.fentafen.AtHome_1040EZ.type;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import com.fentafen.AtHome_1040EZ.AppState;
import com.fentafen.AtHome_1040EZ.filing.TaxReturnHelper;
import com.fentafen.AtHome_1040EZ.util.AppUtils;

public class FilingSession {
    private boolean submitted;
    private boolean extraFlagTwo;
    private boolean fedOnly;
    private boolean syncRequired;
    private String authToken;
    private boolean modified;
    /**
     * Built from an XML string rather than shared with currentState, so changes to it stay apart
     * from the current answers until endEditing commits them.
     */
    private AnswerStore pendingState;
    private String userName;
    private long sessionStartTime;
    private boolean summaryShown;
    private int recordCount;
    private AnswerStore currentState;
    private Map<String, ArrayList<NameValue2>> stateLists;

    public FilingSession() {
        this.fedOnly = false;
        this.syncRequired = false;
        this.summaryShown = false;
        this.submitted = false;
        this.extraFlagTwo = false;
    }

    public AnswerStore getAnswerStore() {
        return this.currentState;
    }

    public void setAnswerStore(AnswerStore state) {
        this.currentState = state;
        // Dropping the pending copy stops a later endEditing from replacing the new store with a
        // snapshot of the old one.
        this.pendingState = null;
    }

    // Keeps a copy of the current answers until it is committed.
    public void beginEditing() {
        // With no current answers nothing is snapshotted, and any existing pending copy is left as
        // it was.
        if (this.currentState != null) {
            String save = this.currentState.toXml();
            this.pendingState = new AnswerStore(save);
        }
    }

    public void setPendingState(String save) {
        // A null string leaves the existing pending copy untouched.
        if (save != null) {
            this.pendingState = new AnswerStore(save);
        }
    }

    public void endEditing() {
        // Without a pending copy this does nothing; after a commit the pending copy is cleared, so
        // a second call changes nothing.
        if (this.pendingState != null) {
            this.currentState = this.pendingState;
            this.pendingState = null;
        }
    }

    public String getStateName(String value) {
        String name = "";
        // Searches the "states" list in order and returns the name of the first entry whose value
        // matches; a missing list or no match gives "".
        ArrayList<NameValue2> array = getStateList("states");
        if (array != null) {
            Iterator iterator = array.iterator();
            while (iterator.hasNext()) {
                NameValue2 nv = (NameValue2) iterator.next();
                if (nv.getValue().equals(value)) {
                    name = nv.getName();
                    break;
                }
            }
        }
        return name;
    }

    public void setAuthToken(String token) {
        this.authToken = token;
    }

    /** The auth token the service gave at sign-in or trial start. */
    public String getAuthToken() {
        return this.authToken;
    }

    /** Set when the answers change, cleared once they are uploaded. */
    public void setModified(boolean value) {
        this.modified = value;
    }

    /** Whether the return has gone to the IRS (any e-file status but NotFiled). */
    public void setSubmitted(boolean value) {
        this.submitted = value;
    }

    /** Drops the answers held by id-only form fields, so the next form starts from the answers. */
    public void refresh() {
        FormField.clearCache();
    }

    public void setRecordCount(int i) {
        this.recordCount = i;
    }

    public int getRecordCount() {
        return this.recordCount;
    }

    public void setStateLists(Map<String, ArrayList<NameValue2>> map) {
        this.stateLists = map;
    }

    public void putStateList(String key, ArrayList<NameValue2> items) {
        // Requires a map from setStateLists first; with none, this throws NullPointerException.
        this.stateLists.put(key, items);
    }

    public ArrayList<NameValue2> getStateList(String listName) {
        // Returns null both when no map has been set and when the key is absent.
        if (this.stateLists != null) {
            return this.stateLists.get(listName);
        }
        return null;
    }

    public void setSyncRequired(boolean value) {
        this.syncRequired = value;
    }

    /** Whether the e-file status may be checked again: set from the status at sign-in. */
    public boolean isSyncRequired() {
        return this.syncRequired;
    }

    public void setSummaryShown(boolean value) {
        this.summaryShown = value;
    }

    public void setUserName(String userName) {
        this.userName = userName;
        // Records the session start together with the name so both always come from the same call.
        this.sessionStartTime = System.currentTimeMillis();
    }

    public String getUserName() {
        return this.userName;
    }

    public long getSessionStartTime() {
        return this.sessionStartTime;
    }

    public void reset() {
        // Going through setAnswerStore also discards any pending copy; userName, authToken,
        // modified, recordCount and the state lists are not touched here.
        setAnswerStore(null);
        this.fedOnly = false;
        this.syncRequired = false;
        this.submitted = false;
        this.extraFlagTwo = false;
        this.summaryShown = false;
        // Zero marks the session as not started until setUserName stamps it again.
        this.sessionStartTime = 0;
        // Each key is cleared by writing null, while summaryDisplayed below is stored as a boolean
        // and so is set to false.
        AppUtils.putStringPref("FILEFEDONLY", null);
        AppUtils.putStringPref("FILINGSTATE", null);
        AppUtils.putStringPref("VISITEDOCRORMYTAXFORMS", null);
        AppUtils.putStringPref("TAXYEARPAID", null);
        AppUtils.putStringPref("TAXPAYERREQUIRES1095A", null);
        AppUtils.putStringPref("ANDROIDROOTEDDEVICEACK", null);
        AppUtils.putStringPref("EULAAccepted", null);
        AppUtils.putBooleanPref("summaryDisplayed", false);
        AppUtils.setTaxYearPaid(null);
        AppState.getInstance().setTaxItems(null);
        StateConfig.reset();
        TaxReturnHelper.setFilingState(null);
        TaxReturnHelper.setStateOptin(false);
        // The FormField cache is cleared last, after the global filing state it may have been
        // built from has been reset.
        FormField.clearCache();
    }
}
