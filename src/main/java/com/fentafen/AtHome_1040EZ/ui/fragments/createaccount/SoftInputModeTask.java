/*
 * Sets the given activity's window soft input mode to ADJUST_RESIZE, so the window resizes when
 * the keyboard appears.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.createaccount;

import android.view.WindowManager;

import com.fentafen.AtHome_1040EZ.util.BaseActivity;

class SoftInputModeTask implements Runnable {
	final CreateAccountFragment fragment;
	private final BaseActivity activity;
	
	SoftInputModeTask(CreateAccountFragment ff, BaseActivity aa) {
		fragment=ff;
		activity=aa;
	}
	
	public void run() {
		activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}
}
