/*
 * Posted by showFragment to run 100 ms after a fragment is added; it asks the activity to rebuild
 * its options menu through the support library.
 */
package com.fentafen.AtHome_1040EZ.util;

/**
 * Runnable to invalidate the options menu
 */
class InvalidateMenuRunnable implements Runnable {
    /**
     * Constructor
     *
     * @param activity
     */
    InvalidateMenuRunnable(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.supportInvalidateOptionsMenu();
    }

    final BaseActivity activity;
}
