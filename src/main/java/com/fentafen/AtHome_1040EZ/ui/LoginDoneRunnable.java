/*
 * Used when sign-in does not succeed: hides the loader, logs out, opens the welcome screen with
 * the server response text, and finishes the login activity.
 */
package com.fentafen.AtHome_1040EZ.ui;

import com.fentafen.AtHome_1040EZ.util.AppUtils;

class LoginDoneRunnable implements Runnable {
	final LoginFragment fragment;
	
	LoginDoneRunnable(LoginFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public void run(){
		fragment.hideLoading();
		AppUtils.logout();
		AppUtils.startWelcomeActivity(fragment.getActivity(), false, false, fragment.serverResponse);
		fragment.getActivity().finish();
	}
}
