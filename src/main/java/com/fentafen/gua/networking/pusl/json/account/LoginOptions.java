/*
 * Holds one login flag, saveFingerPrint, sent with a create-user request; it defaults to false.
 */
package com.fentafen.gua.networking.pusl.json.account;

public class LoginOptions {

    private boolean saveFingerPrint;

    public LoginOptions() {
    }

    public boolean isSaveFingerPrint() {
        return saveFingerPrint;
    }

    public void setSaveFingerPrint(boolean saveFingerPrint) {
        this.saveFingerPrint = saveFingerPrint;
    }
}
