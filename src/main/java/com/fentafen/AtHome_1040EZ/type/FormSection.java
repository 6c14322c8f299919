/*
 * Reads one form section from an XML element and then serves it to the form screens. The
 * constructor resolves the section's data path and its enabling and disabling paths, and builds
 * one FormField per input child. The other methods either query those fields (visible count,
 * required checks, a summary string) or push changes into them. A static map shared by all
 * sections records field paths that were saved while moving forward, so later passes do not clear
 * them. bind must be called with a View before markError or styleLabel can change any label.
 */
package com.fentafen.AtHome_1040EZ.type;

import android.view.View;
import android.widget.TextView;

import com.fentafen.AtHome_1040EZ.R;
import com.fentafen.AtHome_1040EZ.ui.ErrorBanner;
import com.fentafen.AtHome_1040EZ.ui.FormHelper;
import com.fentafen.AtHome_1040EZ.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class FormSection extends Duplicable {
    /**
     * Shared by every section and emptied only by clearCache; updateInputs adds a path here when
     * it saves a field while moving forward, and a path in this map is never cleared by
     * clearIfDisabled.
     */
    private static final HashMap<String, String> visitedKeys = new HashMap<>();
    private String path;
    private String id;
    private String label;
    private String enabledBy;
    private String disabledBy;
    private ArrayList<FormField> inputs = new ArrayList<>();
    private Duplicable parent;
    private Object boundTarget;
    private boolean attached;

    public FormSection(Node node, String parentPath, Duplicable parent) {
        NamedNodeMap attributes = node.getAttributes();
        this.parent = parent;

        String pathAttr = AppUtils.getAttributeValue(attributes, "path");
        // A relative path is joined to the parent path and a leading slash is removed from an
        // absolute one: parent "a" with "b" gives "a/b", "/x/y" gives "x/y", and a missing
        // attribute gives "a".
        if (pathAttr != null) {
            if (!pathAttr.startsWith("/"))
                path = parentPath + "/" + pathAttr;
            else //absolute in doc
                if (pathAttr.startsWith("/"))
                    path = pathAttr.substring(1);
        } else {
            path = parentPath;
        }

        String idAttr = AppUtils.getAttributeValue(attributes, "id");
        if (idAttr != null) {
            id = idAttr;
        }

        String enabledByAttr = AppUtils.getAttributeValue(attributes, "enabled-by");
        // enabled-by and disabled-by are resolved against the parent path, not against this
        // section's own path.
        if (enabledByAttr != null) {
            if (enabledByAttr.startsWith("/"))
                enabledBy = enabledByAttr.substring(1);
            else enabledBy = parentPath + "/" + enabledByAttr;
        }

        String disabledByAttr = AppUtils.getAttributeValue(attributes, "disabled-by");
        if (disabledByAttr != null) {
            if (disabledByAttr.startsWith("/"))
                disabledBy = disabledByAttr.substring(1);
            else disabledBy = parentPath + "/" + disabledByAttr;
        }

        NodeList children = node.getChildNodes();
        // Only label and input children are read, and any other tag is skipped; each input is
        // given this section's resolved path as its parent path.
        for (int i = 0; i < children.getLength(); i++) {
            Node n = children.item(i);
            String tag = n.getNodeName();
            if (tag.equalsIgnoreCase("label")) {
                label = n.getTextContent();
            } else if (tag.equalsIgnoreCase("input")) {
                inputs.add(new FormField(n, this.path, this));
            }
        }
    }

    public int countVisibleInputs() {
        int visibleInputs = 0;
        for (FormField field : inputs) {
            if (field.isVisible() && !field.getInputType().equalsIgnoreCase("hidden"))
                visibleInputs++;
        }
        return visibleInputs;
    }

    public FormField firstVisibleInput() {
        // A lone input is returned even if it is hidden or not visible; otherwise the first
        // visible, non-hidden input is returned, or null if there is none.
        if (inputs.size() == 1) {
            return inputs.get(0);
        }
        for (FormField field : inputs) {
            if (field.isVisible() && !field.getInputType().equalsIgnoreCase("hidden"))
                return field;
        }
        return null;
    }

    public ArrayList<FormField> getInputs() {
        return inputs;
    }

    public String getLabel() {
        return label == null ? "" : label;
    }

    public boolean hasFlaggedInput() {
        boolean flagged = false;
        // An inactive section never reports a flagged input, even if its fields are enabled and
        // required.
        if (isActive()) {
            for (int i = 0; i < inputs.size(); i++) {
                FormField field = inputs.get(i);
                if (field.isEnabled() && field.isRequired())
                    return true;
            }
        }
        return flagged;
    }

    public boolean allRequiredFilled() {
        boolean allFilled = false;
        // An inactive section counts as filled, so this returns true; it returns false at the
        // first enabled, required field whose value is empty.
        if (isActive()) {
            for (int i = 0; i < inputs.size(); i++) {
                FormField field = inputs.get(i);
                if (field.isEnabled() && field.isRequired()) {
                    if (field.getValue().length() == 0)
                        return false;
                }
            }
        }
        allFilled = true;
        return allFilled;
    }

    public String collectValues() {
        StringBuilder sb = new StringBuilder();
        // Builds a space-separated summary with a trailing space. Empty values and hidden fields
        // are skipped, and a checkbox adds its getText2 text only for one of the listed true-like
        // values: a text value "Jane" and a checkbox "yes" whose text is "X" give "Jane X ".
        for (int i = 0; i < inputs.size(); i++) {
            FormField field = inputs.get(i);
            String value = field.getValue();
            if (AppUtils.isEmpty(value))
                continue;
            String type = field.getInputType();
            if (type.equalsIgnoreCase("checkbox")) {
                if (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("1") || value.equalsIgnoreCase("y") || value.equalsIgnoreCase("yes") ||
                        value.equalsIgnoreCase("pin") || value.equalsIgnoreCase("signature") || value.equalsIgnoreCase("nosignature")) {
                    sb.append(field.getText2());
                    sb.append(" ");
                }
            } else if (type.equalsIgnoreCase("hidden")) {
                continue;
            } else {
                sb.append(value);
                sb.append(" ");
            }
        }
        return sb.toString();
    }

    @Override
    public Duplicable copy() {
        // Returns the parent given to the constructor rather than a new section.
        return parent;
    }

    public boolean isActive() {
        // Inactive when the enabled-by flag is not set or the disabled-by answer is true;
        // otherwise FormHelper.isAllowed decides, and it is given null when the element had no id.
        if ((enabledBy != null && !FormHelper.isFlagSet(enabledBy)) || (disabledBy != null && FormHelper.isAnswerTrue(disabledBy))) {
            return false;
        }
        return FormHelper.isAllowed(id);
    }

    public void bind(Object target, boolean bound) {
        attached = bound;
        boundTarget = target;
    }

    public Object getBoundTarget() {
        return boundTarget;
    }

    public void clearValues() {
        for (int i = 0; i < inputs.size(); i++) {
            FormField field = inputs.get(i);
            field.setView(null);
        }
    }

    public void resetInputs() {
        for (int i = 0; i < inputs.size(); i++) {
            FormField field = inputs.get(i);
            field.getPendingPosition();
        }
    }

    public static void clearCache() {
        visitedKeys.clear();
    }

    public void updateInputs(boolean walkForward) {
        // Fields are saved from their views only when the section is active and the user is moving
        // forward; every other case falls to the clearing branch.
        boolean updatable = isActive() && walkForward;

        for (int i = 0; i < inputs.size(); i++) {
            FormField field = inputs.get(i);
            String path = field.getPath();

            if (updatable && field.isVisible() && field.isEnabled()) {
                if (!AppUtils.isEmpty(path)) {
                    visitedKeys.put(path, "1");
                }
                field.updateFromView(true);
            } else {
                // A field is cleared only if its path was never saved while moving forward, so
                // moving back does not erase answers that were already kept.
                if (!AppUtils.isEmpty(path) && !visitedKeys.containsKey(path)) {
                    field.clearIfDisabled();
                }
            }
        }
    }

    public void markError() {
        if (attached) {
            if (boundTarget instanceof View) {
                // The section's label is looked up inside the bound view, and the shared error
                // count rises only when FormHelper.markError returns true.
                View v = ((View) boundTarget).findViewById(R.id.label);
                if (v instanceof TextView) {
                    if (FormHelper.markError((TextView) v))
                        ErrorBanner.incrementErrorCount();
                }
            }
        }
    }

    public int styleLabel() {
        if (attached && boundTarget instanceof View) {
            View v = ((View) boundTarget).findViewById(R.id.label);
            if (v instanceof TextView) {
                TextView label = (TextView) v;
                String text = label.getText().toString();
                // A label starting with "@ " counts as marked in error: "@ Income" becomes
                // "Income", the normal colour is restored, and the lowered count is returned; in
                // every other case the count comes back unchanged.
                if (text.startsWith("@ ")) {
                    label.setText(text.substring(2));
                    label.setTextColor(v.getContext().getResources().getColor(R.color.form_item_text));
                    return ErrorBanner.decrementErrorCount();
                }
            }
        }
        return ErrorBanner.getErrorCount();
    }

    public void setAllValues(String value){
        for (int i = 0; i < inputs.size(); i++) {
            FormField field = inputs.get(i);
            field.resetIfDependent(value);
        }
    }
}
