/*
 * Thin wrappers that each build a new web service object, make one call, and log any exception
 * instead of throwing it.
 */
package com.fentafen.AtHome_1040EZ.filing;

import android.content.Context;

import com.fentafen.AtHome_1040EZ.ErrorLogger;
import com.fentafen.AtHome_1040EZ.data.TaxReturnWebService;
import com.fentafen.AtHome_1040EZ.type.CheckState;

public class ItemLoader {
	/**
	 * The three arguments pass unchanged to performOcr. A null result means the call threw or the
	 * service returned null.
	 */
	public static CheckState queryItem(String fieldA, String fieldB, boolean fieldC, Context context) {
		TaxReturnWebService service = new TaxReturnWebService(context);
		CheckState content = null;
		try {
			content = service.performOcr(fieldA, fieldB, fieldC);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		return content;
	}
	
	public static void purgeCache(Context context) {
		TaxReturnWebService service = new TaxReturnWebService(context);
		try {
			service.saveOcrData();
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}
}
