package com.fentafen.AtHome_1040EZ.ui.fragments.createaccount;

import android.text.Editable;
import android.text.TextWatcher;

import com.fentafen.AtHome_1040EZ.R;

/**
 * Clears the error mark on the username label as soon as the user edits the username.
 */
class UsernameTextWatcher implements TextWatcher {
	final CreateAccountFragment fragment;
	
	UsernameTextWatcher(CreateAccountFragment o) {
		fragment=o;
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	public void afterTextChanged(Editable s) {
		fragment.restoreLabel(fragment.rootView.findViewById(R.id.username_layout));
	}
}
