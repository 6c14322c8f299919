/*
 * Focus handler for form inputs. It shows the error banner on any focus change, and on focus loss
 * it commits the view into the model and refreshes a money field's displayed value.
 */
package com.fentafen.AtHome_1040EZ.ui;

import android.view.View;

import com.fentafen.AtHome_1040EZ.type.FormField;

class FieldFocusListener implements View.OnFocusChangeListener {
	private final FormField model;
	private final View view;

	FieldFocusListener(FormField model, View view) {
		this.model = model;
		this.view = view;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		ErrorBanner.showErrors(FormHelper.formView);

		// Nothing is done while FormHelper.changed is set, so a focus loss then neither commits
		// the value nor reformats it.
		if (!hasFocus && !FormHelper.changed) {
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

			if (model.getInputType().equals("money")) {
				FormHelper.updateDisplayValue(model, view);
			}
		}
	}
}
