/*
 * A mutable name/value string pair: ChoiceOption maps the name to its text, and RecordNode reads
 * the values of the states list as names of groups that never repeat.
 */
package com.fentafen.AtHome_1040EZ.type;

import java.io.Serializable;

public class NameValue2 implements Serializable {

    private String name;
    private String value;

    public NameValue2(String aName, String aValue) {
        this.name = aName;
        this.value = aValue;
    }

    public NameValue2() {}

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }


}
