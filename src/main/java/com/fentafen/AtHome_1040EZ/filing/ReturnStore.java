/*
 * Wraps three web service calls for a purchase flow: starting it from a barcode, completing it,
 * and fetching a price payload. Each method uses its own service object and logs failures.
 */
package com.fentafen.AtHome_1040EZ.filing;

import android.content.Context;

import com.fentafen.AtHome_1040EZ.ErrorLogger;
import com.fentafen.AtHome_1040EZ.data.TaxReturnWebService;
import com.fentafen.AtHome_1040EZ.type.TaxFormData;

public class ReturnStore {
	public static TaxFormData findRecord(String barcode, Context context) {
		TaxReturnWebService service = new TaxReturnWebService(context);
		TaxFormData taxForm = null;
		try {
			// On success the barcode is copied onto the returned form through setDetail. A null
			// result or an exception makes the method return null.
			taxForm = service.beginPurchase(barcode);
			if (taxForm != null) {
			    taxForm.setDetail(barcode);
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		return taxForm;
	}
	
	public static String saveRecord(String fieldA, String fieldB, String fieldC, String fieldD, String fieldE, String fieldF, String fieldG,
	boolean fieldH, Context context) {
		TaxReturnWebService service = new TaxReturnWebService(context);
		String returnData = null;
		try {
			// Null only when the service confirmed the purchase; a failed call gives its text.
			returnData = service.endPurchase(fieldA, fieldB, fieldC, fieldD, fieldE, fieldF, fieldG, fieldH);
		} catch (Exception e) {
			ErrorLogger.log(e);
			// The caller receives the exception's toString text, which is never null, so a failure
			// cannot look like a confirmed purchase.
			returnData = e.toString();
		}
		return returnData;
	}
	
	public static String fetchPayload(Context context) {
		TaxReturnWebService service = new TaxReturnWebService(context);
		String content = null;
		try {
			// Stays null if the call throws.
			content = service.getMobileStatePrice();
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		return content;
	}
}
