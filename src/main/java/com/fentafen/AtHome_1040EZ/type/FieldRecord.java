/*
 * A leaf of the record tree: a named element holding one string value plus its source and
 * modified-on stamp. New leaves get the current time and source A, while leaves read from a DOM
 * element take the SOURCE, VALUE and MODIFIEDON attributes as found. serialize writes the element
 * back with only its non-null attributes, so an attribute absent on load stays absent on save.
 */
package com.fentafen.AtHome_1040EZ.type;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xmlpull.v1.XmlSerializer;

import com.fentafen.AtHome_1040EZ.util.AppUtils;

/**
 * Represents a tree leaf node
 */
public class FieldRecord extends RecordNode {
    /**
     * The pattern gives local time to the millisecond with a numeric zone offset, and this single
     * formatter instance is shared by every FieldRecord.
     */
    private static final SimpleDateFormat dateFormat =
            new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
    private RecordNode parent;
    private String value;

    public FieldRecord(String name, String value, RecordNode parent) {
        this.parent = parent;
        this.name = name;

        // we are adding a new field so stamp the date and set the source to A
        this.value = value;
        this.modifiedOn = dateFormat.format(new Date());
        this.source = "A";
    }

    public FieldRecord(Node node, RecordNode parent) {
        this.parent = parent;
        this.name = node.getNodeName();
        NamedNodeMap map = node.getAttributes();
        // The upper-case attribute names match the ones serialize writes, so a parsed element and
        // a written element use the same keys.
        String aValue = AppUtils.getAttributeValue(map, "SOURCE");
        if (aValue != null) {
            source = aValue;
        }
        aValue = AppUtils.getAttributeValue(map, "VALUE");
        if (aValue != null) {
            value = aValue;
        }
        aValue = AppUtils.getAttributeValue(map, "MODIFIEDON");
        if (aValue != null) {
            modifiedOn = aValue;
        }
    }

    public String getValue() {
        return value;
    }

    /**
     * set the value of this field
     * @param valueString the new value
     * @return always true
     */
    public boolean setValue(String valueString) {
        // RecordNode.setValue stores this result as its found flag, so a matched field never falls
        // through to the add-new-field path.
        this.value = valueString;
        return true;
    }

    /**
     * Any serializer failure is rethrown wrapped in a RuntimeException, and any children in the
     * inherited lists are written inside the element before it is closed.
     */
    @Override
    public XmlSerializer serialize(XmlSerializer s) {

        try {
            String ns = "";
            s.startTag(ns, name);

            if (source != null) {
                s.attribute(ns, "SOURCE", source);
            }
            if (value != null) {
                s.attribute(ns, "VALUE", value);
            }
            if (modifiedOn != null) {
                s.attribute(ns, "MODIFIEDON", modifiedOn);
            }

            for (FieldRecord field : fields) {
                field.serialize(s);
            }
            for (GroupRecord group : groups) {
                group.serialize(s);
            }
            s.endTag(ns, name);
        } catch( Exception ex ) {
            throw new RuntimeException( ex );
        }
        return s;
    }

}
