package com.fentafen.AtHome_1040EZ.ui.fragments.createaccount;

import android.text.Editable;
import android.text.TextWatcher;

import com.fentafen.AtHome_1040EZ.R;

/**
 * Clears the error mark on the email label (or another field's label) as soon as the user edits
 * the field.
 */
class EmailTextWatcher implements TextWatcher {
	final CreateAccountFragment fragment;
	final int layout;
	
	EmailTextWatcher(CreateAccountFragment o) {
		this(o, R.id.email_layout);
	}

	EmailTextWatcher(CreateAccountFragment o, int layout) {
		fragment=o;
		this.layout=layout;
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	public void afterTextChanged(Editable s) {
		fragment.restoreLabel(fragment.rootView.findViewById(layout));
	}
}
