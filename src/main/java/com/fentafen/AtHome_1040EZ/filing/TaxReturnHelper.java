/*
 * Static helpers that wrap the tax return web service calls and read or write answers in the
 * app-wide AnswerStore through slash-separated paths. Each web call builds a fresh
 * TaxReturnWebService, times the call for debug logging and logs failures instead of throwing
 * them. The class shares static state across calls: the filing state, a flag that it was saved,
 * refund statuses and a state opt-in flag. State figures depend on filingState being set first,
 * through getFilingState, setFilingState or resolveFilingState. The refund status getters return
 * empty until computeRefundMethod has run.
 */
package com.fentafen.AtHome_1040EZ.filing;

import android.content.Context;
import android.util.Log;

import com.fentafen.AtHome_1040EZ.AppState;
import com.fentafen.AtHome_1040EZ.ErrorLogger;
import com.fentafen.AtHome_1040EZ.TaxPrepMobileApplication;
import com.fentafen.AtHome_1040EZ.type.AnswerStore;
import com.fentafen.AtHome_1040EZ.type.GroupRecord;
import com.fentafen.AtHome_1040EZ.type.StateConfig;
import com.fentafen.AtHome_1040EZ.util.AppUtils;
import com.fentafen.AtHome_1040EZ.data.TaxReturnWebService;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xmlpull.v1.XmlPullParserException;

public class TaxReturnHelper {
	
	/**
	 * Cached state code; it is used to build state answer paths and is filled lazily from the
	 * FILINGSTATE preference or derived from the answers.
	 */
	private static String filingState = null;
	/**
	 * While true, resolveFilingState keeps the current filingState instead of deriving a new one
	 * from W-2, 1099-G or address answers.
	 */
	private static boolean filingStateSaved = false;
	/**
	 * Set only by computeRefundMethod to "refund", "owe", "zero" or empty; the state field below
	 * follows the same rule.
	 */
	private static String federalRefundStatus;
	private static String stateRefundStatus;
	/**
	 * Held in memory only; nothing in this class writes it to preferences or the answer store.
	 */
	private static boolean stateOptin = false;

	/**
	 * Returns the service's result, or null if the submission threw, because the exception is
	 * logged and swallowed.
	 */
	public static String submitEfile(Context context) {
		
		String ret = null;
		
		try {
			long t = System.currentTimeMillis();
			
			TaxReturnWebService tx = new TaxReturnWebService(context);
			ret = tx.submitEFile();
			
			if (ErrorLogger.debugEnabled) {
				Log.e("Taxes", "SubmitEfile took " + (System.currentTimeMillis() - t) + "ms");
			}

		} catch (Exception e) {
			ErrorLogger.logError(e);
		}
		
		return ret;
		
	}
	
	/**
	 * Only XmlPullParserException is caught here, so any other exception from the fetch reaches
	 * the caller.
	 */
	public static void loadTaxes(Context context) {
		
		try {
			
			long t = System.currentTimeMillis();
			
			TaxReturnWebService tx = new TaxReturnWebService(context);
			tx.fetchTaxReturn();
					
			// State data is fetched only when filingState is already non-empty in memory; a state
			// code stored only in preferences does not count until getFilingState has loaded it.
			if (!AppUtils.isEmpty(filingState)) {
				getStateData(context);
			}
			
			if (ErrorLogger.debugEnabled) {
				Log.e("Taxes", "LoadTaxes took " + (System.currentTimeMillis() - t) + "ms");
			}
		} catch (XmlPullParserException e) {
			ErrorLogger.logError(e);
		}

	}
	
	/**
	 * The state fetch is skipped when no filing state can be resolved, so the service is never
	 * asked for state data without one.
	 */
	public static void getStateData(Context context) {
		
		try {
				
			boolean rc = resolveFilingState();

			if (rc) {

				long t = System.currentTimeMillis();
				
				TaxReturnWebService tx = new TaxReturnWebService(context);
				tx.fetchStateInfo();

				if (ErrorLogger.debugEnabled) {
					Log.e("Taxes", "GetStateData took " + (System.currentTimeMillis() - t) + "ms");
				}
			}
		} catch (XmlPullParserException e) {
			ErrorLogger.logError(e);
		}
		
	}
	
	/**
	 * flushCache is passed unchanged to the service; any failure is logged and the upload is not
	 * retried.
	 */
	public static void uploadTaxReturn(Context context, boolean flushCache) {
		
		if (ErrorLogger.debugEnabled) Log.i("Taxes", "!!! UPLOAD TAXES");
		
		try {
			long t = System.currentTimeMillis();
			
			TaxReturnWebService tx = new TaxReturnWebService(context);

			tx.uploadTaxReturn(flushCache);
					
			if (ErrorLogger.debugEnabled) {
				Log.e("Taxes", "UploadTaxReturn took " + (System.currentTimeMillis() - t) + "ms");
			}
			
		} catch (Exception e) {
			ErrorLogger.logError(e);
		}
		
	}
	
	/**
	 * Returns an empty string when generation throws, so callers cannot tell a failure from an
	 * empty summary.
	 */
	public static String generateTaxSummary(Context context) {
		
		String summary = "";
		
		try {
			long t = System.currentTimeMillis();
			
			TaxReturnWebService tx = new TaxReturnWebService(context);
			summary = tx.generateTaxSummary();
			
			if (ErrorLogger.debugEnabled) {
				Log.e("Taxes", "GenerateTaxSummary took " + (System.currentTimeMillis() - t) + "ms");
			}
		} catch (Exception e) {
			ErrorLogger.logError(e);
		}
		
		return summary;
		
	}
	
	public static String doDiagnostics(Context context) {
		
		String diagnostics = "";
		
		try {
			
			long t = System.currentTimeMillis();
			
			TaxReturnWebService tx = new TaxReturnWebService(context);
			diagnostics = tx.getDiagnostics();
			
			if (ErrorLogger.debugEnabled) {
				Log.e("Taxes", "DoDiagnostics took " + (System.currentTimeMillis() - t) + "ms");
			}
		} catch (Exception e) {
			ErrorLogger.logError(e);
		}
		
		return diagnostics;
		
	}
	
	/**
	 * The service receives the inverse of the checked argument.
	 */
	public static void sendStateAvailabilityOptin(Context context, boolean checked) {
		
		try {
			long t = System.currentTimeMillis();
			
			TaxReturnWebService tx = new TaxReturnWebService(context);
			tx.optInStateAvailability(!checked);
			
			if (ErrorLogger.debugEnabled) {
				Log.e("Taxes", "SendStateAvailabilityOptin took " + (System.currentTimeMillis() - t) + "ms");
			}
		} catch (Exception e) {
			ErrorLogger.logError(e);
		}
		
	}
	
	/**
	 * Returns false when there is no answer store, the same result as a failed removal.
	 */
	public static boolean removeRecord(String recId) {
		
		AnswerStore answerStore = AppState.getInstance().getAppData().getAnswerStore();
		if (answerStore != null) return answerStore.removeRecord(recId);
		return false;
		
	}
	
	/**
	 * Requires the taxpayer's SSN and phone number, and also the spouse SSN only when the filing
	 * status code is "2"; a missing status counts as "1", so no spouse SSN is needed.
	 */
	public static boolean hasRequiredPersonalInfo() {
		
		AnswerStore answerStore = AppState.getInstance().getAppData().getAnswerStore();
		
		if (answerStore != null) {
		
			if (!AppUtils.isEmpty(answerStore.getValue("GL/GLPERSONALINFO/TAXPAYER/SSN"))
			&&	!AppUtils.isEmpty(answerStore.getValue("GL/GLPERSONALINFO/TAXPAYER/PHONE"))) {
				if (!getFilingStatusCode().equals("2")
                        || !AppUtils.isEmpty(answerStore.getValue("GL/GLPERSONALINFO/SPOUSE/SSN"))) {
					return true;
				}
			}
		}
		
		return false;
		
	}
	
	/**
	 * The owner is uppercased into the path, so "spouse" checks
	 * GL/GLPERSONALINFO/SPOUSE/NAME/FIRSTNAME.
	 */
	public static boolean hasFirstName(String owner) {
		
		AnswerStore answerStore = AppState.getInstance().getAppData().getAnswerStore();
		
		if (answerStore != null && !AppUtils.isEmpty(owner)) {
			
			String path = "GL/GLPERSONALINFO/{owner}/NAME/FIRSTNAME";
			path = path.replace("{owner}", owner.toUpperCase());
			
			if (!AppUtils.isEmpty(answerStore.getValue(path))) {
				return true;
			}
			
		}
		
		return false;
		
	}
	
	public static int countW2s() {
		
		AnswerStore answerStore = AppState.getInstance().getAppData().getAnswerStore();
		
		if (answerStore != null) {
			ArrayList<GroupRecord> w2s = answerStore.findRecords("GLW2");
			// Assumes findRecords never returns null for an unknown group; with no W-2s this relies
			// on it returning an empty list so the count is 0.
			return w2s.size();
		}
		
		return 0;
		
	}
	
	public static void setStateOptin(boolean optin) {
		stateOptin = optin;
	}
	
	public static boolean isStateOptin() {
		return stateOptin;
	}
	
	/**
	 * When any W-2 exists, only the W-2s decide the result and the other form groups are ignored.
	 * For example, two W-2s with one missing Q_STANDARD give false even if interest records exist.
	 * With no W-2s, any interest, 1099-G, 1098-E or education credit student record gives true.
	 */
	public static boolean hasNonW2Forms() {
		
		boolean rc = false;
		
		AnswerStore answerStore = AppState.getInstance().getAppData().getAnswerStore();
		
		if (answerStore != null) {
			ArrayList<GroupRecord> w2s = answerStore.findRecords("GLW2");
			ArrayList<GroupRecord> interest = answerStore.findRecords("FDB_L1_INTEREST");
			ArrayList<GroupRecord> forms1099G = answerStore.findRecords("GL1099G");
			ArrayList<GroupRecord> forms1098E = answerStore.findRecords("GL1098E");
			ArrayList<GroupRecord> hopeStudents = answerStore.findRecords("FD8863_HOPE_STUDENT");
			
			if (w2s.size() > 0) {
				
				rc = true;
				// Only true when every W-2 has Q_STANDARD set
				
				for (int i = 0; i < w2s.size(); i++) {
					
					GroupRecord w2 = w2s.get(i);
					String source = w2.getValue("Q_STANDARD");
					
					if (AppUtils.isEmpty(source)) {
						rc = false;
						break;
					}
					
				}
				
			} else if (interest.size() > 0) {
				rc = true;
			} else if (forms1099G.size() > 0) {
				rc = true;
			} else if (forms1098E.size() > 0) {
				rc = true;
			} else if (hopeStudents.size() > 0) {
				rc = true;
			}
			
		}
		
		return rc;
		
	}
	
	public static boolean isFilingStateSaved() {
		return filingStateSaved;
	}
	
	/**
	 * Marks the state as saved even if saveIfChanged finds nothing changed, which stops later
	 * automatic re-derivation.
	 */
	public static void saveFilingState() {
		
		Context context = TaxPrepMobileApplication.getContext();
		
		ServiceFacade.saveIfChanged(context, "FILINGSTATE", filingState);
		filingStateSaved = true;
		
	}
	
	/**
	 * Clearing the value also clears the stored preference and the saved flag, so the next
	 * resolveFilingState derives the state from the answers again.
	 */
	public static void setFilingState(String value) {
		if (AppUtils.isEmpty(value)) {
			AppUtils.putStringPref("FILINGSTATE", null);
			filingStateSaved = false;
		}
		filingState = value;
	}
	
	/**
	 * An empty cached value makes each call read the preference again, and an empty preference
	 * leaves the cache as "".
	 */
	public static String getFilingState() {
		
		if (!AppUtils.isEmpty(filingState)) return filingState;
		filingState = AppUtils.getStringPref("FILINGSTATE", "");
		return filingState;
		
	}
	
	/**
	 * Derives the state in priority order: first the W-2 with state tax above 0, then the first
	 * 1099-G with state unemployment withholding above 0, then the address state. For example,
	 * W-2s with ST_TAX "0" and "120" pick the second W-2's ST_NAME. Returns whether filingState is
	 * now non-empty, including a value kept from before.
	 */
	private static boolean resolveFilingState() {
		
		AnswerStore answerStore = AppState.getInstance().getAppData().getAnswerStore();
		String st = null;

		if (answerStore != null) {
			
			if (!isFilingStateSaved()) {
				
				// Find the first W-2 with a state tax greater than 0
				ArrayList<GroupRecord> records = answerStore.findRecords("GLW2");
				for (GroupRecord r : records) {
					String name = r.getValue("GLW2_STATEINFO/ST_NAME");
					if (AppUtils.parseIntSafe(r.getValue("GLW2_STATEINFO/ST_TAX")) > 0) {
						st = name;
						break;
					}
				}
				
				if (AppUtils.isEmpty(st)) {
					
					records = answerStore.findRecords("GL1099G");
					
					for (GroupRecord r : records) {
						if (AppUtils.parseIntSafe(r.getValue("ST_UNEMP_WH")) > 0) {
							st = r.getValue("PAYER_STATE");
							break;
						}
					}
					
				}
				
				if (AppUtils.isEmpty(st)) st = answerStore.getValue("GL/GLPERSONALINFO/ADDRESS/STATE");
				// A failed derivation leaves the previous filingState untouched instead of
				// blanking it.
				if (!AppUtils.isEmpty(st)) filingState = st;
				
			}
			
		}
		
		return !AppUtils.isEmpty(filingState);
		
	}
	
	/**
	 * A non-zero refund takes priority over an amount due, and "0" counts as no value. With refund
	 * "0" and amount due "0" the status is "zero". With both empty, no branch matches and the
	 * status stays empty. Any exception, including a null amount from the store, is logged and the
	 * method stops.
	 */
	public static void computeRefundMethod() {
		try {
			String refund = getRefund();
			String amountDue = getAmountDue();
			AnswerStore answerStore = AppState.getInstance().getAppData().getAnswerStore();
			if (answerStore != null) {
				// Statuses are reset first, so a call where no branch matches leaves them empty
				// and not stale.
				federalRefundStatus = "";
				stateRefundStatus = "";
				if (refund.length() > 0 && !refund.equalsIgnoreCase("0")) {
					federalRefundStatus = "refund";
					answerStore.setValue("EF/FDEFILE/REFUND_METHOD", "Refund");
				} else if (amountDue.length() > 0 && !amountDue.equalsIgnoreCase("0")) {
					federalRefundStatus = "owe";
					answerStore.setValue("EF/FDEFILE/REFUND_METHOD", "BalanceDue");
				} else if (amountDue.equalsIgnoreCase("0")) {
					federalRefundStatus = "zero";
					answerStore.setValue("EF/FDEFILE/REFUND_METHOD", "ZeroBalance");
				}

				// The state path embeds the state code, so for "CA" the method is written to
				// EF/CAEFILE/REFUND_METHOD.
				if (StateConfig.isEfileAvailable()) {
					refund = getStateRefund();
					amountDue = getStateAmountDue();
					if (refund.length() > 0 && !refund.equals("0")) {
						stateRefundStatus = "refund";
						answerStore.setValue("EF/" + filingState + "EFILE/REFUND_METHOD", "Refund");
					} else if (amountDue.length() > 0 && !amountDue.equals("0")) {
						stateRefundStatus = "owe";
						answerStore.setValue("EF/" + filingState + "EFILE/REFUND_METHOD", "BalanceDue");
					} else if (amountDue.equals("0")) {
						stateRefundStatus = "zero";
						answerStore.setValue("EF/" + filingState + "EFILE/REFUND_METHOD", "ZeroBalance");
					}				
				}
			}			
		} catch (Exception e) {
			ErrorLogger.logError(e);
		}
	}
	
	public static String getAmountDue() {
		
		String amountDue = "";
		
		try {
			AnswerStore answerStore = AppState.getInstance().getAppData().getAnswerStore();
			if (answerStore != null) {
				String path = "FD/FD1040/FD_AMOUNTDUE";
				amountDue = answerStore.getValue(path);
			}
		} catch (Exception e) {
			ErrorLogger.logError(e);
		}
		
		return amountDue;
		
	}
	
	/**
	 * The string amount from the store is converted with AppUtils.parseIntSafe; getRefundValue and
	 * getStateAmountDueValue follow the same pattern.
	 */
	public static int getAmountDueValue() {
		
		String value = getAmountDue();
		return AppUtils.parseIntSafe(value);
		
	}
	
	public static String getRefund() {
		
		String refund = "";
		
		try {
			AnswerStore answerStore = AppState.getInstance().getAppData().getAnswerStore();
			if (answerStore != null) {
				String path = "FD/FD1040/FD_REFUND";
				refund = answerStore.getValue(path);
			}
		} catch (Exception e) {
			ErrorLogger.logError(e);
		}

		return refund;
		
	}
	
	public static int getRefundValue() {
		
		String value = getRefund();
		return AppUtils.parseIntSafe(value);	
		
	}
	
	/**
	 * The path is the state code, StateConfig.baseForm and StateConfig.amountDue joined with "/".
	 * It returns empty when no filing state is set in memory.
	 */
	public static String getStateAmountDue() {
		
		String amountDue = "";
		
		try {
			AnswerStore answerStore = AppState.getInstance().getAppData().getAnswerStore();
			if (answerStore != null && !AppUtils.isEmpty(filingState)) {
				String path = filingState + "/" + StateConfig.baseForm;
				path += "/" + StateConfig.amountDue;
				amountDue = answerStore.getValue(path);
			}			
		} catch (Exception e) {
			ErrorLogger.logError(e);
		}

		return amountDue;
		
	}
	
	public static int getStateAmountDueValue() {
		
		String value = getStateAmountDue();
		return AppUtils.parseIntSafe(value);
		
	}
	
	public static String getStateRefund() {
		
		String refund = "";

		try {

			AnswerStore answerStore = AppState.getInstance().getAppData().getAnswerStore();
			if (answerStore != null && !AppUtils.isEmpty(filingState)) {
				String path = filingState + "/" + StateConfig.baseForm;
				path += "/" + StateConfig.refund;
				refund = answerStore.getValue(path);
			}
			
		} catch (Exception e) {
			ErrorLogger.logError(e);
		}
		
		return refund;
		
	}
		
	public static void setFilingStatus(String filingStatus) {
		try {
			AnswerStore answerStore = AppState.getInstance().getAppData().getAnswerStore();
			if (answerStore != null) {
				String path = "GL/GLFILINGSTATUS/FS";
				answerStore.setValue(path, filingStatus);
			}
		} catch (Exception e) {
			ErrorLogger.logError(e);
		}
	}

	public static String getFilingStatus() {
		try {
			AnswerStore answerStore = AppState.getInstance().getAppData().getAnswerStore();
			if (answerStore != null) {
				String path = "GL/GLFILINGSTATUS/FS";
				return answerStore.getValue(path);
			}
		} catch (Exception e) {
			ErrorLogger.logError(e);
		}
		return "";
	}

	public static boolean isSingle() {
		return (getFilingStatusCode().equals("1"));
	}
	
	public static boolean isNotSingle() {
		return !isSingle();
	}
	
	/**
	 * An empty status or any exception is reported as "1", so isSingle treats an unanswered filing
	 * status as single.
	 */
	public static String getFilingStatusCode() {
		String rc = "";
		try {
			AnswerStore answerStore = AppState.getInstance().getAppData().getAnswerStore();
			if (answerStore != null) {
				String path = "GL/GLFILINGSTATUS/FS";
				rc = answerStore.getValue(path);
			}
			
			if (AppUtils.isEmpty(rc)) rc = "1";
		} catch (Exception e) {
			rc = "1";
		}
		return rc;		
	}
	
	public static String getFederalRefundStatus() {
		
		if (!AppUtils.isEmpty(federalRefundStatus)) return federalRefundStatus;
		
		return "";
		
	}
	
	public static String getStateRefundStatus() {
		
		if (!AppUtils.isEmpty(stateRefundStatus)) return stateRefundStatus;
		
		return "";
		
	}
	
	/**
	 * Falls back to the uppercased path when the store has no name. For an empty path the result
	 * is empty, and any exception also yields "". getDisplayName and getTitle apply the same
	 * fallback to their own store lookups.
	 */
	public static String getLabel(String path) {
		
		String value = "";	

		try {
			AnswerStore answerStore = AppState.getInstance().getAppData().getAnswerStore();
			if (answerStore != null) {
				value = answerStore.getFullName(path);
				if (AppUtils.isEmpty(path)) value = "";
				if (AppUtils.isEmpty(value)) value = path.toUpperCase();
			}
		} catch (Exception e) {
			value = "";
		}

		return value;
		
	}

	public static String getDisplayName(String path) {
		
		String value = "";	

		try {
			AnswerStore answerStore = AppState.getInstance().getAppData().getAnswerStore();
			if (answerStore != null) {
				value = answerStore.getFirstName(path);
				if (AppUtils.isEmpty(path)) value = "";
				if (AppUtils.isEmpty(value)) value = path.toUpperCase();
			}
		} catch (Exception e) {
			value = "";
		}

		return value;
		
	}

	public static String getTitle(String path) {
		
		String value = "";	

		try {
			AnswerStore answerStore = AppState.getInstance().getAppData().getAnswerStore();
			if (answerStore != null) {
				value = answerStore.getLastName(path);
				if (AppUtils.isEmpty(path)) value = "";
				if (AppUtils.isEmpty(value)) value = path.toUpperCase();
			}
		} catch (Exception e) {
			value = "";
		}

		return value;
		
	}

	/**
	 * Unlike the three lookups above, this one has no uppercased-path fallback, so a missing value
	 * is returned as the store gives it.
	 */
	public static String getRawValue(String path) {
		
		String value = "";	

		try {
			AnswerStore answerStore = AppState.getInstance().getAppData().getAnswerStore();
			if (answerStore != null) {
				value = answerStore.getSsn(path);
				if (AppUtils.isEmpty(path)) value = "";
			}
		} catch (Exception e) {
			value = "";
		}

		return value;
		
	}
	
	/**
	 * Under DOM rules getNodeValue is null for element nodes, so the expression should select a
	 * text or attribute node to get a string back.
	 */
	public static String getXPathValue2(String xPath) {
		
		String rc = "";
		
		NodeList list = evaluateXPath(xPath);
		
		if (list != null && list.getLength() > 0) {
			Node n = list.item(0);
			rc = n.getNodeValue();
		}
		
		return rc;
	}
	
	/**
	 * Each call serializes the whole answer store to XML and parses it again, so the cost grows
	 * with the size of the return. Returns null when there is no store, the expression is empty,
	 * or parsing or evaluation throws.
	 */
	public static NodeList evaluateXPath(String xPath) {
		
		AnswerStore answerStore = AppState.getInstance().getAppData().getAnswerStore();
		
		if (answerStore != null) {
			
			try {
				
				if (!AppUtils.isEmpty(xPath)) {
		
					long t = System.currentTimeMillis();
					
					XPath xpath = XPathFactory.newInstance().newXPath();
					ByteArrayInputStream stream = new ByteArrayInputStream(answerStore.toXml().getBytes("UTF-8"));
					DocumentBuilderFactory builder = DocumentBuilderFactory.newInstance();
					builder.setIgnoringElementContentWhitespace(true);
					// The parser is namespace-aware, so expressions must match element names as
					// the serialized XML declares them.
					builder.setNamespaceAware(true);
					builder.setIgnoringComments(true);
					DocumentBuilder db = builder.newDocumentBuilder();
					Document doc = db.parse(new InputSource(stream));
		
					NodeList list = (NodeList) xpath.evaluate(xPath, doc, XPathConstants.NODESET);
					
					if (ErrorLogger.debugEnabled) {
						Log.e("Taxes", "getXPathValue(" + xPath + ") took " + (System.currentTimeMillis() - t) + "ms");
					}
					
					return list;
				}
				
			} catch (Exception e) {
				ErrorLogger.logError(e);
			}
			
		}

		return null;
		
	}

}
