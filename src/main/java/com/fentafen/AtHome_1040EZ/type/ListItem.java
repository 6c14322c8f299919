/*
 * An entry of a selectable list, holding its index, a display label and a selected flag that
 * starts false.
 */
package com.fentafen.AtHome_1040EZ.type;

/**
 * a list item for a selectable list
 */
public class ListItem {

    /**
     * The index is stored as given, and nothing here checks it against a list size.
     */
    private int index;
    private String label;
    private boolean selected = false;

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return this.index;
    }

    public void setSelected(boolean value) {
        this.selected = value;
    }

    public boolean getSelected() {
        return this.selected;
    }

    public void setLabel(String label) {
        this.label = label;
    }

}
