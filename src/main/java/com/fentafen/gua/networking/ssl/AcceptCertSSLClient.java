package com.fentafen.gua.networking.ssl;

import com.loopj.android.http.MySSLSocketFactory;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * Socket factory that accepts any certificate and host name, for servers with self-signed
 * certificates (NetworkClientFactory.setAcceptInvalidCerts); android-async-http's own.
 */
public class AcceptCertSSLClient {

    public static SSLSocketFactory newSSLSocketFactory() {
        return MySSLSocketFactory.getFixedSocketFactory();
    }
}
