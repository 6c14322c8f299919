/*
 * Loads startup data for the app: settings and a resource index fetched through the web service, a
 * device-info call, and a list of states parsed from a bundled XML asset. Each of the first three
 * methods creates a new service object and logs failures instead of rethrowing the exceptions it
 * catches. loadStatesFromXml replaces the app-wide FilingSession held by AppState with a new one
 * that holds only the parsed state list. It also fills a cache in AppUtils keyed by state code.
 */
package com.fentafen.AtHome_1040EZ.filing;

import android.content.Context;
import android.content.res.AssetManager;

import com.fentafen.AtHome_1040EZ.AppState;
import com.fentafen.AtHome_1040EZ.ErrorLogger;
import com.fentafen.AtHome_1040EZ.data.TaxReturnWebService;
import com.fentafen.AtHome_1040EZ.type.ApplicationSettings;
import com.fentafen.AtHome_1040EZ.type.FilingSession;
import com.fentafen.AtHome_1040EZ.type.NameValue2;
import com.fentafen.AtHome_1040EZ.type.XmlResourceIndex;
import com.fentafen.AtHome_1040EZ.util.AppUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xmlpull.v1.XmlPullParserException;

public class ConfigLoader {

	/**
	 * Returns null when the service throws XmlPullParserException. Other exceptions are not caught
	 * here and reach the caller.
	 */
	public static ApplicationSettings loadSettings(Context context) {
		ApplicationSettings settings = null;
		try {
			settings = new TaxReturnWebService(context).fetchAppSettings();
		} catch (XmlPullParserException e) {
			ErrorLogger.log(e);
		}
		return settings;
	}

	/**
	 * Works like loadSettings: it returns null on a parser error, and other exceptions propagate
	 * to the caller.
	 */
	public static XmlResourceIndex loadConfig(Context context) {
		XmlResourceIndex index = null;
		try {
			index = new TaxReturnWebService(context).fetchMobileConfig();
		} catch (XmlPullParserException e) {
			ErrorLogger.log(e);
		}
		return index;
	}
	
	/**
	 * Any exception from the call is logged and dropped, so the caller cannot tell whether the
	 * call succeeded.
	 */
	public static void resetData(Context context) {
		try {
			new TaxReturnWebService(context).storeDeviceInfo();
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}
	
	/**
	 * Returns true only after the new session has been stored on AppState, which is the last step.
	 * A missing asset, bad XML or any other failure is logged and gives false.
	 */
	public static boolean loadStatesFromXml(Context context) {
		try {
			AssetManager assetMan = context.getAssets();
			InputStream in;
			try {
				in = assetMan.open("xml/config.xml");
			} catch (IOException e) {
				ErrorLogger.log(e);
				return false;
			}
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setIgnoringElementContentWhitespace(true);
			factory.setNamespaceAware(true);
			factory.setIgnoringComments(true);
			Document document;
			try {
				// The stream is closed in finally, so the asset is released even if parsing
				// throws. An error while closing is only logged.
				document = factory.newDocumentBuilder().parse(new InputSource(in));
			} finally {
				try {
					in.close();
				} catch (IOException e) {
					ErrorLogger.log(e);
				}
			}
			XPath xpath = XPathFactory.newInstance().newXPath();
			// Each STATE element under CONFIG/STATES becomes one list entry. With no matches the
			// list is empty, and that empty list is still stored.
			NodeList nodes = (NodeList) xpath.evaluate("/CONFIG/STATES/STATE", document, XPathConstants.NODESET);
			
			ArrayList<NameValue2> stateList = new ArrayList<NameValue2>();
			for (int i = 0; i < nodes.getLength(); i++) {
				Node node = nodes.item(i);
				NamedNodeMap attrs = node.getAttributes();
				String name = AppUtils.getAttributeValue(attrs, "NAME");
				String value = AppUtils.getAttributeValue(attrs, "CODE");
				String html = AppUtils.getAttributeValue(attrs, "URL");
				// Caches the URL attribute under the state's CODE, while the list entry pairs NAME
				// with CODE.
				AppUtils.putCachedValue(value, html);
				stateList.add(new NameValue2(name, value));
			}
			
			// A fresh session replaces whatever AppState held before, so earlier data on the old
			// session is no longer reachable through AppState.
			FilingSession appData = new FilingSession();
			appData.setStateLists(new HashMap<String, ArrayList<NameValue2>>());
			appData.putStateList("states", stateList);
			AppState.getInstance().setAppData(appData);
			
			return true;
		} catch (Throwable e) {
			ErrorLogger.log(e);
			return false;
		}
	}
}
