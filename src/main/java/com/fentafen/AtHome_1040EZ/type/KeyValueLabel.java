/*
 * Plain holder of a key, a string value and a display label, with no checks on any setter.
 */
package com.fentafen.AtHome_1040EZ.type;

import com.fentafen.AtHome_1040EZ.util.AppUtils;

/**
 * Key/Value/Label holder.
 *
 */
public class KeyValueLabel {
    // key for the value
    private String key;
    private String value;
    private String label;


    public void setKey(String key) { this.key = key; }

    public String getKey() {
        return this.key;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return this.value;
    }

    /**
     * Converts the stored string through AppUtils.parseIntSafe on every call and leaves the string
     * itself unchanged.
     */
    public int getIntValue() { return AppUtils.parseIntSafe(value); }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return this.label;
    }
}
