/*
 * Moves focus to the fragment's email field and shows the soft keyboard for that field.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.createaccount;

import android.view.View;

import com.fentafen.AtHome_1040EZ.ui.FormHelper;

class FocusAnswerFieldTask implements Runnable {
	final CreateAccountFragment fragment;
	
	FocusAnswerFieldTask(CreateAccountFragment o) {
		fragment=o;
	}
	
	public void run() {
		fragment.emailField.requestFocus(View.FOCUS_DOWN);
		FormHelper.showKeyboard((View) fragment.emailField);
	}
}
