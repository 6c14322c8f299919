/*
 * Thin adapter: the obfuscated name of android-async-http's RequestParams. Hands on to the served
 * com.loopj.android:android-async-http 1.4.6.
 */
package com.c.a.a;

import com.loopj.android.http.RequestParams;

public class j extends RequestParams {

    public j() {
        super();
    }

    public j(String key, String value) {
        super(key, value);
    }
}
