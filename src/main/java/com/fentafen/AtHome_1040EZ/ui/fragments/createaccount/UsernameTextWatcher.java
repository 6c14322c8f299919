package com.fentafen.AtHome_1040EZ.ui.fragments.createaccount;

import com.fentafen.AtHome_1040EZ.R;

/**
 * Clears the error mark on the username label as soon as the user edits the username.
 */
class UsernameTextWatcher extends EmailTextWatcher {
	
	UsernameTextWatcher(CreateAccountFragment o) {
		super(o, R.id.username_layout);
	}
}
