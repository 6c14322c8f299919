/*
 * When clicked, shows the leave-app dialog for the forgot-credentials URL. It uses the dynamic
 * "ForgotUserpassURL" string when that is non-empty, and otherwise the bundled string resource of
 * the same name.
 */
package com.fentafen.AtHome_1040EZ.ui;

import android.view.View;

import com.fentafen.AtHome_1040EZ.R;
import com.fentafen.AtHome_1040EZ.util.AppUtils;

class ForgotPasswordClickListener implements View.OnClickListener
{
	final LoginFragment fragment;
	
	ForgotPasswordClickListener(LoginFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		String url = AppUtils.getStringResource("ForgotUserpassURL");
		if(AppUtils.isEmpty(url)) url = fragment.getString(R.string.ForgotUserpassURL);
		AppUtils.showLeaveAppDialog(url, fragment.getActivity());
	}
}
