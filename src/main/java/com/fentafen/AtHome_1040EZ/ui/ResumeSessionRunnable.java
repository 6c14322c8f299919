/*
 * Continues an existing session when CheckSessionRunnable finds no status: it hides the loader,
 * then reads the stored answers. A qualified status of "0" shows an alert whose callback returns
 * to the welcome screen. Any other status opens the forced terms screen when showEula is set, and
 * the dashboard otherwise; both finish the login activity.
 */
package com.fentafen.AtHome_1040EZ.ui;

import android.content.Intent;

import com.fentafen.AtHome_1040EZ.AppState;
import com.fentafen.AtHome_1040EZ.R;
import com.fentafen.AtHome_1040EZ.type.AnswerStore;
import com.fentafen.AtHome_1040EZ.ui.fragments.createaccount.TermsAndConditionsFragment;
import com.fentafen.AtHome_1040EZ.ui.phone.BlockActivity;
import com.fentafen.AtHome_1040EZ.util.AppUtils;

class ResumeSessionRunnable implements Runnable
{
	final CheckSessionRunnable owner;
	
	ResumeSessionRunnable(CheckSessionRunnable owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void run() {
		owner.fragment.hideLoading();
		AnswerStore store = AppState.getInstance().getAppData().getAnswerStore();
		// If there is no answer store, nothing further happens and the login screen stays up.
		if(store != null) {
			if(store.getQualifiedStatus().equals("0")) {
				AppUtils.showAlertDialogWithCallback(owner.fragment.getString(R.string.error_text), owner.fragment.getString(R.string.dq_sign_in), owner.fragment.getActivity(), new HideDialogRunnable(this));
			}
			else {
				if (owner.fragment.showEula) 
				{
					Intent intent = new Intent(owner.fragment.getActivity(), BlockActivity.class)
					.putExtra("classname", TermsAndConditionsFragment.class.getName())
					.putExtra("isLocked", owner.fragment.isLocked)
					.putExtra("isEzUser", owner.fragment.isEzUser)
					.putExtra("forceEULA", true);
					owner.fragment.startActivity(intent);
					owner.fragment.getActivity().finish();
				}
				else
				{
					AppUtils.startDashboard(owner.fragment.getActivity(), false);
					owner.fragment.getActivity().finish();
				}
			}
		}
	}
}
