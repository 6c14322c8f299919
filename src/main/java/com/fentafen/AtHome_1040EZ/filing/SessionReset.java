/*
 * Makes one web service call on a new service object and logs any exception, so the caller never
 * sees a failure.
 */
package com.fentafen.AtHome_1040EZ.filing;

import android.content.Context;

import com.fentafen.AtHome_1040EZ.ErrorLogger;
import com.fentafen.AtHome_1040EZ.data.TaxReturnWebService;

public class SessionReset {
	public static void clearSession(Context context) {
		TaxReturnWebService service = new TaxReturnWebService(context);
		try {
			service.sendDisqualificationEmail();
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}
}
