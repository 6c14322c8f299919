/*
 * What the app knows while it runs: the filing session ("app data"), the app settings, the form
 * XML index ("profile"), the list of the user's tax returns, the federal e-file status with its
 * reject text, and the state e-file statuses.
 */
package com.fentafen.AtHome_1040EZ;

import com.fentafen.AtHome_1040EZ.type.ApplicationSettings;
import com.fentafen.AtHome_1040EZ.type.FilingSession;
import com.fentafen.AtHome_1040EZ.type.ListItem;
import com.fentafen.AtHome_1040EZ.type.TextTriple;
import com.fentafen.AtHome_1040EZ.type.XmlResourceIndex;

import java.util.ArrayList;

public class AppState {

    private static final AppState instance = new AppState();

    private FilingSession appData;
    private ApplicationSettings settings;
    private XmlResourceIndex profile;
    private ArrayList<ListItem> taxItems;
    private String status = "";
    private String accountId = "";
    private ArrayList<TextTriple> documents = new ArrayList<>();

    public static AppState getInstance() {
        return instance;
    }

    public FilingSession getAppData() {
        return appData;
    }

    public void setAppData(FilingSession appData) {
        this.appData = appData;
    }

    public ApplicationSettings getSettings() {
        return settings;
    }

    public void setSettings(ApplicationSettings settings) {
        this.settings = settings;
    }

    public XmlResourceIndex getProfile() {
        return profile;
    }

    public void setProfile(XmlResourceIndex profile) {
        this.profile = profile;
    }

    public ArrayList<ListItem> getTaxItems() {
        return taxItems;
    }

    public void setTaxItems(ArrayList<ListItem> taxItems) {
        this.taxItems = taxItems;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    /** The e-file status of the state return (the first state document), "" without one. */
    public String getDocumentName() {
        return documents.isEmpty() ? "" : documents.get(0).getSecond();
    }

    public ArrayList<TextTriple> getDocuments() {
        return documents;
    }

    public void setDocuments(ArrayList<TextTriple> documents) {
        this.documents = documents;
    }
}
