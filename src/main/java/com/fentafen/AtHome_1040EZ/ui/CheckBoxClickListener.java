package com.fentafen.AtHome_1040EZ.ui;

import android.view.View;
import android.widget.CheckBox;

import com.fentafen.AtHome_1040EZ.ErrorLogger;
import com.fentafen.AtHome_1040EZ.type.FormField;

/**
 * Handles the tap itself, toggling the box manually.
 */
class CheckBoxClickListener implements View.OnClickListener {
    private final CheckBox checkBox;
    private final FormField model;

    CheckBoxClickListener(CheckBox checkBox, FormField model) {
	this.checkBox = checkBox;
	this.model = model;
    }

    @Override
    public void onClick(View v) {
	try {
		// Toggled before the model update so the model sees the new state; a tap on the box
		// itself (a combined row binds the box as the view) has already toggled it.
		if (v != checkBox) checkBox.setChecked(!checkBox.isChecked());
		FormHelper.hideKeyboard(v.getContext(), checkBox);
		ErrorBanner.showErrors(FormHelper.formView);

	    if (model.updateFromView(false)) {
		// The banner is hidden only when errors exist and the model reports pending position 0.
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
	} catch (Exception e) {
	    ErrorLogger.log(e);
	}
    }
}
