/*
 * Click handler that moves the user into a field's text input. It focuses the input, selects all
 * of its text, shows the keyboard and reveals the error banner.
 */
package com.fentafen.AtHome_1040EZ.ui;

import android.view.View;
import android.widget.EditText;

import com.fentafen.AtHome_1040EZ.ErrorLogger;
import com.fentafen.AtHome_1040EZ.type.FormField;

class EditTextClickListener implements View.OnClickListener {
	private final FormField model;
	private final View view;
	private final EditText editText;

	EditTextClickListener(FormField model, View view, EditText editText) {
		this.model = model;
		this.view = view;
		this.editText = editText;
	}

	@Override
	public void onClick(View v) {
		try {
			// The view may be null. Only money fields that have a display view swap it out for the
			// EditText.
			if (model.getInputType().equals("money") && view != null) {
				view.setVisibility(View.GONE);
				editText.setVisibility(View.VISIBLE);
			}

			editText.requestFocus();
			editText.setSelection(0, editText.length());
			FormHelper.showKeyboard(editText);
			ErrorBanner.showErrors(FormHelper.formView);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}
}
