/*
 * Each call runs in a fixed order. buildEnvelope and writeObject turn the request tree into
 * envelope text, the text is posted with the SOAPAction and optional Cookie headers, and readBody
 * with readElement turns the reply into a tree. A SOAP Fault or an HTTP error becomes an
 * exception. The one catch turns every exception, from the URL, the network, the XML or a cast,
 * into a null result. The only state shared with the rest of the app is the static ERROR_MSG,
 * which keeps the text of the last failure and is not cleared by a later success.
 */
package com.fentafen.AtHome_1040EZ.soap;

import android.content.Context;
import android.util.Xml;

import com.fentafen.AtHome_1040EZ.ErrorLogger;
import com.fentafen.AtHome_1040EZ.TaxPrepMobileApplication;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Sends one SOAP 1.1 call to the tax web service and reads the answer back into a SoapObject: the
 * operation's response element, whose text-only children become String properties and whose other
 * children become nested SoapObjects with their attributes. Any failure gives null and leaves its
 * text in TaxPrepMobileApplication.ERROR_MSG.
 */
public class SoapClient {

    private static final String ENVELOPE_NS = "http://schemas.xmlsoap.org/soap/envelope/";

    /**
     * Same call with no cookies, so no Cookie header is sent.
     */
    public SoapObject invoke(SoapObject request, String action, String url, Context context) {
        return invokeWithCredentials(request, action, url, null, null, context);
    }

    /**
     * The session cookie ("name=value") and the other cookies ("a=1;b=2") go out in the Cookie
     * header.
     */
    public SoapObject invokeWithCredentials(SoapObject request, String action, String url,
                                            String sessionCookie, String otherCookies, Context context) {
        HttpURLConnection connection = null;
        try {
            // The envelope is built before any connection is opened, so a serializer failure never
            // opens a socket. It is encoded as UTF-8 to match both the Content-Type header and the
            // XML declaration.
            byte[] body = buildEnvelope(request).getBytes("UTF-8");
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            // No separator is added: a request namespace "urn:tax/" with action "GetItems" gives
            // "urn:tax/GetItems", so the namespace must already end with the separator the service
            // expects.
            connection.setRequestProperty("SOAPAction", request.getNamespace() + action);
            // With sessionCookie "sid=1" and otherCookies "a=1;b=2" the header is "sid=1;
            // a=1;b=2". If both are null or empty the result is "" and the header is left out.
            String cookies = joinCookies(sessionCookie, otherCookies);
            if (cookies.length() > 0) {
                connection.setRequestProperty("Cookie", cookies);
            }
            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.close();

            // This sends the request and waits for the status. A status of 400 or more still has
            // its error body parsed, because SOAP 1.1 servers send faults with HTTP 500.
            int code = connection.getResponseCode();
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            if (in == null) {
                throw new IOException("HTTP " + code);
            }
            SoapObject response = readBody(in);
            in.close();
            // The fault test runs before the status test, so a 500 that carries a fault reports
            // its faultstring instead of the bare "HTTP 500".
            if (response.getName().equals("Fault")) {
                throw new IOException(response.hasProperty("faultstring")
                        ? response.getPropertyAsString("faultstring") : "SOAP fault");
            }
            // A 400-or-higher reply whose body parsed as a normal response still fails here.
            if (code >= 400) {
                throw new IOException("HTTP " + code);
            }
            return response;
        } catch (Exception e) {
            // The message is used when there is one, otherwise the exception's toString, so a bare
            // NullPointerException still leaves its class name.
            TaxPrepMobileApplication.ERROR_MSG = e.getMessage() != null ? e.getMessage() : e.toString();
            ErrorLogger.log(e);
            return null;
        } finally {
            // Runs on success and on every failure, including failures thrown before the streams
            // are read.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Null and empty parts are skipped, and "; " goes only between two parts that are both
     * present.
     */
    private static String joinCookies(String sessionCookie, String otherCookies) {
        StringBuilder cookies = new StringBuilder();
        for (String part : new String[] { sessionCookie, otherCookies }) {
            if (part != null && part.length() > 0) {
                if (cookies.length() > 0) {
                    cookies.append("; ");
                }
                cookies.append(part);
            }
        }
        return cookies.toString();
    }

    private static String buildEnvelope(SoapObject request) throws IOException {
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        serializer.setOutput(writer);
        serializer.startDocument("UTF-8", null);
        // Prefixes must be set before the startTag they apply to: "soap" goes on Envelope, and
        // making the request namespace the default keeps the request elements unprefixed.
        serializer.setPrefix("soap", ENVELOPE_NS);
        serializer.startTag(ENVELOPE_NS, "Envelope");
        serializer.startTag(ENVELOPE_NS, "Body");
        serializer.setPrefix("", request.getNamespace());
        writeObject(serializer, request);
        serializer.endTag(ENVELOPE_NS, "Body");
        serializer.endTag(ENVELOPE_NS, "Envelope");
        serializer.endDocument();
        return writer.toString();
    }

    /**
     * Leaf properties are written in the parent's namespace under their property name, and a null
     * value gives an empty element. A nested SoapObject is written under its own name and
     * namespace, so its property name is not used. Attributes of the request objects are not
     * written.
     */
    private static void writeObject(XmlSerializer serializer, SoapObject object) throws IOException {
        String ns = object.getNamespace();
        serializer.startTag(ns, object.getName());
        for (int i = 0; i < object.getPropertyCount(); i++) {
            Object value = object.getProperty(i);
            if (value instanceof SoapObject) {
                writeObject(serializer, (SoapObject) value);
            } else {
                serializer.startTag(ns, object.getPropertyName(i));
                if (value != null) {
                    serializer.text(value.toString());
                }
                serializer.endTag(ns, object.getPropertyName(i));
            }
        }
        serializer.endTag(ns, object.getName());
    }

    /** Returns the first element inside soap:Body (the operation's response or a Fault). */
    private static SoapObject readBody(InputStream in) throws XmlPullParserException, IOException {
        XmlPullParser parser = Xml.newPullParser();
        // With namespace processing on, getName returns local names, so "Body" and "Fault" match
        // whatever prefix the server uses.
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        parser.setInput(in, "UTF-8");
        boolean inBody = false;
        for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                if (inBody) {
                    String namespace = parser.getNamespace();
                    String name = parser.getName();
                    Object element = readElement(parser);
                    // A response element with no children and no attributes comes back from
                    // readElement as a String, for example an empty <GetXResponse/>, so it is
                    // wrapped as an empty SoapObject of the same name to keep the return type.
                    return element instanceof SoapObject ? (SoapObject) element : new SoapObject(namespace, name);
                }
                // inBody is true only right after the Body start tag. Header and its children set
                // it back to false, so the first start tag after Body is the one returned.
                inBody = parser.getName().equals("Body");
            }
        }
        // Reached when there is no Body, or Body has no child element; the caller turns this into
        // a null result.
        throw new XmlPullParserException("no SOAP body");
    }

    /** Reads the element the parser stands on: its text, or a SoapObject of its children. */
    private static Object readElement(XmlPullParser parser) throws XmlPullParserException, IOException {
        // Attributes can only be read while the parser stands on the start tag, so they are copied
        // before the children are read.
        SoapObject object = new SoapObject(parser.getNamespace(), parser.getName());
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            object.addAttribute(parser.getAttributeName(i), parser.getAttributeValue(i));
        }
        StringBuilder text = new StringBuilder();
        // The loop stops at this element's own end tag, because each nested element uses up its
        // own end tag in the recursive call.
        for (int event = parser.next(); event != XmlPullParser.END_TAG; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                String name = parser.getName();
                // Repeated child names, such as several items in a list, are each added as their
                // own property in document order, so callers read them by index.
                object.addProperty(name, readElement(parser));
            } else if (event == XmlPullParser.TEXT) {
                text.append(parser.getText());
            }
        }
        // A leaf with no attributes becomes its text, and an empty element becomes "". This is why
        // SoapProperties.getPropertyString can call toString on any property.
        if (object.getPropertyCount() == 0 && object.getAttributeCount() == 0) {
            return text.toString();
        }
        return object;
    }
}
