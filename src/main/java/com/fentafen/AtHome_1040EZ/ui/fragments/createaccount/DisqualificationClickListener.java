/*
 * Shows the loading indicator, then runs the fragment's continueRunnable on a new thread so that
 * work stays off the UI thread.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.createaccount;

import android.view.View;

class DisqualificationClickListener implements View.OnClickListener {
	final DisqualificationFragment fragment;
	
	DisqualificationClickListener(DisqualificationFragment o) {
		fragment=o;
	}

	public void onClick(View v) {
		fragment.showLoading();
		new Thread(fragment.continueRunnable).start();	
	}
}
