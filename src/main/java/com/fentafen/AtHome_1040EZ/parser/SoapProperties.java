package com.fentafen.AtHome_1040EZ.parser;

import org.ksoap2.serialization.SoapObject;

/**
 * Safe reads of SOAP response properties.
 */
public class SoapProperties {

    /** The property as text, or "" when the object or the property is missing. */
    public static String getPropertyString(SoapObject object, String name) {
        if (object == null || !object.hasProperty(name)) {
            return "";
        }
        Object value = object.getProperty(name);
        return value == null ? "" : value.toString();
    }
}
