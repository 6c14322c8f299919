package com.fentafen.gua.util;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * The library's hold on the host application: its context (cookie store, database) and the
 * library's own preferences. The application sets itself here when it starts.
 */
public class FrameworkHook {

    private static final FrameworkHook instance = new FrameworkHook();

    private Application application;

    public static FrameworkHook getInstance() {
        return instance;
    }

    public void setApplication(Application application) {
        this.application = application;
    }

    public Application getApplication() {
        return application;
    }

    public SharedPreferences getSharedPreferences() {
        return application.getSharedPreferences("gua", Context.MODE_PRIVATE);
    }
}
