/*
 * Hides the login fragment's loading indicator by calling hideLoading.
 */
package com.fentafen.AtHome_1040EZ.ui;

class HideProgressRunnable implements Runnable
{
	final LoginFragment fragment;
	
	HideProgressRunnable(LoginFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public void run() {
		fragment.hideLoading();
	}
}
