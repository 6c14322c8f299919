package com.fentafen.gua.networking;

import com.c.a.a.a_2;
import com.c.a.a.i;
import com.fentafen.gua.networking.ssl.AcceptCertSSLClient;
import com.fentafen.gua.networking.ssl.ProdSslSocketFactory;
import com.fentafen.gua.util.FrameworkHook;

import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;

/**
 * A common creator of the apache httpclient.
 */
public class NetworkClientFactory {

	private static a_2 client;
	private static CookieStore store;
	private static final int DEFAULT_TIMEOUT = 30000;
	
	private static boolean acceptInvalidCerts = false;
	
    public static String GUA_LIB_USER_AGENT = "GUA Library/2.5/Android";


	/**
	 * Returns the singleton instance of async client
	 * 
	 * @return the shared async client
	 */
	public static a_2 getAsyncHttpClient() {
		if (client == null) {
			store = new i(FrameworkHook.getInstance().getApplication());
			client = new a_2();
			client.a(store);
			client.a(DEFAULT_TIMEOUT);
			client.a(GUA_LIB_USER_AGENT);
			
			if(acceptInvalidCerts) {
				client.a(AcceptCertSSLClient.newSSLSocketFactory());
			} else {
				client.a(ProdSslSocketFactory.newSSLSocketFactory());
			}
			
			getHttpClient().getParams().setBooleanParameter("http.protocol.handle-redirects", false);
		}
		return client;

	}



	public static HttpClient getHttpClient() {
		return NetworkClientFactory.getAsyncHttpClient().a();
	}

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
