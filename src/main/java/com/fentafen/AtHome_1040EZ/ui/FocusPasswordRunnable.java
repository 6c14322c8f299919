/*
 * Moves focus to the login fragment's password field, then shows the soft keyboard for that field.
 */
package com.fentafen.AtHome_1040EZ.ui;

import android.view.View;

class FocusPasswordRunnable implements Runnable
{	
	final LoginFragment fragment;
	
	FocusPasswordRunnable(LoginFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.passwordField.requestFocus(View.FOCUS_DOWN);
		FormHelper.showKeyboard(fragment.passwordField);
	}
}
