/*
 * Logs out of any earlier session, then starts the locked or plain login runnable on a new thread,
 * chosen by the fragment's isLocked flag.
 */
package com.fentafen.AtHome_1040EZ.ui;

import com.fentafen.AtHome_1040EZ.util.AppUtils;

class StartLoginThreadRunnable implements Runnable {
	final LoginFragment fragment;
	
	StartLoginThreadRunnable(LoginFragment fragment) 
	{
		this.fragment = fragment;
	}
	
	@Override
	public void run() {
		AppUtils.logout();
		if(fragment.isLocked) {
			new Thread(fragment.lockedLoginRunnable).start();
		}
		else {
			new Thread(fragment.plainLoginRunnable).start();
		}
	}
}
