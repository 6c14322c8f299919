/*
 * Splash screen that plays a short video on a black window. onCreate sends a C2DM registration
 * request and records whether that block threw. When it threw and the appRunOnce preference is
 * true, it starts SplashCleanupTask on a new thread. It then loads a Spanish or default video,
 * hands completion to SplashCompletionListener, and posts the start of playback for later. The
 * videoFinished and registrationDone flags and delayedStartTask are shared with the helper objects
 * built around this activity.
 */
package com.fentafen.AtHome_1040EZ.ui;

import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.widget.VideoView;

import com.fentafen.AtHome_1040EZ.R;
import com.fentafen.AtHome_1040EZ.TaxPrepMobileApplication;
import com.fentafen.AtHome_1040EZ.util.AppUtils;

public class SplashActivity extends FragmentActivity {
	boolean videoFinished = false;
	boolean registrationDone = false;
	boolean rootedDevice = false;
	boolean connectionFailed = false;

	Runnable delayedStartTask = new SplashInitTask(this);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        boolean regFailed = false;
		super.onCreate(savedInstanceState);

		AppUtils.setCurrentActivity(this);
		
		Window window = getWindow();
		window.setFormat(PixelFormat.RGBA_8888);
		window.setBackgroundDrawable(new ColorDrawable(Color.BLACK));	

		// requestWindowFeature must be called before setContentView, which is why the title bar is
		// removed first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_splash);

		// register device for c2dm message push
        try {
        	com.google.android.gcm.GCMRegistrar.checkDevice(this);
            com.google.android.gcm.GCMRegistrar.checkManifest(this);
            Intent intent = new Intent(
                    "com.google.android.c2dm.intent.REGISTER");
            intent.putExtra("app", PendingIntent.getBroadcast(this, 0,
                    new Intent(), 0));
            intent.putExtra("sender", "YOUR_GCM_SENDER_ID");
            startService(intent);
        } catch (Exception ex) {
        	regFailed = true;
        }

        // appRunOnce defaults to true, so if the preference was never stored, a failed
        // registration still starts SplashCleanupTask.
        boolean runOnce = AppUtils.getBooleanPref("appRunOnce", true);
        if (runOnce && regFailed) {
    		new Thread(new SplashCleanupTask(this)).start();
    	}
        
		VideoView video = (VideoView)findViewById(R.id.splash_video);		
		video.setOnCompletionListener(new SplashCompletionListener(this));

		Uri uri;
		// Spanish and other languages use different packaged video resources, both addressed by
		// numeric resource id within this package.
		if (AppUtils.isSpanish()) {
			uri = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/2131099649");		
		} else {
			uri = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/2131099648");
		}
		// Playback does not start here; SplashVideoStartTask is posted to run 100 ms later.
		video.setVideoURI(uri);
		
		// start the video after a short delay
		TaxPrepMobileApplication.postDelayed(new SplashVideoStartTask(this, video), 100);
	}	
}
