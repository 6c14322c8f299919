/*
 * When run, posts a notification inviting the user to create an account if the lateSignIn
 * preference is still true, and does nothing otherwise. BaseSinglePaneActivity posts this task 12
 * seconds after a pause. Because the preference is read at run time, a change made during that
 * wait is honoured.
 */
package com.fentafen.AtHome_1040EZ.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.fentafen.AtHome_1040EZ.R;
import com.fentafen.AtHome_1040EZ.TaxPrepMobileApplication;
import com.fentafen.AtHome_1040EZ.ui.fragments.createaccount.CreateAccountFragment;
import com.fentafen.AtHome_1040EZ.ui.phone.BlockActivity;

@SuppressWarnings("deprecation")
class LateSignInNotification implements Runnable {
		@Override
		public void run() {
			boolean lateSignIn=AppUtils.getBooleanPref("lateSignIn", false);
			if(lateSignIn==true)
			{
				Context context=TaxPrepMobileApplication.getAppContext();
 			  	NotificationManager mNotifyMgr = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
 				 // build the activity forwarding
 				Intent intent=new Intent(context, BlockActivity.class);
 				// Tapping the notification opens BlockActivity with the CreateAccountFragment
 				// class name in the "classname" extra.
 				intent.putExtra("classname", CreateAccountFragment.class.getName());
 				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
 				PendingIntent pIntent=PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);

 				// build the notification
 				String notificationBody=AppUtils.getStringResource("LocalNotificationBody");
 				NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
 				        .setSmallIcon(R.drawable.ic_launcher_hrb)
 				        .setContentTitle(context.getString(R.string.app_name))
 				        .setContentText(notificationBody)
 				        .setWhen(System.currentTimeMillis())
 				        .setContentIntent(pIntent)
             .setStyle(new NotificationCompat.BigTextStyle().bigText(notificationBody));

 				Notification n =builder.build();
 				// FLAG_AUTO_CANCEL removes the notification once it is tapped.
 				n.flags |= Notification.FLAG_AUTO_CANCEL;
    			// A fixed id means a repeat posting replaces the earlier notification instead of
    			// adding another.
    			mNotifyMgr.notify(1122, n);
			}
		}
}
