/*
 * Field callback for StateGatingFragment that reacts to nothing. Updates and clears are ignored,
 * every item is applied and every value is allowed.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.state;

import com.fentafen.AtHome_1040EZ.type.FormField;
import com.fentafen.AtHome_1040EZ.type.Segment;
import com.fentafen.AtHome_1040EZ.ui.FieldEventCallback;

class GatingNoOpListener implements FieldEventCallback {

    private final StateGatingFragment fragment;

    GatingNoOpListener(StateGatingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFieldUpdated(FormField field) { }

    @Override
    public void onFieldCleared(FormField field) { }

    @Override
    public boolean shouldApplyItem(Segment item) {
        return true;
    }

    @Override
    public boolean isValueAllowed(String value) { return true; }

    @Override
    public String formatValue(String formId, String fieldId, String value) {
        // Returns null for every field, so no value on the gating form ever gets a message.
        return null;
    }
}
