package com.fentafen.gua.networking.ssl;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * The normal socket factory: trusted certificates only, host names checked.
 */
public class ProdSslSocketFactory {

    public static SSLSocketFactory newSSLSocketFactory() {
        return SSLSocketFactory.getSocketFactory();
    }
}
