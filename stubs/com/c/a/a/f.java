/*
 * Thin adapter: the obfuscated name of android-async-http's AsyncHttpResponseHandler, with the
 * String callbacks the library overrides. It hands on to the served
 * com.loopj.android:android-async-http 1.4.6 and keeps the raw HttpResponse of the request, which
 * the library reads as httpResponse / getHttpResponse() (null when no response arrived).
 */
package com.c.a.a;

import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

public class f extends AsyncHttpResponseHandler {

    protected HttpResponse httpResponse;

    public HttpResponse getHttpResponse() {
        return httpResponse;
    }

    public void onSuccess(String content) {
    }

    public void onFailure(Throwable error, String content) {
    }

    @Override
    public void sendResponseMessage(HttpResponse response) throws IOException {
        httpResponse = response;
        super.sendResponseMessage(response);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] body) {
        onSuccess(text(body));
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
        onFailure(error, text(body));
    }

    private String text(byte[] body) {
        try {
            return body == null ? null : new String(body, getCharset());
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }
}
