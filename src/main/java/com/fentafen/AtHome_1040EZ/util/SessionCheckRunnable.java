/*
 * Runnable that BaseActivity starts on a background thread when an activity resumes more than two
 * minutes into a session; it passes the activity to ServiceFacade.flushPending.
 */
package com.fentafen.AtHome_1040EZ.util;

import com.fentafen.AtHome_1040EZ.filing.ServiceFacade;

class SessionCheckRunnable implements Runnable {
    SessionCheckRunnable(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ServiceFacade.flushPending(this.activity);
    }

    final BaseActivity activity;
}
