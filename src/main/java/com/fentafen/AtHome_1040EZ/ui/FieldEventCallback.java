/*
 * Hooks that the form UI calls through FormHelper.callback. Listeners report a cleared field
 * before opening a sub-form and an updated field after the model changes.
 */
package com.fentafen.AtHome_1040EZ.ui;

import com.fentafen.AtHome_1040EZ.type.FormField;
import com.fentafen.AtHome_1040EZ.type.Segment;

public interface FieldEventCallback {
	public abstract String formatValue(String format, String inputType, String value);
	public abstract boolean shouldApplyItem(Segment item);
	public abstract boolean isValueAllowed(String value);
	public abstract void onFieldCleared(FormField field);
	public abstract void onFieldUpdated(FormField field);
}
