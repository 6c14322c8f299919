/*
 * Gives focus to FormHelper.firstInput once. If it is an EditText, its text is selected and the
 * keyboard shown. The field is then cleared, so later runs do nothing.
 */
package com.fentafen.AtHome_1040EZ.ui;

import android.widget.EditText;

class FocusEditTextRunnable implements Runnable {

    @Override
    public void run() {
	if (FormHelper.firstInput != null) {
	    FormHelper.firstInput.requestFocus();
	    if (FormHelper.firstInput instanceof EditText) {
		EditText editText = (EditText) FormHelper.firstInput;
		editText.setSelection(0, editText.length());
		FormHelper.showKeyboard(editText);
	    }
	    FormHelper.firstInput = null;
	}
    }
}
