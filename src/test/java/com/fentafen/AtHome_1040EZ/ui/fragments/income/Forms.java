/*
 * Fills a shown form the way a user would. field walks the form controller's sections, segments,
 * rows and inputs to find a FormField by path. set then acts on that field's view according to its
 * type: checkbox, radio group, spinner or text. index turns an item value into its position for
 * the radio and spinner cases. An unknown name or item value throws IllegalArgumentException.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.income;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.fentafen.AtHome_1040EZ.Wait;
import com.fentafen.AtHome_1040EZ.type.FormField;
import com.fentafen.AtHome_1040EZ.type.FormSection;
import com.fentafen.AtHome_1040EZ.type.Section;
import com.fentafen.AtHome_1040EZ.type.Segment;
import com.fentafen.AtHome_1040EZ.ui.fragments.baseutil.BaseFormFragment;

/** Answers a shown form's inputs through their views, as a user does. */
public final class Forms {

    /**
     * Only static helpers; no instances.
     */
    private Forms() {
    }

    /** Sets the input whose path ends in `name` (text, checklist item, list item or checkbox "1"). */
    public static void set(BaseFormFragment form, String name, String value) {
        FormField field = field(form, name);
        Object view = field.getView();
        // Any value other than "1" unchecks the box.
        if (view instanceof CheckBox) {
            ((CheckBox) view).setChecked(value.equals("1"));
        } else if (view instanceof RadioGroup) {
            ((RadioGroup) view).check(index(field, value) + 1);
        } else if (view instanceof Spinner) {
            // As on a device: the selection is reported from the layout pass, with the row's view.
            System.setProperty("robolectric.useRealSpinnerSelection", "true");
            try {
                ((Spinner) view).setSelection(index(field, value));
                Wait.until(() -> true);
            } finally {
                // Cleared in finally, so later spinner code runs with the default behaviour even
                // if the selection fails.
                System.clearProperty("robolectric.useRealSpinnerSelection");
            }
        } else {
            // Climbs from the text view to the nearest ancestor with a click listener and clicks
            // it, opening the row before typing. Some ancestor must have a listener.
            TextView text = (TextView) view;
            View row = text;
            while (!row.hasOnClickListeners()) {
                row = (View) row.getParent();
            }
            row.performClick();
            text.setText(value);
            text.clearFocus();
        }
    }

    /**
     * Matches a whole path or its last segment after "/": "INT_BOX1" matches "FDB/INT_BOX1" but
     * not "FDB/XINT_BOX1". The first match in section order wins.
     */
    public static FormField field(BaseFormFragment form, String name) {
        for (Section section : form.formController.getSections()) {
            for (Segment segment : section.getSegments()) {
                for (FormSection row : segment.getRows()) {
                    for (FormField field : row.getInputs()) {
                        if (field.getPath().equals(name) || field.getPath().endsWith("/" + name)) {
                            return field;
                        }
                    }
                }
            }
        }
        throw new IllegalArgumentException("no input " + name);
    }

    /**
     * Returns the position of the first item whose value equals the given one, in list order.
     */
    private static int index(FormField field, String value) {
        for (int i = 0; i < field.getItems().size(); i++) {
            if (field.getItems().get(i).getValue().equals(value)) {
                return i;
            }
        }
        throw new IllegalArgumentException("no item " + value);
    }
}
