/*
 * When the splash video finishes, shows the splash logo and a loading dialog tagged fragment_pin,
 * unless SplashInitTask has already set connectionFailed. Exceptions while showing them are
 * logged.
 */
package com.fentafen.AtHome_1040EZ.ui;

import android.media.MediaPlayer;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.fentafen.AtHome_1040EZ.ErrorLogger;
import com.fentafen.AtHome_1040EZ.R;
import com.fentafen.AtHome_1040EZ.ui.dialog.LoadingDialogFragment;

class SplashCompletionListener implements MediaPlayer.OnCompletionListener {

    final SplashActivity activity;

    SplashCompletionListener(SplashActivity activity) {
        this.activity = activity;
    }

    public void onCompletion(MediaPlayer mp) {
        // Skipped after a connection failure, so no loading dialog is shown once the connection
        // error path has started.
        if (!this.activity.connectionFailed) {
            try {
                this.activity.findViewById(R.id.splash_logo)
                        .setVisibility(View.VISIBLE);

                FragmentManager fragmentManager = this.activity
                        .getSupportFragmentManager();

                new LoadingDialogFragment().show(fragmentManager,
                        "fragment_pin");
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
    }
}
