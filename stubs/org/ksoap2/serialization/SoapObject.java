/*
 * A stand-in for ksoap2's SoapObject (the library is not served by any registry): a named node of
 * the SOAP message with ordered properties (a String, a number, a boolean or a nested SoapObject)
 * and attributes. Only the members the app calls. As in ksoap2, reading a property or attribute
 * that is absent throws.
 */
package org.ksoap2.serialization;

import java.util.ArrayList;

public class SoapObject {

    private final String namespace;
    private final String name;
    private final ArrayList<String> propertyNames = new ArrayList<>();
    private final ArrayList<Object> properties = new ArrayList<>();
    private final ArrayList<String> attributeNames = new ArrayList<>();
    private final ArrayList<Object> attributes = new ArrayList<>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getName() {
        return name;
    }

    public SoapObject addProperty(String name, Object value) {
        propertyNames.add(name);
        properties.add(value);
        return this;
    }

    public SoapObject addSoapObject(SoapObject soapObject) {
        return addProperty(soapObject.getName(), soapObject);
    }

    public int getPropertyCount() {
        return properties.size();
    }

    public String getPropertyName(int index) {
        return propertyNames.get(index);
    }

    public Object getProperty(int index) {
        return properties.get(index);
    }

    public boolean hasProperty(String name) {
        return propertyNames.contains(name);
    }

    public Object getProperty(String name) {
        int index = propertyNames.indexOf(name);
        if (index < 0) {
            throw new RuntimeException("illegal property: " + name);
        }
        return properties.get(index);
    }

    public String getPropertyAsString(String name) {
        return getProperty(name).toString();
    }

    public SoapObject addAttribute(String name, Object value) {
        attributeNames.add(name);
        attributes.add(value);
        return this;
    }

    public int getAttributeCount() {
        return attributes.size();
    }

    public Object getAttribute(int index) {
        return attributes.get(index);
    }

    public Object getAttribute(String name) {
        int index = attributeNames.indexOf(name);
        if (index < 0) {
            throw new RuntimeException("illegal attribute: " + name);
        }
        return attributes.get(index);
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder(name).append("{");
        for (int i = 0; i < properties.size(); i++) {
            text.append(propertyNames.get(i)).append("=").append(properties.get(i)).append("; ");
        }
        return text.append("}").toString();
    }
}
