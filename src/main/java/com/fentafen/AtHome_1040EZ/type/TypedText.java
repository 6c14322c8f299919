/*
 * Pairs a type string with text, given either directly or read from an XML element's type
 * attribute and text content.
 */
package com.fentafen.AtHome_1040EZ.type;

import java.io.Serializable;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import com.fentafen.AtHome_1040EZ.util.AppUtils;

public class TypedText implements Serializable {

    public TypedText(String aType, String aText) {
        type = aType;
        text = aText;
    }

    public TypedText( Node node ) {
        NamedNodeMap map = node.getAttributes();
        String aType = AppUtils.getAttributeValue(map, "type");
        if (aType != null) {
            // A single leading slash is dropped, so /W2 becomes W2, and a missing type attribute
            // becomes an empty string rather than null.
            if (aType.startsWith("/")) {
                type = aType.substring(1);
            } else {
                type = aType;
            }
        } else {
            type = "";
        }
        text = node.getTextContent();
    }

    public String type;
    public String text;
}
