/*
 * Holds the state-return configuration for the current filing in static fields, read by the rest
 * of the app. setSoapResponse and setXmlData must be called before loadStateData, which copies
 * known properties from the SOAP response into the fields. It then parses the XML for the version
 * attribute and serializes the qualification, income and efile-signature sections to strings. The
 * first two have their placeholders replaced with dates, tax years, names and the state name.
 * reset puts every field back to its default before data for another state is loaded.
 */
package com.fentafen.AtHome_1040EZ.type;

import android.util.Log;

import com.fentafen.AtHome_1040EZ.AppState;
import com.fentafen.AtHome_1040EZ.ErrorLogger;
import com.fentafen.AtHome_1040EZ.filing.TaxReturnHelper;
import com.fentafen.AtHome_1040EZ.util.AppUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.ksoap2.serialization.SoapObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class StateConfig {
    /**
     * Fields are public and static, so any caller can read them and the most recent load
     * overwrites them all.
     */
    public static  String xmlData = "";
    public static  String version = "";
    public static  String baseForm = "";
    public static  String grossIncome = "";
    public static  String taxableIncome = "";
    public static  String refund = "";
    public static  String amountDue = "";
    public static  String stdItemize = "";
    public static  String efileSignature = "";
    public static  String stateQualifications = "";
    public static  String stateIncome = "";
    public static String dd = "";
    public static String aw = "";
    public static String supportEfileInd = "";
    /**
     * This default is also checked by isAvailableDatePassed and restored by reset, so it must
     * match in all three places.
     */
    public static String availableDate="2020-01-01";
    private static Document xmlDocument;
    private static Object soapResponse;

    public static boolean hasXmlData() {
        // Only null gives false; the empty string left by reset still counts as present.
        return xmlData != null;
    }

    public static void setXmlData(String _XmlData) {
        xmlData = _XmlData;
    }

    public static void setSoapResponse(Object result) {
        soapResponse = result;
    }

    public static void loadStateData() {
    	
    	try
    	{
        // Cleared first, so the version stays empty if the XML is missing or has no version
        // attribute.
        version = "";
        	
    	if ( soapResponse != null)
    	{

    		// Each property overwrites its field only when the response has it, so absent
    		// properties keep their earlier values. The six tax values are upper-cased, while DD,
    		// AW, SupportEfileInd and the available date are stored as sent. After reset this cast
    		// fails on the stored empty String and the catch below skips the whole block.
    		if(((SoapObject) soapResponse).hasProperty("BaseForm")){
    			baseForm = ((SoapObject) soapResponse).getPropertyAsString("BaseForm").toUpperCase();
    		}
    		if(((SoapObject) soapResponse).hasProperty("ST_GrossIncome")){
    			grossIncome = ((SoapObject) soapResponse).getPropertyAsString("ST_GrossIncome").toUpperCase();
    		}
    		if(((SoapObject) soapResponse).hasProperty("ST_TaxableIncome")){
    			taxableIncome = ((SoapObject) soapResponse).getPropertyAsString("ST_TaxableIncome").toUpperCase();
    		}
    		if(((SoapObject) soapResponse).hasProperty("ST_Refund")){
    			refund = ((SoapObject) soapResponse).getPropertyAsString("ST_Refund").toUpperCase();
    		}
    		if(((SoapObject) soapResponse).hasProperty("ST_AmountDue")){
    			amountDue = ((SoapObject) soapResponse).getPropertyAsString("ST_AmountDue").toUpperCase();
    		}
    		if(((SoapObject) soapResponse).hasProperty("ST_STD_Itemize")){
    			stdItemize = ((SoapObject) soapResponse).getPropertyAsString("ST_STD_Itemize").toUpperCase();
    		}
    		if(((SoapObject) soapResponse).hasProperty("DD")){
    			dd = ((SoapObject) soapResponse).getPropertyAsString("DD");
    		}
    		if(((SoapObject) soapResponse).hasProperty("AW")){
    			aw = ((SoapObject) soapResponse).getPropertyAsString("AW");
    		}
    		if(((SoapObject) soapResponse).hasProperty("SupportEfileInd")){
    			supportEfileInd = ((SoapObject) soapResponse).getPropertyAsString("SupportEfileInd");
    		}
    		if(((SoapObject) soapResponse).hasProperty("AvailableDateForAndroid")){
    			availableDate = ((SoapObject) soapResponse).getPropertyAsString("AvailableDateForAndroid");
    		}
    	}
    	
		} catch (Exception e) {
    		// a response that is not a usable SoapObject is ignored
		}

        // Parsing is skipped for empty data, and a failed parse returns null, so none of the XML
        // fields below change.
        if (!AppUtils.isEmpty(xmlData)) {
            xmlDocument = parseXml(xmlData);
            if (xmlDocument != null) {
                Element root = (Element) xmlDocument.getDocumentElement();
                try {
                    NamedNodeMap attr = root.getAttributes();
                    version = AppUtils.getAttributeValue(attr, "version");
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }

                // Only the first qualification element is used; the serialized markup of its
                // children is joined in document order and then placeholders are replaced. If that
                // replacement fails, the field becomes null.
                if (root.getElementsByTagName("qualification").getLength() > 0) {
                    stateQualifications = "";
                    Node qualification = root.getElementsByTagName("qualification").item(0);
                    int numChildNodes = qualification.getChildNodes().getLength();
                    for (int i = 0; i < numChildNodes; i++) {
                        stateQualifications += nodeToString(qualification.getChildNodes().item(i));
                    }

                    stateQualifications = replacePlaceholders(stateQualifications);

                    if (ErrorLogger.debugEnabled) {
                        Log.d("AtHome", "StateQualifications: " + stateQualifications);
                    }
                }
                if (root.getElementsByTagName("income").getLength() > 0) {
                    stateIncome = "";
                    Node form = root.getElementsByTagName("income").item(0);
                    int numChildNodes = form.getChildNodes().getLength();
                    for (int i = 0; i < numChildNodes; i++) {
                        stateIncome += nodeToString(form.getChildNodes().item(i));
                    }

                    stateIncome = replacePlaceholders(stateIncome);

                    if (ErrorLogger.debugEnabled) {
                        Log.d("AtHome", "StateForm: " + stateIncome);
                    }
                }
                // The signature markup is stored without placeholder replacement, unlike the two
                // sections above.
                if (root.getElementsByTagName("efile-signature").getLength() > 0) {
                    efileSignature = "";
                    Node sig = root.getElementsByTagName("efile-signature").item(0);
                    int numChildNodes = sig.getChildNodes().getLength();
                    for (int i = 0; i < numChildNodes; i++) {
                        efileSignature += nodeToString(sig.getChildNodes().item(i));
                    }

                    if (ErrorLogger.debugEnabled) {
                        Log.d("AtHome", "EFile Sig: " + efileSignature);
                    }
                }
            }
        }
    }

    public static String replacePlaceholders(String data) {
        Map sampleMap = new HashMap();
        sampleMap.put("{date}", (new SimpleDateFormat("MM/dd/yyyy")).format(new Date()));
        // The tax-year and name placeholders are added only when settings exist: a tax year N
        // fills N+1, N, N-1, N-2 and N-3. Without settings those tokens stay in the text.
        if(AppState.getInstance().getSettings() != null) {
            int taxYear = AppState.getInstance().getSettings().getTaxYear();
            sampleMap.put("{nextTaxYear}", Integer.toString(taxYear + 1));
            sampleMap.put("{currentTaxYear}", Integer.toString(taxYear));
            sampleMap.put("{previousTaxYear}", Integer.toString(taxYear - 1));
            sampleMap.put("{previousPreviousTaxYear}", Integer.toString(taxYear - 2));
            sampleMap.put("{previousPreviousPreviousTaxYear}", Integer.toString(taxYear - 3));
            sampleMap.put("{taxpayer}", TaxReturnHelper.getDisplayName("taxpayer"));
            sampleMap.put("{spouse}", TaxReturnHelper.getDisplayName("spouse"));
        }
        String filingState = TaxReturnHelper.getFilingState();
        String stateName = AppState.getInstance().getAppData().getStateName(filingState);
        sampleMap.put("{stateName}", stateName);
        AnswerStore answerStore = AppState.getInstance().getAppData().getAnswerStore();
        String stateAw = "";
        // {stateAwAgree} is replaced only when an answer store exists. It gets the stateAwAgree
        // string resource when the payment-method answer for the filing state is DirectDebit, and
        // an empty string otherwise; filing state "XY" reads "EF/XYEFILE/PAYMENT_METHOD".
        if(answerStore != null) {
            filingState = TaxReturnHelper.getFilingState();
            String pymntMethod = "EF/" + filingState + "EFILE/PAYMENT_METHOD";
            if (!AppUtils.isEmpty(filingState) && answerStore.getValue(pymntMethod).equalsIgnoreCase("DirectDebit")) {
                stateAw = AppUtils.getStringResource("stateAwAgree");
            }
            data = data.replace("{stateAwAgree}", stateAw);
        }
        try {
            Set set = sampleMap.entrySet();
            Iterator i = set.iterator();
            while (i.hasNext()) {
                Map.Entry me = (Map.Entry) i.next();
                // String.replace throws on a null replacement, so a null display name or state
                // name sends control to the catch, and the whole result becomes null.
                data = data.replace((CharSequence) me.getKey(), (CharSequence) me.getValue());
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
            data = null;
        }
        return data;
    }

    private static String nodeToString(Node node) {
        String nodeStr = "";
        try {
            StringWriter sw = new StringWriter();
            Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            t.transform(new DOMSource(node), new StreamResult(sw));
            // A node that fails to serialize is logged and adds an empty string, so the caller's
            // joined text simply lacks it.
            nodeStr = sw.toString();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return nodeStr;
    }


    public static void reset() {
        stateQualifications = "";
        xmlData = "";
        // An empty String rather than null, so the next loadStateData still enters the SOAP block,
        // where the cast fails and is caught; version and the parsed document are not cleared
        // here.
        soapResponse = "";

        baseForm = "";
        grossIncome = "";
        taxableIncome = "";
        refund = "";
        amountDue = "";
        stdItemize = "";

        stateQualifications = "";
        stateIncome = "";
        efileSignature = "";
        dd = "";
        aw = "";
        supportEfileInd = "";
        availableDate="2020-01-01";
    }

    public static boolean isEfileAvailable(){

        // True only when the flag parses as "true" in any case and the FILEFEDONLY preference is
        // not "true"; isEfileSupported below ignores that preference.
        boolean retVal= Boolean.parseBoolean(supportEfileInd);
        if(retVal) {
            if (AppUtils.getStringPref("FILEFEDONLY", "").equals("true")) {
                retVal = false;
            }
            else {
                retVal = true;
            }
        }
        return retVal;
    }
    public static boolean isEfileSupported() {

        return Boolean.parseBoolean(supportEfileInd);

    }

    public static boolean isAvailableDatePassed() {
        boolean retVal=false;
        Date today=new Date();
        SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd");
        String adate=null;
        try {
            // The default value is parsed as is; any other value keeps its first ten characters,
            // and a value shorter than ten gives false like a parse failure.
            if(availableDate.equalsIgnoreCase("2020-01-01")){
                adate=availableDate;
            }else{
                adate=availableDate.substring(0,10);
            }
            // The parsed date is midnight local time, so this is true from just after midnight on
            // the available date; a null date throws, is caught and gives false.
            retVal = today.after(date.parse(adate));

        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return retVal;
    }

    private static Document parseXml(String data) {
        Document doc = null;
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();

        dbf.setIgnoringElementContentWhitespace(true);
        dbf.setNamespaceAware(true);
        dbf.setIgnoringComments(true);
        // keep external entities from being resolved where the parser allows it
        try {
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (Exception e) {
            // feature not supported by this parser
        }
        try {
            DocumentBuilder builder = dbf.newDocumentBuilder();
            // ByteArrayInputStream.close has no effect, so the reader can still be read after this
            // close.
            InputStream is = new ByteArrayInputStream(data.getBytes("UTF8"));

            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            is.close();

            doc = builder.parse(new InputSource(reader));

        } catch (Exception e) {
            // Any failure is logged and null is returned, and loadStateData then skips all
            // XML-derived fields.
            ErrorLogger.log(e);
        }
        return doc;
    }
}
