/*
 * Commits a radio group's new selection into the form model after clearing focus and showing the
 * error banner. Unlike the other field listeners here, it never hides the banner.
 */
package com.fentafen.AtHome_1040EZ.ui;

import android.widget.RadioGroup;

import com.fentafen.AtHome_1040EZ.type.FormField;

class RadioGroupChangeListener implements RadioGroup.OnCheckedChangeListener {
    private final FormField model;

    RadioGroupChangeListener(FormField model) {
	this.model = model;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
	FormHelper.clearFocus(group);
	ErrorBanner.showErrors(FormHelper.formView);

	// Only a reported change notifies the callback and, for fields with a path, rebuilds the form.
	if (model.updateFromView(false)) {
	    if (FormHelper.callback != null) {
		FormHelper.callback.onFieldUpdated(model);
	    }
	    if (model.getPath().length() > 0) {
            FormHelper.refreshForm();
	    }
	}
    }
}
