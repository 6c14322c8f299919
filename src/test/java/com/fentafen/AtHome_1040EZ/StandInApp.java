package com.fentafen.AtHome_1040EZ;

import android.preference.PreferenceManager;

import com.fentafen.gua.AuthenticationManager;
import com.fentafen.gua.AuthenticationManagerRegistry;

import standin.SignInServer;
import standin.TaxServer;

/**
 * The app, started with its QA settings pointing the tax and sign-in services at the loopback
 * stand-ins (robolectric.properties makes it every test's application).
 */
public class StandInApp extends TaxPrepMobileApplication {

    public static TaxServer tax;
    public static SignInServer signIn;

    @Override
    public void onCreate() {
        try {
            if (tax == null) {
                tax = TaxServer.start();
                signIn = new SignInServer();
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putString("prefServerView", tax.url())
                .putString("prefServerGUAView", signIn.url()).commit();
        // A manager registered by an earlier test's app would be kept; this app registers its own.
        AuthenticationManagerRegistry.sharedInstance().getRegisteredAuthenticationManagers().clear();
        super.onCreate();
    }

    public static AuthenticationManager manager() {
        return AuthenticationManagerRegistry.sharedInstance().getAuthenticationManager(providerKey);
    }
}
