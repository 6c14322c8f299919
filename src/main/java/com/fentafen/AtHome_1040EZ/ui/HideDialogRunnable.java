/*
 * Callback for ResumeSessionRunnable's alert: goes through two owners to the login fragment, opens
 * the welcome screen with no response text, and finishes the activity.
 */
package com.fentafen.AtHome_1040EZ.ui;

import com.fentafen.AtHome_1040EZ.util.AppUtils;

class HideDialogRunnable implements Runnable
{
	final ResumeSessionRunnable owner;
	
	HideDialogRunnable(ResumeSessionRunnable owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void run() {
		AppUtils.startWelcomeActivity(owner.owner.fragment.getActivity(), false, false, null);
		owner.owner.fragment.getActivity().finish();
	}
}
