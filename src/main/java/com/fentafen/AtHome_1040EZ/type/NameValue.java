/*
 * A name paired with a value, both set only by the constructor and read through getters.
 */
package com.fentafen.AtHome_1040EZ.type;

public class NameValue {
    private String name;
    private String value;

    public NameValue(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return this.name;
    }

    public String getValue() {
        return this.value;
    }
}
