/*
 * Moves focus to the login fragment's username field, then shows the soft keyboard for that field.
 */
package com.fentafen.AtHome_1040EZ.ui;

import android.view.View;

class FocusUserRunnable implements Runnable
{	
	final LoginFragment fragment;
	
	FocusUserRunnable(LoginFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.usernameField.requestFocus(View.FOCUS_DOWN);
		FormHelper.showKeyboard(fragment.usernameField);
	}
}
