/*
 * The Application. It keeps the app context, a main-thread Handler that background tasks post
 * their results to, the key the sign-in manager is registered under, and the last service error
 * text. onCreate does the start-up wiring before any screen opens.
 */
package com.fentafen.AtHome_1040EZ;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.adobe.mobile.Config;
import com.dormeria.ErrorReporter;
import com.fentafen.gua.AuthenticationManagerRegistry;
import com.fentafen.gua.providers.TaxPrepServiceProvider;
import com.fentafen.gua.util.FrameworkHook;

public class TaxPrepMobileApplication extends Application {

    /** Key of the AuthenticationManager in AuthenticationManagerRegistry. */
    public static final String providerKey = "AtHome_1040EZ";

    /** Text of the last failed service call. */
    public static String ERROR_MSG = "";

    private static TaxPrepMobileApplication application;
    private static Handler handler;

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        handler = new Handler(Looper.getMainLooper());
        ErrorReporter.init(this, 1L);
        Config.setContext(this);
        // Sign-in library: its hold on the app, then the manager for the app's sign-in services.
        FrameworkHook.getInstance().setApplication(this);
        AuthenticationManagerRegistry.sharedInstance().registerAuthenticationManager(providerKey, TaxPrepServiceProvider.fromPreferences(this));
    }

    public static Context getAppContext() {
        return application;
    }

    public static TaxPrepMobileApplication getInstance() {
        return application;
    }

    public static Context getContext() {
        return application;
    }

    public static void post(Runnable runnable) {
        handler.post(runnable);
    }

    public static void runOnUiThread(Runnable runnable) {
        post(runnable);
    }

    public static void runOnMainThread(Runnable runnable) {
        post(runnable);
    }

    public static void postToMainThread(Runnable runnable) {
        post(runnable);
    }

    public static void postRunnable(Runnable runnable) {
        post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }

    public static void runDelayed(Runnable runnable, long delayMillis) {
        postDelayed(runnable, delayMillis);
    }

    public static void runOnUiThreadDelayed(Runnable runnable, long delayMillis) {
        postDelayed(runnable, delayMillis);
    }

    public static void runOnMainThreadDelayed(Runnable runnable, long delayMillis) {
        postDelayed(runnable, delayMillis);
    }

    public static void removeCallbacks(Runnable runnable) {
        handler.removeCallbacks(runnable);
    }
}
