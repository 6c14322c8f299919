package com.fentafen.gua;

import android.preference.PreferenceManager;

import com.fentafen.AtHome_1040EZ.TaxPrepMobileApplication;

import standin.SignInServer;

/**
 * The app, started with its QA setting pointing the sign-in services at the stand-in.
 */
public class StandInApp extends TaxPrepMobileApplication {

    static SignInServer server;

    @Override
    public void onCreate() {
        try {
            if (server == null) {
                server = new SignInServer();
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString("prefServerGUAView", server.url()).commit();
        // A manager registered by an earlier test's app would be kept; this app registers its own.
        AuthenticationManagerRegistry.sharedInstance().getRegisteredAuthenticationManagers().clear();
        super.onCreate();
    }

    static AuthenticationManager manager() {
        return AuthenticationManagerRegistry.sharedInstance().getAuthenticationManager(TaxPrepMobileApplication.providerKey);
    }
}
