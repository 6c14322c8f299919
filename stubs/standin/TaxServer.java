/*
 * A stand-in for the tax web service, not rebuilt: a small SOAP 1.1 server on loopback that answers
 * the operations the app calls with the shapes the app reads. It keeps in memory the returns per
 * user, user data, feedback, purchases, opt-ins and e-mails it is sent and gives them back on the
 * matching reads; device info, session updates and OCR data it drops. It calculates no tax, reads
 * no image and renders nothing: a summary is the return it was given, sent back and not stored, a
 * scanned W-2 is a blank W-2 record (or no W-2 at all while ocrFails is set), a PDF is one page
 * naming the return. A receipt is genuine only when the store stand-in (StoreBilling)
 * issued it, which it never does unless a test made it paid.
 * Start it with TaxServer.start() and point the app's prefServerView preference at url();
 * main() runs it alone.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Serves each SOAP request under one lock: handle parses the body with namespace awareness, takes
 * the first element under Body as the operation, records its local name in calls, and passes it
 * with the Cookie header to answer, which appends the reply's inner XML. The reply is wrapped in
 * an operation-named Response element inside a SOAP 1.1 envelope; any exception, including down
 * being set or an unknown operation, becomes a 500 fault carrying the exception text. answer maps
 * authToken through tokens to a user, or uses the token text itself as the user when it is not
 * mapped, and all per-user maps are keyed by that name. The signed-in name is the first cookie's
 * value up to its last dot. One counter numbers trial users, tokens and order IDs alike, so each
 * of these takes the next number. The server binds loopback on port 0, so the system picks a free
 * port, which url() reports.
 */
public class TaxServer {

    public static final String NAMESPACE = "https://taxes.vendor.example/taxservice/webservices/";
    private static final String EMPTY_RETURN = "<TAXDATA/>";

    /** Answers of GetMobileConfigItems, Key to Value. */
    public final Map<String, String> configItems = new LinkedHashMap<>();
    /** Per state code: the StateInfo texts of GetStateInfo (a state not here has no StateInfo). */
    public final Map<String, Map<String, String>> stateInfo = new HashMap<>();
    /** Auth token to user; a trial user is "trial-N", a signed-in user the name in the session cookie. */
    public final Map<String, String> tokens = new HashMap<>();
    /** User to the last TAXDATA XML uploaded, submitted or scanned into. */
    public final Map<String, String> returns = new HashMap<>();
    public final Map<String, Map<String, String>> userData = new HashMap<>();
    /** User to entity (FD, CA ...) to e-file status. */
    public final Map<String, Map<String, String>> efileStatus = new HashMap<>();
    /** User to the prior years of which a filed return is kept, each to whether its PDF was bought. */
    public final Map<String, Map<String, Boolean>> priorReturns = new HashMap<>();
    /** User to entity to the reason CheckEFileStatus gives with that entity's status. */
    public final Map<String, Map<String, String>> efileReasons = new HashMap<>();
    /** User to the diagnostic key (e.g. DFD1040_780) GetDiagnostics reports for the user's return. */
    public final Map<String, String> diagnostics = new HashMap<>();
    /** Users to whom BeginPurchase offers this year's return free. */
    public final HashSet<String> freeUsers = new HashSet<>();
    /** Users whose purchase of this year's return was verified. */
    public final HashSet<String> paidUsers = new HashSet<>();
    public final List<String> purchases = new ArrayList<>();
    public final List<String> feedback = new ArrayList<>();
    public final List<String> emails = new ArrayList<>();
    public final HashSet<String> stateOptIns = new HashSet<>();
    /** Signed-in users that MobileGUALogin reports as not 1040EZ users (Is1040ezUser false). */
    public final HashSet<String> notEzUsers = new HashSet<>();
    /** While set, every call fails with a SOAP fault, as a service that is down. */
    public volatile boolean down;
    /** While set, PerformOCR reads nothing from the image, as for an unreadable photo. */
    public volatile boolean ocrFails;
    /** Every operation received, in order. */
    public final List<String> calls = new ArrayList<>();

    private final HttpServer server;
    private int counter;

    public static TaxServer start() throws IOException {
        return new TaxServer();
    }

    public static void main(String[] args) throws IOException {
        System.out.println(start().url());
    }

    private TaxServer() throws IOException {
        configItems.put("TaxYear", "2014");
        configItems.put("MinAppVersion", "1.0");
        configItems.put("MinBirthDate", "01/02/1950");
        configItems.put("MaxBirthDate", "12/31/2014");
        configItems.put("DirectDebitStartDate", "01/20/2015");
        configItems.put("DirectDebitEndDate", "04/15/2015");
        configItems.put("EFileAvailableDate", "01/20/2015");
        configItems.put("EFileEnabled", "true");
        configItems.put("OffSeason", "false");
        configItems.put("AcaAvailable", "1");
        configItems.put("PdfName", "2014 Tax Return");
        Map<String, String> ca = new LinkedHashMap<>();
        ca.put("BaseForm", "CA540");
        ca.put("ST_GrossIncome", "CA_AGI");
        ca.put("ST_TaxableIncome", "CA_TAXABLEINCOME");
        ca.put("ST_Refund", "CA_REFUND");
        ca.put("ST_AmountDue", "CA_AMOUNTDUE");
        ca.put("ST_STD_Itemize", "CA_STDDED");
        ca.put("DD", "true");
        ca.put("AW", "true");
        ca.put("SupportEfileInd", "true");
        ca.put("AvailableDateForAndroid", "2015-01-20T00:00:00");
        stateInfo.put("CA", ca);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** scheme://host:port of the server, the value for prefServerView. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        int code = 200;
        String body;
        try {
            if (down) {
                throw new IOException("service down");
            }
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Document request = factory.newDocumentBuilder().parse(exchange.getRequestBody());
            Element op = firstElement(request.getElementsByTagNameNS("*", "Body").item(0));
            calls.add(op.getLocalName());
            String cookie = exchange.getRequestHeaders().getFirst("Cookie");
            StringBuilder out = new StringBuilder();
            answer(op.getLocalName(), op, cookie, out);
            body = "<" + op.getLocalName() + "Response xmlns=\"" + NAMESPACE + "\">" + out
                    + "</" + op.getLocalName() + "Response>";
        } catch (Exception e) {
            code = 500;
            body = "<soap:Fault><faultcode>soap:Server</faultcode>" + el("faultstring", String.valueOf(e))
                    + "</soap:Fault>";
        }
        byte[] bytes = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap="
                + "\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>" + body
                + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        OutputStream stream = exchange.getResponseBody();
        stream.write(bytes);
        stream.close();
    }

    private void answer(String op, Element in, String cookie, StringBuilder out) throws Exception {
        String token = text(in, "authToken");
        String user = tokens.containsKey(token) ? tokens.get(token) : token;
        String signedIn = sessionUser(cookie);
        String year = configItems.get("TaxYear");
        switch (op) {
            case "Signout":
                tokens.remove(token);
                break;
            case "GetMobileConfigItems":
                out.append("<GetMobileConfigItemsResult>");
                for (Map.Entry<String, String> item : configItems.entrySet()) {
                    out.append("<MobileConfigItem>").append(el("Key", item.getKey()))
                            .append(el("Value", item.getValue())).append("</MobileConfigItem>");
                }
                out.append("</GetMobileConfigItemsResult>");
                break;
            case "GetMobileConfigXml":
                // No form XML is sent, so the app uses the forms it carries.
                out.append("<GetMobileConfigXmlResult>").append(el("Version", "1")).append("</GetMobileConfigXmlResult>");
                break;
            case "GetUserData":
                Map<String, String> data = userData.get(user);
                if (data != null && !data.isEmpty()) {
                    out.append("<userData>");
                    for (Map.Entry<String, String> item : data.entrySet()) {
                        out.append("<KeyValue>").append(el("Key", item.getKey()))
                                .append(el("Value", item.getValue())).append("</KeyValue>");
                    }
                    out.append("</userData>");
                }
                break;
            case "SaveUserData":
                NodeList pairs = in.getElementsByTagNameNS("*", "KeyValue");
                for (int i = 0; i < pairs.getLength(); i++) {
                    userData.computeIfAbsent(user, k -> new LinkedHashMap<>())
                            .put(text((Element) pairs.item(i), "Key"), text((Element) pairs.item(i), "Value"));
                }
                break;
            case "MobileGUALogin":
                out.append("<MobileGUALoginResult>");
                if (signedIn == null) {
                    out.append(el("Success", "false")).append(el("ServerResponse", "No sign-in session."));
                    out.append("</MobileGUALoginResult>");
                } else {
                    Map<String, String> known = userData.get(signedIn);
                    out.append(el("Success", "true")).append(el("Is1040ezUser", String.valueOf(!notEzUsers.contains(signedIn))))
                            .append(el("ShowEULA", known != null && "1".equals(known.get("EULAAccepted")) ? "false" : "true"));
                    out.append("</MobileGUALoginResult>").append(el("newAuthToken", newToken(signedIn)));
                }
                break;
            case "UpdateTrialAccount":
                if (signedIn == null) {
                    out.append(el("UpdateTrialAccountResult", "false")).append(el("serverResponse", "No sign-in session."));
                } else {
                    // The trial's return and user data become the signed-in user's.
                    if (returns.containsKey(user)) {
                        returns.put(signedIn, returns.remove(user));
                    }
                    if (userData.containsKey(user)) {
                        userData.computeIfAbsent(signedIn, k -> new LinkedHashMap<>()).putAll(userData.remove(user));
                    }
                    out.append(el("UpdateTrialAccountResult", "true")).append(el("newAuthToken", newToken(signedIn)));
                }
                break;
            case "StoreDeviceInfo":
            case "UpdateSession":
            case "SaveOCRData":
                break;
            case "CreateTrialAccount":
                out.append(el("CreateTrialAccountResult", "true")).append(el("newAuthToken", newToken("trial-" + (++counter))));
                break;
            case "GetListOfTaxReturns":
                out.append(el("GetListOfTaxReturnsResult", "true"));
                Map<String, Boolean> prior = priorReturns.getOrDefault(user, new HashMap<>());
                if (returns.containsKey(user) || !prior.isEmpty()) {
                    out.append("<userPdfSummaryListResponse>");
                    if (returns.containsKey(user)) {
                        out.append(pdfSummary(year, "Default", paidUsers.contains(user)));
                    }
                    for (Map.Entry<String, Boolean> filed : prior.entrySet()) {
                        out.append(pdfSummary(filed.getKey(), "Pdf" + filed.getKey(), filed.getValue()));
                    }
                    out.append("</userPdfSummaryListResponse>");
                }
                break;
            case "GetPriorYearPDF":
                boolean known = returns.containsKey(user) && year.equals(text(in, "year"))
                        || Boolean.TRUE.equals(priorReturns.getOrDefault(user, new HashMap<>()).get(text(in, "year")));
                out.append(el("GetPriorYearPDFResult", String.valueOf(known)));
                if (known) {
                    out.append(el("pdfDataResponse", pdf(text(in, "year"))));
                }
                break;
            case "GetPDF":
                out.append(el("GetPDFResult", String.valueOf(returns.containsKey(user))));
                out.append(returns.containsKey(user) ? el("pdfData", pdf(year)) : el("serverResponse", "Exception: there is no return yet."));
                break;
            case "UploadTaxReturn":
                returns.put(user, text(in, "taxDataXml"));
                out.append(el("UploadTaxReturnResult", "true"));
                break;
            case "GenerateTaxSummary":
                out.append(el("GenerateTaxSummaryResult", "true")).append(el("sumTaxDataXml", text(in, "taxDataXml")));
                break;
            case "GetTaxReturn":
                out.append(el("taxDataXml", returns.containsKey(user) ? returns.get(user) : EMPTY_RETURN));
                break;
            case "GetStateInfo":
                Map<String, String> info = stateInfo.get(text(in, "StateAbbr"));
                if (info != null) {
                    out.append("<StateInfo>");
                    for (Map.Entry<String, String> item : info.entrySet()) {
                        out.append(el(item.getKey(), item.getValue()));
                    }
                    out.append("</StateInfo>");
                }
                break;
            case "CheckEFileStatus":
                out.append("<resultList>");
                for (Map.Entry<String, String> entity : statuses(user).entrySet()) {
                    out.append("<EFileStatus Entity=\"").append(entity.getKey()).append("\">")
                            .append(el("Status", entity.getValue())).append("</EFileStatus>");
                }
                out.append("</resultList>");
                if (efileReasons.containsKey(user)) {
                    out.append("<diagMessages>");
                    for (Map.Entry<String, String> reason : efileReasons.get(user).entrySet()) {
                        out.append("<DiagMessage><DdmReference><Entity Code=\"").append(reason.getKey())
                                .append("\"/></DdmReference><Suggestion Value=\"").append(reason.getValue()
                                .replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;")).append("\"/></DiagMessage>");
                    }
                    out.append("</diagMessages>");
                }
                break;
            case "GetDiagnostics":
                if (diagnostics.containsKey(user)) {
                    out.append("<diagnosticResult><Diagnostic Severity=\"1\" DiagKey=\"").append(diagnostics.get(user))
                            .append("\"/></diagnosticResult>");
                }
                break;
            case "GetRefundOweData":
                out.append(el("GetRefundOweDataResult", "true"));
                if (returns.containsKey(user)) {
                    out.append("<refundOweData>");
                    for (String entity : statuses(user).keySet()) {
                        // The amounts are the ones the return holds: FD/FD1040 or the state's base form.
                        Map<String, String> state = stateInfo.getOrDefault(entity, new HashMap<>());
                        String form = entity.equals("FD") ? "FD/FD1040/" : entity + "/" + state.get("BaseForm") + "/";
                        out.append("<RefundOweData>").append(el("Entity", entity))
                                .append(el("OweAmount", value(returns.get(user), form + state.getOrDefault("ST_AmountDue", "FD_AMOUNTDUE"))))
                                .append(el("RefundAmount", value(returns.get(user), form + state.getOrDefault("ST_Refund", "FD_REFUND"))))
                                .append("</RefundOweData>");
                    }
                    out.append("</refundOweData>");
                }
                break;
            case "SubmitEFile":
                if (!paidUsers.contains(user)) {
                    out.append(el("SubmitEFileResult", "false")).append(el("serverResponse", "The return has not been paid for."));
                } else {
                    returns.put(user, text(in, "taxDataXml"));
                    statuses(user).put("FD", "Pending");
                    if (!text(in, "stateToFile").isEmpty()) {
                        statuses(user).put(text(in, "stateToFile"), "Pending");
                    }
                    out.append(el("SubmitEFileResult", "true")).append(el("newTaxDataXml", returns.get(user)));
                }
                break;
            case "PerformOCR":
                if (ocrFails) {
                    out.append(el("PerformOCRResult", "false")).append(el("smartImportSuccess", "false"));
                    break;
                }
                returns.put(user, addBlankW2(returns.containsKey(user) ? returns.get(user) : EMPTY_RETURN));
                out.append(el("PerformOCRResult", "true")).append(el("smartImportSuccess", "true"));
                break;
            case "BeginPurchase":
                String type = text(in, "mobileTransactionType");
                boolean free = type.equals("Default") && freeUsers.contains(user);
                out.append(el("BeginPurchaseResult", "true")).append(el("isFree", String.valueOf(free)))
                        .append(el("purchased", String.valueOf(type.equals("Default") && paidUsers.contains(user))))
                        .append(el("mobileSKU", "sku_" + type.toLowerCase())).append(el("orderID", "order-" + (++counter)))
                        .append(el("requestedMobileTransactionType", type))
                        .append(el("price", free ? "0" : type.equals("Default") ? "24.99" : "9.99"));
                break;
            case "EndPurchase":
                boolean freeReturn = text(in, "mobileSKU").equals("sku_default") && freeUsers.contains(user);
                // A receipt is genuine only when the store issued it for this order.
                if (freeReturn || StoreBilling.issued(text(in, "androidSignature"), text(in, "receiptData"))) {
                    purchases.add(user + " " + text(in, "mobileSKU") + " " + text(in, "tcxOrderID"));
                    if (text(in, "mobileSKU").equals("sku_default")) {
                        paidUsers.add(user);
                    } else if (text(in, "mobileSKU").startsWith("sku_pdf")) {
                        // A bought prior-year PDF: that year is paid and its PDF can be fetched.
                        priorReturns.computeIfAbsent(user, k -> new HashMap<>()).put(text(in, "mobileSKU").substring(7), true);
                    }
                    out.append(el("EndPurchaseResult", "true"));
                } else {
                    out.append(el("EndPurchaseResult", "false")).append(el("serverResponse", "The purchase could not be verified."));
                }
                break;
            case "GetMobileStatePrice":
                out.append(el("GetMobileStatePriceResult", "true")).append(el("price", "19.99"));
                break;
            case "StateAvailabilityOptIn":
                if (text(in, "unsubscribe").equals("true")) {
                    stateOptIns.remove(user + " " + text(in, "stateCode"));
                } else {
                    stateOptIns.add(user + " " + text(in, "stateCode"));
                }
                break;
            case "SaveFeedback":
                feedback.add(text(in, "emailAddress") + " " + text(in, "userComment"));
                break;
            case "SendEmail":
                emails.add(user + " " + text(in, "mobileEmailEventType"));
                break;
            default:
                throw new IllegalArgumentException("Unknown operation " + op);
        }
    }

    private static String pdfSummary(String year, String type, boolean paid) {
        return "<UserPdfSummary>" + el("Year", year) + el("MobileTransactionType", type)
                + el("HasPaid", String.valueOf(paid)) + "</UserPdfSummary>";
    }

    private String newToken(String user) {
        String token = "token-" + (++counter);
        tokens.put(token, user);
        return token;
    }

    /** The user of the session (first) cookie, NAME.ID from the sign-in stand-in, or null without one. */
    private static String sessionUser(String cookie) {
        if (cookie == null || !cookie.contains("=")) {
            return null;
        }
        String first = cookie.split(";")[0].trim();
        String value = first.substring(first.indexOf('=') + 1);
        return value.contains(".") ? value.substring(0, value.lastIndexOf('.')) : value;
    }

    private Map<String, String> statuses(String user) {
        return efileStatus.computeIfAbsent(user, k -> {
            Map<String, String> fresh = new LinkedHashMap<>();
            fresh.put("FD", "NotFiled");
            return fresh;
        });
    }

    /** The VALUE of a field of a TAXDATA XML, by its path under TAXDATA. */
    private static String value(String taxData, String path) throws Exception {
        return XPathFactory.newInstance().newXPath().evaluate("/TAXDATA/" + path + "/@VALUE",
                DocumentBuilderFactory.newInstance().newDocumentBuilder()
                        .parse(new ByteArrayInputStream(taxData.getBytes(StandardCharsets.UTF_8))));
    }

    private static Document parse(String taxData) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(taxData.getBytes(StandardCharsets.UTF_8)));
    }

    private static String serialize(Document doc) throws Exception {
        StringWriter writer = new StringWriter();
        javax.xml.transform.Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty("omit-xml-declaration", "yes");
        transformer.transform(new DOMSource(doc), new StreamResult(writer));
        return writer.toString();
    }

    /** The TAXDATA with one more, empty GL/GLW2 record (next free RECID). */
    private static String addBlankW2(String taxData) throws Exception {
        Document doc = parse(taxData);
        int recId = 0;
        NodeList all = doc.getElementsByTagName("*");
        for (int i = 0; i < all.getLength(); i++) {
            String id = ((Element) all.item(i)).getAttribute("RECID");
            recId = Math.max(recId, id.isEmpty() ? 0 : Integer.parseInt(id));
        }
        Element root = doc.getDocumentElement();
        NodeList gl = root.getElementsByTagName("GL");
        Element group = gl.getLength() > 0 ? (Element) gl.item(0) : (Element) root.appendChild(doc.createElement("GL"));
        Element w2 = doc.createElement("GLW2");
        w2.setAttribute("RECID", String.valueOf(recId + 1));
        group.appendChild(w2);
        return serialize(doc);
    }

    /** A one-page PDF naming the return, base64. */
    private static String pdf(String year) {
        String text = "(Tax return " + year + ") Tj";
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R"
                        + " /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + (text.length() + 26) + " >>\nstream\nBT /F1 24 Tf 72 700 Td " + text + " ET\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>" };
        StringBuilder doc = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", doc.length()));
            doc.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = doc.length();
        doc.append(xref).append("trailer\n<< /Size 6 /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
        return Base64.getEncoder().encodeToString(doc.toString().getBytes(StandardCharsets.US_ASCII));
    }

    private static Element firstElement(Node parent) {
        for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element) {
                return (Element) child;
            }
        }
        throw new IllegalArgumentException("No operation in the SOAP body");
    }

    /** Text of the first descendant element with this local name, or "". */
    private static String text(Element parent, String name) {
        NodeList found = parent.getElementsByTagNameNS("*", name);
        return found.getLength() > 0 ? found.item(0).getTextContent() : "";
    }

    private static String el(String name, String value) {
        return "<" + name + ">" + value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                + "</" + name + ">";
    }
}
