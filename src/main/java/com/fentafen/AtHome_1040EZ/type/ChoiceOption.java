/*
 * One entry of a choice list, holding display text and a stored value. It can be built directly,
 * from a NameValue2 whose name becomes the text, or from an XML element whose value and active
 * attributes and text content are read. getText turns a stored text of none, in any case, into the
 * localized word.
 */
package com.fentafen.AtHome_1040EZ.type;

import java.io.Serializable;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import com.fentafen.AtHome_1040EZ.util.AppUtils;

public class ChoiceOption implements Serializable {

    private String text;
    private String value;
    private String active;

    public ChoiceOption(String text, String value ) {
        this.text = text;
        this.value = value;
    }

    public ChoiceOption(NameValue2 stuff ) {
        this.text = stuff.getName();
        this.value = stuff.getValue();
    }

    /**
     * An absent attribute leaves value or active null, and the text is the element's whole text
     * content, including that of any nested elements.
     */
    public ChoiceOption( Node node, String none ) {
        NamedNodeMap attribMap = node.getAttributes();
        String aValue = AppUtils.getAttributeValue(attribMap, "value");
        if (aValue != null) {
            this.value = aValue;
        }

        String aActive = AppUtils.getAttributeValue(attribMap, "active");
        if (aActive != null) {
            this.active = aActive;
        }

        this.text = node.getTextContent();
    }

    public String getValue() {
        return value;
    }

    public String getText() {
        // The replacement overwrites the stored text, so the language in effect on the first call
        // sticks for this object; text must be non-null here.
        if (text.equalsIgnoreCase("none")) {
            if (AppUtils.isSpanish()) {
                text = "Ninguno";
            } else {
                text = "None";
            }
        }
        return text;
    }

}
