/*
 * On the UI thread after SignInRequestTask, hides the loading indicator and then either shows an
 * error or completes registration and moves on.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.createaccount;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.fentafen.AtHome_1040EZ.ErrorLogger;
import com.fentafen.AtHome_1040EZ.R;
import com.fentafen.AtHome_1040EZ.AnalyticsTracker;
import com.fentafen.AtHome_1040EZ.ui.phone.BlockActivity;
import com.fentafen.AtHome_1040EZ.util.AppUtils;
import com.fentafen.AtHome_1040EZ.util.BaseActivity;

class SignInResultTask implements Runnable {
	final SignInRequestTask task;
	
	SignInResultTask(SignInRequestTask o) {
		task=o;
	}
	
	public void run(){
		try {
			task.fragment.hideLoading();
			// prefilled, set when there was no network, is checked before the server message in
			// emptyText. Either one shows an alert and leaves the user on this screen.
			if(task.fragment.prefilled){
				AppUtils.showAlertDialog(task.fragment.getString(R.string.error_text),task.fragment.getString(R.string.error_connection_lost_text),task.fragment.getActivity());
			}else if (!AppUtils.isEmpty(task.fragment.emptyText)){
				AppUtils.showAlertDialog(task.fragment.getString(R.string.error_text),task.fragment.emptyText,task.fragment.getActivity());
			}else{
				NotificationManager notificationManager = (NotificationManager) task.fragment.getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
				// Cancels notification 1122, calls logout, sets lateSignIn to false and records
				// the registration, in that order, before starting the next screen.
				notificationManager.cancel(1122);
				
				AppUtils.logout();
				
				AppUtils.putBooleanPref("lateSignIn",false);
				
				AnalyticsTracker.trackRegistration();
				
				// A non-null nextClassName opens BlockActivity hosting that class; otherwise the
				// dashboard opens. A BaseActivity host then ends the flow with finishFlow, and any
				// other activity is simply finished.
				if (task.fragment.nextClassName != null) {
					task.fragment.startActivity(new Intent(task.fragment.getActivity(),BlockActivity.class).putExtra("classname",task.fragment.nextClassName));
				}  else {
					AppUtils.startDashboard(task.fragment.getActivity(), false);
				}

				if(task.fragment.getActivity() instanceof BaseActivity) {
					((BaseActivity)task.fragment.getActivity()).finishFlow();
				} else {
					task.fragment.getActivity().finish();
				}
			}
		} catch (Exception e) {
			ErrorLogger.logException(e);
		}

	}	
}
