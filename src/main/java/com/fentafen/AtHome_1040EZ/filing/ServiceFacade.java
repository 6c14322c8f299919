/*
 * Static entry points that call TaxReturnWebService once and log any exception, so callers get a
 * default result instead of an error. On failure, most methods return null, an empty list or an
 * empty string. submitRequest is the only method with no catch, so its exceptions reach the
 * caller. saveIfChanged does not call the service directly: it compares the value with a stored
 * preference and hands the work to one background thread shared by all callers.
 */
package com.fentafen.AtHome_1040EZ.filing;

import android.content.Context;

import com.fentafen.AtHome_1040EZ.ErrorLogger;
import com.fentafen.AtHome_1040EZ.data.TaxReturnWebService;
import com.fentafen.AtHome_1040EZ.type.KeyValueLabel;
import com.fentafen.AtHome_1040EZ.type.ListItem;
import com.fentafen.AtHome_1040EZ.util.AppUtils;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.ksoap2.serialization.SoapObject;

public class ServiceFacade {
	/**
	 * A single thread for the whole process, shared by every saveIfChanged call, so queued writes
	 * never overlap.
	 */
	private static final ExecutorService SYNC_EXECUTOR = Executors.newSingleThreadExecutor();
	
	public static void applySetting(Context context, boolean value) {
		try {
			new TaxReturnWebService(context).checkEFileStatus(value);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}
	
	public static void flushPending(Context context) {
		try {
			new TaxReturnWebService(context).updateSession();
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}
	
	public static void refreshAll(Context context) {
		try {
			new TaxReturnWebService(context).signout();
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}
	
	public static void saveIfChanged(Context context, String prefKey, String prefValue) {
		// The stored value defaults to "" when the preference is absent. On a first call, a
		// prefValue of "" is skipped, a prefValue of "1" queues a sync, and a null prefValue
		// always queues one.
		if (!AppUtils.getStringPref(prefKey, "").equals(prefValue)) {
			// Runs on a background thread, so this returns before the preference or the server is
			// updated; calls are run one at a time in the order they were made.
			SYNC_EXECUTOR.execute(new SyncTask(prefKey, prefValue, context));
		}
	}
	
	public static void cleanUp(Context context) {
		try {
			new TaxReturnWebService(context).fetchUserData();
			// The filing state is saved only when it is non-empty by AppUtils.isEmpty. If
			// fetchUserData throws first, this step is skipped.
			if (!AppUtils.isEmpty(TaxReturnHelper.getFilingState())) {
				TaxReturnHelper.saveFilingState();
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}
	
	public static SoapObject fetchSoapRecord(String fieldName, String fieldValue, Context context) {
		SoapObject soap = null;
		try {
			soap = new TaxReturnWebService(context).mobileLogin(fieldName, fieldValue);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		return soap;
	}
	
	public static SoapObject fetchSoapList(String username, String password, Context context) {
		SoapObject soap = null;
		try {
			soap = new TaxReturnWebService(context).updateTrialAccount(username, password);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		return soap;
	}
	
	public static ArrayList<ListItem> loadStates(Context context) {
		// Starts as an empty list, so a failed call returns an empty list rather than null.
		ArrayList<ListItem> itemList = new ArrayList<ListItem>();
		try {
			itemList = new TaxReturnWebService(context).fetchTaxReturnList();
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		return itemList;
	}
	
	public static ArrayList<KeyValueLabel> loadItems(Context context) {
		// Starts as an empty list, so a failed call returns an empty list rather than null.
		ArrayList<KeyValueLabel> itemList = new ArrayList<KeyValueLabel>();
		try {
			itemList = new TaxReturnWebService(context).fetchRefundOweData();
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		return itemList;
	}
	
	public static String getValueById(int id, Context context) {
		// Stays "" if the call throws.
		String returnData = "";
		try {
			returnData = new TaxReturnWebService(context).getPriorYearPdf(id);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		return returnData;
	}
	
	public static String loadAccountId(Context context) {
		String output = "";
		TaxReturnWebService service = new TaxReturnWebService(context);
		try {
			output = service.getPdf();
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		return output;
	}
	
	public static String submitRequest(String fieldA, String fieldB, String fieldC, String fieldD,
			String fieldE, String fieldF, String fieldG, String fieldH, Context context) {
		TaxReturnWebService service = new TaxReturnWebService(context);
		// Unlike the other methods, this has no try/catch, so callers must handle any exception.
		return service.createTrialAccount(fieldA, fieldB, fieldC, fieldD, fieldE, fieldF, fieldG, fieldH);
	}
	
	public static void removeEntry(String id, Context context) {
		try {
			new TaxReturnWebService(context).saveFeedback(id);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}
}
