/*
 * Receives the date chosen in the picker that DatePickerClickListener opens, writes it into the
 * date field as month/day/year text, and then commits the field's view value into the form model.
 */
package com.fentafen.AtHome_1040EZ.ui;

import android.content.Context;
import android.widget.DatePicker;
import android.widget.TextView;

import com.fentafen.AtHome_1040EZ.R;
import com.fentafen.AtHome_1040EZ.type.FormField;
import com.fentafen.AtHome_1040EZ.ui.dialog.DateSetCallback;

class DatePickerCallback implements DateSetCallback {
    final DatePickerClickListener parent;
    private final TextView dateField;
    private final Context context;
    private final FormField model;

    DatePickerCallback(DatePickerClickListener parent, TextView dateField, Context context, FormField model) {
	this.parent = parent;
	this.dateField = dateField;
	this.context = context;
	this.model = model;
    }

    @Override
    public void onDateSelected(DatePicker view, int year, int month, int day) {
	// DatePicker months are zero-based, so month 0 and day 5 start the text as "1/5/". This is the
	// same slash form that DatePickerClickListener parses back.
	StringBuilder date = new StringBuilder().append(month + 1).append("/").append(day).append("/").append(year);

	dateField.setTextColor(context.getResources().getColor(R.color.form_edit_text));
	dateField.setText(date);


	// Work happens only when updateFromView reports a change. If errors are shown and the model's
	// pending position is 0, the banner is hidden. The shared callback is then told of the update,
	// and the form is rebuilt when the model has a non-empty path.
	if (model.updateFromView(false)) {
	    if (ErrorBanner.hasErrors() && model.getPendingPosition() == 0) {
		ErrorBanner.hideErrors(FormHelper.formView);
	    }

	    if (FormHelper.callback != null) {
		FormHelper.callback.onFieldUpdated(model);
	    }
	    if (model.getPath().length() > 0) {
            FormHelper.refreshForm();
	    }
	}
    }
}
