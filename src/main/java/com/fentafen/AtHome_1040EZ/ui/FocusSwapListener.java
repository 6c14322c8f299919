/*
 * When the watched view gains focus, hides the label view and shows the EditText in its place. The
 * EditText is focused with all its text selected, and the keyboard and the error banner are shown.
 */
package com.fentafen.AtHome_1040EZ.ui;

import android.view.View;
import android.widget.EditText;

class FocusSwapListener implements View.OnFocusChangeListener {
    private final View labelView;
    private final EditText editText;

    FocusSwapListener(View labelView, EditText editText) {
	this.labelView = labelView;
	this.editText = editText;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
	if (hasFocus) {
	    labelView.setVisibility(View.GONE);
	    editText.setVisibility(View.VISIBLE);
	    editText.requestFocus();
	    editText.setSelection(0, editText.length());
	    FormHelper.showKeyboard(editText);

	    ErrorBanner.showErrors(FormHelper.formView);
	}
    }
}
