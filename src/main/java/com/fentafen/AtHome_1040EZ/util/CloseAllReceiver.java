/*
 * Registered by every BaseActivity for the CLOSE_ALL_ACTIVITY broadcast that
 * AppUtils.startWelcomeActivity sends; finishes that activity.
 */
package com.fentafen.AtHome_1040EZ.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class CloseAllReceiver extends BroadcastReceiver {
    final BaseActivity activity;

    CloseAllReceiver(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.finish();
    }
}
