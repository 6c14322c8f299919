package com.fentafen.AtHome_1040EZ.parser;

import android.content.Context;

import com.fentafen.AtHome_1040EZ.type.XmlResourceIndex;
import com.fentafen.AtHome_1040EZ.util.AppUtils;

import org.ksoap2.serialization.SoapObject;

/**
 * Reads the GetMobileConfigXml answer into the form XML index. The answer holds
 * GetMobileConfigXmlResult with a Version text and, per form, a text element named after the
 * form's asset (GLPERSONALINFO, GLW2, FD1099INT, FD1095A, GL1099G, GL1098E, FD1098T, OtherIncome,
 * StateQuestions, EFileSignatureEntry, Strings) holding its XML. A form that is not sent, no
 * answer, or the QA preference prefUseFedXml leaves the packaged asset in its place.
 */
public class ConfigParser {

    /** Version of the form XML the server sent ("" when none). */
    public static String configVersion = "";

    public XmlResourceIndex parseConfig(SoapObject response, Context context) {
        SoapObject result = null;
        if (response != null && response.hasProperty("GetMobileConfigXmlResult")
                && !AppUtils.getBooleanPref("prefUseFedXml", false)) {
            result = (SoapObject) response.getProperty("GetMobileConfigXmlResult");
        }
        configVersion = SoapProperties.getPropertyString(result, "Version");

        XmlResourceIndex index = new XmlResourceIndex();
        index.setGlPersonalInfo(form(result, "GLPERSONALINFO"));
        index.setGlw2(form(result, "GLW2"));
        index.setFd1099int(form(result, "FD1099INT"));
        index.setFd1095a(form(result, "FD1095A"));
        index.setGl1099g(form(result, "GL1099G"));
        index.setGl1098e(form(result, "GL1098E"));
        index.setFd1098t(form(result, "FD1098T"));
        index.setOtherIncome(form(result, "OtherIncome"));
        index.setStateQuestions(form(result, "StateQuestions"));
        index.setEfileSignature(form(result, "EFileSignatureEntry"));
        index.setStrings(form(result, "Strings"));
        return index;
    }

    /** The form's XML text, or null (use the asset) when it is absent or empty. */
    private static String form(SoapObject result, String name) {
        String xml = SoapProperties.getPropertyString(result, name);
        return xml.length() > 0 ? xml : null;
    }
}
