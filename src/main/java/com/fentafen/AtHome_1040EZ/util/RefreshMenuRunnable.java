/*
 * Posted by popFragment to run 100 ms after a pop; like InvalidateMenuRunnable, it asks the
 * activity to rebuild its options menu.
 */
package com.fentafen.AtHome_1040EZ.util;

/**
 * Runnable to refresh the options menu
 */
class RefreshMenuRunnable implements Runnable {

    /**
     * Constructor
     *
     * @param activity
     */
    RefreshMenuRunnable(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.supportInvalidateOptionsMenu();
    }

    final BaseActivity activity;
}
