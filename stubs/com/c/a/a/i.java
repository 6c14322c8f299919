/*
 * Thin adapter: the obfuscated name of android-async-http's PersistentCookieStore (cookies kept in
 * SharedPreferences). Hands on to the served com.loopj.android:android-async-http 1.4.6.
 */
package com.c.a.a;

import android.content.Context;

import com.loopj.android.http.PersistentCookieStore;

public class i extends PersistentCookieStore {

    public i(Context context) {
        super(context);
    }
}
