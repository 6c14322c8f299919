/*
 * Thin adapter: the obfuscated name under which the library calls android-async-http's
 * AsyncHttpClient. Each method hands on to the served com.loopj.android:android-async-http 1.4.6.
 */
package com.c.a.a;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.ssl.SSLSocketFactory;

public class a_2 extends AsyncHttpClient {

    public void a(CookieStore store) {
        setCookieStore(store);
    }

    public void a(int timeout) {
        setTimeout(timeout);
    }

    public void a(String userAgent) {
        setUserAgent(userAgent);
    }

    public void a(SSLSocketFactory factory) {
        setSSLSocketFactory(factory);
    }

    public HttpClient a() {
        return getHttpClient();
    }

    /** GET with query parameters. */
    public void a(Context context, String url, j params, f handler) {
        get(context, url, params, handler);
    }

    /** GET with headers and query parameters. */
    public void a(Context context, String url, Header[] headers, j params, f handler) {
        get(context, url, headers, params, handler);
    }

    /** POST of a ready body. */
    public void a(Context context, String url, Header[] headers, HttpEntity entity, String contentType, f handler) {
        post(context, url, headers, entity, contentType, handler);
    }

    /** POST of form parameters. */
    public void a(Context context, String url, Header[] headers, j params, String contentType, f handler) {
        post(context, url, headers, params, contentType, handler);
    }
}
