/*
 * Commits a spinner selection into the form model. On a change it may hide the error banner, then
 * notifies the shared callback and refreshes the form when the field has a path.
 */
package com.fentafen.AtHome_1040EZ.ui;

import android.view.View;
import android.widget.AdapterView;

import com.fentafen.AtHome_1040EZ.type.FormField;

class SpinnerItemSelectListener implements AdapterView.OnItemSelectedListener {
    private final FormField model;

    SpinnerItemSelectListener(FormField model) {
	this.model = model;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
	FormHelper.clearFocus(v);

	if (model.updateFromView(false)) {
	    // The banner is hidden only when errors are shown and the model's pending position is 0.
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

    /**
     * When the selection is cleared, the model is left as it is.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
