/*
 * Holds a tax return's answers as an in-memory tree, built from an XML string whose TAXDATA root
 * carries return-wide attributes and whose child nodes each become a GroupRecord. The constructor
 * parses the XML with DOM and XPath, copies the root attributes into fields, and wraps each child
 * node. Callers then read and write answers through slash-separated paths: the first segment picks
 * a top-level record and the rest is handed to that record. toXml writes the fields and the
 * records back out with XmlSerializer. Record lookups, path reads and writes, and serialization
 * share one lock.
 */
package com.fentafen.AtHome_1040EZ.type;

import android.util.Log;
import android.util.Xml;

import com.fentafen.AtHome_1040EZ.AnalyticsTracker;
import com.fentafen.AtHome_1040EZ.AppState;
import com.fentafen.AtHome_1040EZ.ErrorLogger;
import com.fentafen.AtHome_1040EZ.util.AppUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xmlpull.v1.XmlSerializer;

public class AnswerStore {

    /**
     * Top-level records in document order; setValue appends to this list, and every lookup, path
     * read and serialization walks it while holding the lock.
     */
    private final ArrayList<GroupRecord> records             = new ArrayList<GroupRecord>();

    /**
     * Monitor used by findRecord, findRecords, toXml, getValue and setValue; the attribute fields
     * and their setters are not guarded by it.
     */
    private final Object                 lock                = new Object();

    private String                       userGuid;
    private String                       calcDirty;
    private String                       version;
    private String                       oid;
    private String                       taxYear;
    /**
     * RTP starts at "1", so toXml writes it even when the loaded XML lacks the attribute.
     */
    private String                       rtp                 = "1";
    private String                       ssn;
    private String                       lastRecId;
    private String                       optOut;
    private String                       ste;
    private String                       ezQualified;
    private String                       fde;

    public AnswerStore(String xml) {
        // read in our xml
        Document doc = parseXml(xml);
        XPath xpath = XPathFactory.newInstance().newXPath();

        // The tax year is seeded here, before readAttributes runs, so a TAXYEAR attribute in the
        // XML wins over the settings year.
        ApplicationSettings settings = AppState.getInstance().getSettings();
        if (settings != null) {
            this.taxYear = settings.getCurrentTaxYear();
        }

        // A null document from empty or unparsable input skips both reads, leaving records empty
        // and the fields at their defaults.
        if (xpath != null && doc != null) {
            readAttributes(xpath, doc);
            readRecords(xpath, doc);
        }
    }

    /**
     * recId goes through Integer.parseInt, so a non-numeric id throws NumberFormatException
     * instead of returning false. The method returns true only when findRecord located a record,
     * top-level or nested, and its remove was called.
     */
    public boolean removeRecord(String recId) {
        boolean returnVal = false;
        GroupRecord uRec = findRecord(Integer.parseInt(recId));
        if (uRec != null) {
            uRec.remove();
            returnVal = true;
        }
        return returnVal;
    }

    /**
     * Copies the taxpayer SSN from the answer tree into the SSN root attribute, so a later toXml
     * writes it and isReady reflects it; when the answer is absent, getValue supplies "".
     */
    public void save() {
        ssn = getValue("GL/GLPERSONALINFO/TAXPAYER/SSN");
    }

    /**
     * True once ssn is non-empty, either from the SSN attribute at load time or after save found a
     * taxpayer SSN.
     */
    public boolean isReady() {
        return !AppUtils.isEmpty(ssn);
    }

    /**
     * Returns null for empty input or for any parse failure, which is logged rather than thrown.
     * The string is encoded as UTF-8 bytes and then read back through an InputStreamReader that
     * uses the platform default charset.
     */
    private static Document parseXml(String xml) {
        Document doc = null;
        if (!AppUtils.isEmpty(xml)) {
            final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setIgnoringElementContentWhitespace(true);
            factory.setNamespaceAware(true);
            factory.setIgnoringComments(true);
            try {
                InputStream byteStream = new ByteArrayInputStream(xml.getBytes("UTF8"));
                Reader stream = new BufferedReader(new InputStreamReader(byteStream));
                doc = factory.newDocumentBuilder().parse(new InputSource(stream));
            } catch (Exception e) {
                ErrorLogger.logException(e);
            }
        }
        return doc;
    }

    /**
     * Each root attribute overwrites its field only when present, so absent attributes keep the
     * constructor values, such as the rtp default and the settings tax year. A missing TAXDATA
     * root returns early, before the EZQUALIFIED default is applied.
     */
    private void readAttributes(XPath xpath, Document doc) {
        try {
            Node root = (Node)xpath.evaluate("/TAXDATA", doc, XPathConstants.NODE);
            if (root == null) {
                return;
            }
            NamedNodeMap attrs = root.getAttributes();
            String tempUserGuid = AppUtils.getAttributeValue(attrs, "USERGUID");
            if (tempUserGuid != null) {
                // the user guid is also shared globally
                AnalyticsTracker.guid = tempUserGuid;
                this.userGuid = tempUserGuid;
            }
            String tempCalcDirty = AppUtils.getAttributeValue(attrs, "CALCDIRTY");
            if (tempCalcDirty != null) {
                this.calcDirty = tempCalcDirty;
            }
            String tempVersion = AppUtils.getAttributeValue(attrs, "VERSION");
            if (tempVersion != null) {
                this.version = tempVersion;
            }
            String tempOid = AppUtils.getAttributeValue(attrs, "OID");
            if (tempOid != null) {
                this.oid = tempOid;
            }
            String tempTaxYear = AppUtils.getAttributeValue(attrs, "TAXYEAR");
            if (tempTaxYear != null) {
                this.taxYear = tempTaxYear;
            }
            String tempRtp = AppUtils.getAttributeValue(attrs, "RTP");
            if (tempRtp != null) {
                this.rtp = tempRtp;
            }
            String tempSsn = AppUtils.getAttributeValue(attrs, "SSN");
            if (tempSsn != null) {
                this.ssn = tempSsn;
            }
            String tempLastRecId = AppUtils.getAttributeValue(attrs, "LASTRECID");
            if (tempLastRecId != null) {
                this.lastRecId = tempLastRecId;
            }
            String tempOptOut = AppUtils.getAttributeValue(attrs, "OPTOUT");
            if (tempOptOut != null) {
                this.optOut = tempOptOut;
            }
            String tempfde = AppUtils.getAttributeValue(attrs, "FDE");
            if (tempfde != null) {
                this.fde = tempfde;
            }
            String tempste = AppUtils.getAttributeValue(attrs, "STE");
            if (tempste != null) {
                this.ste = tempste;
            }

            // Unlike the other attributes, a missing EZQUALIFIED is set to "1" rather than left
            // null, so a parsed document without it reads back as qualified from
            // getQualifiedStatus.
            String tempEzQualified = AppUtils.getAttributeValue(attrs, "EZQUALIFIED");
            if (tempEzQualified != null) {
                this.ezQualified = tempEzQualified;
            } else {
                this.ezQualified = "1";
            }
        } catch (XPathExpressionException e) {
            ErrorLogger.logException(e);
        }
    }

    /**
     * Wraps every child node of TAXDATA, in order, as a top-level GroupRecord with no parent;
     * toXml later skips the unnamed ones. If the root is absent, the resulting exception is caught
     * here. Failures are logged only when debug logging is on, and any records added before the
     * failure stay in place.
     */
    private void readRecords(XPath xpath, Document doc) {
        try {
            Node rootNode = (Node)xpath.evaluate("TAXDATA", doc, XPathConstants.NODE);
            for (int i = 0; i < rootNode.getChildNodes().getLength(); i++) {
                records.add((new GroupRecord(rootNode.getChildNodes().item(i), null)));
            }
        } catch (XPathExpressionException e) {
            if (ErrorLogger.debugEnabled) {
                Log.i("AtHome", "ERROR: XPathExpressionException");
            }
        } catch (Exception e) {
            if (ErrorLogger.debugEnabled) {
                Log.i("AtHome", "ERROR: " + e.getMessage());
            }
        }
    }

    /**
     * Searches each top-level record in order, checking its own id and then its descendants
     * through findById, and returns the first hit or null. For example, if the first top-level
     * record contains a nested id 7 and the second top-level record is itself id 7, the nested one
     * in the first is returned.
     */
    public GroupRecord findRecord(int recId) {
        synchronized (lock) {
            GroupRecord returnRecord = null;
            GroupRecord tmp2 = null;
            for (GroupRecord tmp1 : records) {
                tmp2 = tmp1.findById(recId);
                if (tmp1.getRecId() == recId) {
                    returnRecord = tmp1; // we found it
                    break;
                }
                if (tmp2 != null) {
                    returnRecord = tmp2;
                    break;
                }
            }
            return returnRecord;
        }
    }

    /**
     * A top-level record whose name matches is added whole, and its children are not searched.
     * Otherwise the matches that findGroups returns from inside it are added. The result is a new
     * list, empty when nothing matches.
     */
    public ArrayList<GroupRecord> findRecords(String recName) {
        synchronized (lock) {
            ArrayList<GroupRecord> returnRecord = new ArrayList<GroupRecord>();
            for (GroupRecord tmp1 : records) {
                if (tmp1.getName().equals(recName)) {
                    returnRecord.add(tmp1); // we found it
                } else if (tmp1.findGroups(recName) != null) { // recursively find recName
                    // findGroups is called a second time here to get the list that the check above
                    // only tested for null.
                    returnRecord.addAll(tmp1.findGroups(recName));
                }
            }
            return returnRecord;
        }
    }

    /**
     * Root attributes are written in a fixed order, and null fields are omitted. Each record with
     * a non-empty name serializes itself and returns the serializer to keep using. Any serializer
     * failure is rethrown as an unchecked RuntimeException.
     */
    public String toXml() {
        synchronized (lock) {
            XmlSerializer serializer = Xml.newSerializer();
            StringWriter writer = new StringWriter();
            try {
                serializer.setOutput(writer);
                serializer.startTag("", "TAXDATA");
                if (this.userGuid != null) {
                    serializer.attribute("", "USERGUID", this.userGuid);
                }
                if (this.calcDirty != null) {
                    serializer.attribute("", "CALCDIRTY", this.calcDirty);
                }
                if (this.version != null) {
                    serializer.attribute("", "VERSION", this.version);
                }
                if (this.oid != null) {
                    serializer.attribute("", "OID", this.oid);
                }
                if (this.taxYear != null) {
                    serializer.attribute("", "TAXYEAR", this.taxYear);
                }
                if (this.rtp != null) {
                    serializer.attribute("", "RTP", this.rtp);
                }
                if (this.ssn != null) {
                    serializer.attribute("", "SSN", this.ssn);
                }
                if (this.lastRecId != null) {
                    serializer.attribute("", "LASTRECID", this.lastRecId);
                }
                if (this.optOut != null) {
                    serializer.attribute("", "OPTOUT", this.optOut);
                }
                if (this.fde != null) {
                    serializer.attribute("", "FDE", this.fde);
                }
                if (this.ste != null) {
                    serializer.attribute("", "STE", this.ste);
                }
                if (this.ezQualified != null) {
                    serializer.attribute("", "EZQUALIFIED", this.ezQualified);
                }
                for (GroupRecord record : records) {
                    if (!AppUtils.isEmpty(record.name)) {
                        serializer = record.serialize(serializer);
                    }
                }
                serializer.endTag("", "TAXDATA");
                // endDocument flushes the serializer, so the StringWriter holds the complete text
                // before it is read.
                serializer.endDocument();
                String tempXml = writer.toString();
                return tempXml;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Looks up a value by a slash-separated path whose first part names a top-level record.
     */
    public String getValue(String xPath) {
        synchronized (lock) {
            String returnVal = "";
            if (!AppUtils.isEmpty(xPath)) {
                // Example: "GL/GLPERSONALINFO/TAXPAYER/SSN" splits into four parts; the loop
                // rejoins parts 1 to 3 as "GLPERSONALINFO/TAXPAYER/SSN", which is passed to the
                // first top-level record named "GL".
                String[] xSplit = xPath.split("/");
                String xSplitBack = "";
                for (int i = 1; i < xSplit.length; i++) {
                    // build split string back and look for it recursively
                    xSplitBack = i == 1 ? xSplitBack + xSplit[i] : xSplitBack + "/" + xSplit[i];
                }
                // A path with no slash, or with no top-level record of that name, leaves the
                // result as the empty string rather than null.
                if (xSplit.length > 1) {
                    for (int i = 0; i < records.size(); i++) {
                        if (records.get(i).getName().equals(xSplit[0])) {
                            returnVal = records.get(i).getValue(xSplitBack);
                            break;
                        }
                    }
                }
            }
            return returnVal;
        }
    }

    /**
     * The parsing is left to AppUtils.parseIntSafe, which receives "" when the path is not found.
     */
    public int getInt(String xPath) {
        return AppUtils.parseIntSafe(getValue(xPath));
    }

    /**
     * Sets a value by a slash-separated path whose first part names a top-level record. The
     * record is created if it does not exist or did not accept the value.
     */
    public boolean setValue(String xPath, String value) {
        // Only the first top-level record with the matching name is tried. If it is absent or its
        // setValue returns false, a new record with that name is created, given the value and
        // appended, so two top-level records can then share a name while getValue still reads from
        // the first.
        synchronized (lock) {
            boolean returnVal = false;
            // Unlike getValue, there is no empty check, so xPath must not be null. A path with no
            // slash sets nothing and returns false.
            String[] xSplit = xPath.split("/");
            String xSplitBack = "";
            for (int i = 1; i < xSplit.length; i++) {
                // build split string back and look for it recursively
                xSplitBack = i == 1 ? xSplitBack + xSplit[i] : xSplitBack + "/" + xSplit[i];
            }
            if (xSplit.length > 1) { // we are looking to find some key for a value
                for (int i = 0; i < records.size(); i++) {
                    if (records.get(i).getName().equals(xSplit[0])) {
                        // recursively lookup the path for this item until we hit zero elements left
                        returnVal = records.get(i).setValue(xSplitBack, value);
                        break;
                    }
                }
                if (returnVal == false) {
                    GroupRecord rec = new GroupRecord(xSplit[0], false, null);
                    returnVal = rec.setValue(xSplitBack, value);
                    records.add(rec);
                }
            }
            // When debug logging is on, every call is logged, including calls that set nothing.
            if (ErrorLogger.debugEnabled) {
                Log.i("TaxData", "setValue: " + xPath + "=" + value);
            }
            return returnVal;
        }
    }

    /**
     * Looks up the full name of the given person.
     * 
     * @param who taxpayer or spouse
     * @return The full name of the given person.
     */
    public String getFullName(String who) {
        // who is upper-cased into the path, so "spouse" reads under SPOUSE. Example: first "Ann",
        // an empty middle initial and last "Lee" give "Ann Lee". The final trim drops the extra
        // space when the last name is empty and returns "" when all parts are empty.
        StringBuilder result = new StringBuilder();
        who = who.toUpperCase();
        String first = getValue("GL/GLPERSONALINFO/{owner}/NAME/FIRSTNAME".replace("{owner}", who));
        result.append(first).append(" ");
        String mi = getValue("GL/GLPERSONALINFO/{owner}/NAME/MIDINITIAL".replace("{owner}", who));
        if (!AppUtils.isEmpty(mi)) {
            result.append(mi).append(" ");
        }
        String last = getValue("GL/GLPERSONALINFO/{owner}/NAME/LASTNAME".replace("{owner}", who));
        result.append(last);
        return result.toString().trim();
    }

    /**
     * Looks up the first name of the given person.
     * 
     * @param who taxpayer or spouse
     */
    public String getFirstName(String who) {
        // Any value other than "taxpayer", compared ignoring case, reads the spouse's field.
        return who.equalsIgnoreCase("taxpayer") ? getValue("GL/GLPERSONALINFO/TAXPAYER/NAME/FIRSTNAME")
                : getValue("GL/GLPERSONALINFO/SPOUSE/NAME/FIRSTNAME");
    }

    /**
     * Looks up the last name of the given person.
     * 
     * @param who taxpayer or spouse
     */
    public String getLastName(String who) {
        // Any value other than "taxpayer", compared ignoring case, falls to the spouse path.
        return who.equalsIgnoreCase("taxpayer") ? getValue("GL/GLPERSONALINFO/TAXPAYER/NAME/LASTNAME")
                : getValue("GL/GLPERSONALINFO/SPOUSE/NAME/LASTNAME");
    }

    /**
     * Looks up the ssn of the given person.
     * 
     * @param who taxpayer or spouse
     */
    public String getSsn(String who) {
        // Any value other than "taxpayer", compared ignoring case, returns the spouse's SSN.
        return who.equalsIgnoreCase("taxpayer") ? getValue("GL/GLPERSONALINFO/TAXPAYER/SSN")
                : getValue("GL/GLPERSONALINFO/SPOUSE/SSN");
    }

    public void setQualifiedStatus(String ezQualified) {
        this.ezQualified = ezQualified;
    }

    public String getQualifiedStatus() {
        // Null here means either that no TAXDATA root was read and nothing has been set, or that
        // null was passed to setQualifiedStatus.
        if (ezQualified == null) {
            return "0";
        }
        return ezQualified;
    }

    /** Asks the server to recalculate (CALCDIRTY) with the next summary. */
    public void setCurrentPage(String value) {
        this.calcDirty = value;
    }

    /** Marks the state questions as answered (STE). */
    public void setStateStatus(String value) {
        this.ste = value;
    }

    /** Marks the federal personal info as answered (FDE). */
    public void markComplete(String value) {
        this.fde = value;
    }

    /** Marks the return as federal only, opting out of the state return (OPTOUT). */
    public void setFileFedOnly(String value) {
        this.optOut = value;
    }
}
