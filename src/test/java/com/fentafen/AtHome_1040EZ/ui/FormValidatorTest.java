/*
 * Builds one form from inline XML with FormHelper.loadForm and runs FormValidator on it three
 * times, each time with different typed values. Each input carries one rule: required, minlength,
 * match or nomatch against the row with id "pin", a min-value/max-value range, or a ZIP mask.
 * Errors come back as ErrorBanner entries in row order. A failing row's label gets an "@ " prefix,
 * which is cleared once the row passes. The helpers find a row by its label text, with or without
 * that prefix, then type into or read its value and label views.
 */
package com.fentafen.AtHome_1040EZ.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fentafen.AtHome_1040EZ.AppState;
import com.fentafen.AtHome_1040EZ.R;
import com.fentafen.AtHome_1040EZ.type.AnswerStore;
import com.fentafen.AtHome_1040EZ.type.Chapter;
import com.fentafen.AtHome_1040EZ.type.FilingSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The validation rules a form XML can ask for, on a form built by FormHelper. */
@RunWith(RobolectricTestRunner.class)
public class FormValidatorTest {

    /**
     * The match and nomatch attributes refer to the id "pin", not to the PIN path. Only the PIN
     * row declares that id.
     */
    private static final String FORM = "<form path=\"/GL/TEST\"><section><segment>"
            + "<row><input type=\"text\" path=\"NAME\" required=\"1\">Name</input></row>"
            + "<row><input type=\"text\" path=\"PIN\" id=\"pin\" minlength=\"5\">PIN</input></row>"
            + "<row><input type=\"text\" path=\"PIN2\" match=\"pin\">Confirm PIN</input></row>"
            + "<row><input type=\"text\" path=\"OLDPIN\" nomatch=\"pin\">Old PIN</input></row>"
            + "<row><input type=\"number\" path=\"AGE\" min-value=\"18\" max-value=\"65\">Age</input></row>"
            + "<row><input type=\"zip\" path=\"ZIP\" mask=\"NNNNN\">ZIP</input></row>"
            + "</segment></section></form>";

    @Test
    public void eachRuleReportsItsErrorAndMarksTheLabel() {
        FilingSession session = new FilingSession();
        // The answer store is placed on AppState before loadForm. Typed values are read back from
        // it later under "GL/TEST/AGE", which joins the form path and the input path without their
        // leading slashes.
        session.setAnswerStore(new AnswerStore("<TAXDATA/>"));
        AppState.getInstance().setAppData(session);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View view = LayoutInflater.from(activity).inflate(R.layout.fragment_form_container, null);
        Chapter form = FormHelper.loadForm(FORM, null, null, view, null);

        // First pass: Name is left blank, the confirmation differs from PIN, Old PIN equals PIN,
        // 17 is below 18, and the ZIP has 3 digits. PIN "12345" meets minlength 5, so five errors
        // are expected and none for PIN.
        type(view, "PIN", "12345");
        type(view, "Confirm PIN", "12346");
        type(view, "Old PIN", "12345");
        type(view, "Age", "17");
        type(view, "ZIP", "123");
        ArrayList<ErrorBanner> errors = new ArrayList<>();
        assertFalse(new FormValidator(form).validate(errors));
        ArrayList<String> texts = new ArrayList<>();
        for (ErrorBanner error : errors) {
            texts.add(error.text);
        }
        assertEquals("[Name is required., Confirm PIN must match PIN., Old PIN cannot be the same as PIN.,"
                + " Age must be at least 18., ZIP must have five digits.]", texts.toString());
        // Only failing rows are marked. Name fails, but PIN's label stays plain because PIN
        // passed.
        assertTrue(label(view, "Name").startsWith("@ "));
        assertFalse(label(view, "PIN").startsWith("@ "));
        // The typed age reaches the answer store even though it failed its range.
        assertEquals("17", session.getAnswerStore().getValue("GL/TEST/AGE"));

        // Second pass: "123" is 3 characters, under minlength 5, and 66 is above 65. The match now
        // holds and "999" differs from PIN, so exactly two errors remain, PIN's first.
        type(view, "Name", "Ann");
        type(view, "PIN", "123");
        type(view, "Confirm PIN", "123");
        type(view, "Old PIN", "999");
        type(view, "Age", "66");
        type(view, "ZIP", "12345");
        errors.clear();
        assertFalse(new FormValidator(form).validate(errors));
        assertEquals(2, errors.size());
        assertEquals("PIN must be at least 5 characters.", errors.get(0).text);
        assertEquals("Age must be at most 65.", errors.get(1).text);

        // Third pass: every rule holds, with 65 allowed because the upper bound is inclusive.
        // validate returns true, and the "@ " mark on Name is gone.
        type(view, "PIN", "12345");
        type(view, "Confirm PIN", "12345");
        type(view, "Age", "65");
        errors.clear();
        assertTrue(new FormValidator(form).validate(errors));
        assertFalse(label(view, "Name").startsWith("@ "));
    }

    private static void type(View form, String label, String text) {
        ((TextView) row(form, label).findViewById(R.id.value)).setText(text);
    }

    private static String label(View form, String label) {
        return ((TextView) row(form, label).findViewById(R.id.label)).getText().toString();
    }

    /**
     * Searches depth first and returns the parent of the first label view whose text equals the
     * label exactly, or with the "@ " prefix. Exact matching keeps "PIN" from hitting "Confirm
     * PIN". Returns null when nothing matches, which makes the callers throw.
     */
    private static View row(View view, String label) {
        if (view instanceof TextView && view.getId() == R.id.label) {
            String text = ((TextView) view).getText().toString();
            if (text.equals(label) || text.equals("@ " + label)) {
                return (View) view.getParent();
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = row(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
