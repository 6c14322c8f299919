/*
 * Lazily builds one shared AsyncHttpClient and returns it, its Apache HttpClient and its cookie
 * store to later callers. The client gets a persistent cookie store, a 30-second timeout, a fixed
 * user agent, an SSL socket factory chosen by acceptInvalidCerts, and redirects turned off.
 */
package com.fentafen.gua.networking;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;
import com.fentafen.gua.networking.ssl.AcceptCertSSLClient;
import com.fentafen.gua.networking.ssl.ProdSslSocketFactory;
import com.fentafen.gua.util.FrameworkHook;

import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;

/**
 * A common creator of the apache httpclient.
 */
public class NetworkClientFactory {

	private static AsyncHttpClient client;
	private static CookieStore store;
	private static final int DEFAULT_TIMEOUT = 30000;
	
	/**
	 * Read only during client creation, so it must be set before the first getAsyncHttpClient call
	 * to have any effect.
	 */
	private static boolean acceptInvalidCerts = false;
	
    public static String GUA_LIB_USER_AGENT = "GUA Library/2.5/Android";


	/**
	 * Returns the singleton instance of async client
	 * 
	 * @return the shared async client
	 */
	public static AsyncHttpClient getAsyncHttpClient() {
		if (client == null) {
			store = new PersistentCookieStore(FrameworkHook.getInstance().getApplication());
			client = new AsyncHttpClient();
			client.setCookieStore(store);
			client.setTimeout(DEFAULT_TIMEOUT);
			client.setUserAgent(GUA_LIB_USER_AGENT);
			
			if(acceptInvalidCerts) {
				client.setSSLSocketFactory(AcceptCertSSLClient.newSSLSocketFactory());
			} else {
				client.setSSLSocketFactory(ProdSslSocketFactory.newSSLSocketFactory());
			}
			
			// client is already assigned at this point, so getHttpClient returns it without
			// re-entering this block.
			getHttpClient().getParams().setBooleanParameter("http.protocol.handle-redirects", false);
		}
		return client;

	}



	public static HttpClient getHttpClient() {
		return NetworkClientFactory.getAsyncHttpClient().getHttpClient();
	}

	/**
	 * Does nothing until the client is built, since store is created together with it.
	 */
	public static void clearCookies() {
		if (store != null) {
			store.clear();
		}
	}

	public static void setAcceptInvalidCerts(boolean nonSecure) {
		NetworkClientFactory.acceptInvalidCerts = nonSecure;
	}

	public static CookieStore getStore() {
		return store;
	}

}
