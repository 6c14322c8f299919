/*
 * Background job queued by ServiceFacade.saveIfChanged. It writes one preference locally and then
 * sends the same key and value to the web service.
 */
package com.fentafen.AtHome_1040EZ.filing;

import android.content.Context;

import com.fentafen.AtHome_1040EZ.ErrorLogger;
import com.fentafen.AtHome_1040EZ.data.TaxReturnWebService;
import com.fentafen.AtHome_1040EZ.util.AppUtils;

class SyncTask implements Runnable {
	private final String prefKey;
	private final String prefValue;
	private final Context appContext;
	
	SyncTask(String key, String value, Context context) {
		prefKey = key;
		prefValue = value;
		appContext = context;
	}
	
	@Override
	public void run() {
		try {
			// The local write comes first, so the value is stored even if the service call throws.
			// That exception is only logged.
			AppUtils.putStringPref(prefKey, prefValue);
			new TaxReturnWebService(appContext).saveUserData(prefKey, prefValue);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}
}
