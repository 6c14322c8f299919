/*
 * After a successful sign-in, hides the loader and opens BlockActivity hosting either the terms
 * screen or the return-status screen. It passes the lock and user-type flags set by
 * SignInRunnable, then finishes the login activity.
 */
package com.fentafen.AtHome_1040EZ.ui;

import android.content.Intent;

import com.fentafen.AtHome_1040EZ.ui.fragments.createaccount.TermsAndConditionsFragment;
import com.fentafen.AtHome_1040EZ.ui.fragments.status.StatusOfReturnFragment;
import com.fentafen.AtHome_1040EZ.ui.phone.BlockActivity;

class NavigateAfterLoginRunnable implements Runnable {
	final LoginFragment fragment;
	
	NavigateAfterLoginRunnable(LoginFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public void run(){
		fragment.hideLoading();
		Intent intent = null;
		// When showEula is set, the terms fragment opens with forceEULA; otherwise the status
		// fragment opens with fromLogin set.
		if (fragment.showEula) 
		{
			intent = new Intent(fragment.getActivity(), BlockActivity.class)
				.putExtra("classname", TermsAndConditionsFragment.class.getName())
				.putExtra("isLocked", fragment.isLocked)
				.putExtra("isEzUser", fragment.isEzUser)
				.putExtra("forceEULA", true);
		}
		else 
		{
			intent = new Intent(fragment.getActivity(), BlockActivity.class)
				.putExtra("classname", StatusOfReturnFragment.class.getName())
				.putExtra("isLocked", fragment.isLocked)
				.putExtra("isEzUser", fragment.isEzUser)
				.putExtra("fromLogin", true);
		}									
		fragment.startActivity(intent);
		fragment.getActivity().finish();
	}
}
