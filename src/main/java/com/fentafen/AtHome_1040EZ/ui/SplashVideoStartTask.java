/*
 * Starts the splash video, then starts the activity's delayedStartTask on a new thread so that
 * work runs alongside playback.
 */
package com.fentafen.AtHome_1040EZ.ui;

import android.widget.VideoView;

class SplashVideoStartTask implements Runnable {

    final SplashActivity activity;
    private final VideoView videoView;

    SplashVideoStartTask(SplashActivity activity, VideoView videoView) {
        this.activity = activity;
        this.videoView = videoView;
    }

    public void run() {
        videoView.start();
        new Thread(this.activity.delayedStartTask).start();
    }
}
