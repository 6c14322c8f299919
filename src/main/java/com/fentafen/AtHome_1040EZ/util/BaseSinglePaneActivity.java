/*
 * Activity base that hosts one root fragment. onCreate marks the window secure, sets the layout
 * from getLayoutId and shows the result of createRootFragment under the tag "ROOT", passing the
 * launching intent's data and extras as its arguments. Pausing posts a shared late-sign-in
 * notification task 12 seconds out and resuming removes it. The task therefore runs only when no
 * single-pane activity resumes within that time.
 */
package com.fentafen.AtHome_1040EZ.util;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.WindowManager;

import com.fentafen.AtHome_1040EZ.ErrorLogger;
import com.fentafen.AtHome_1040EZ.R;
import com.fentafen.AtHome_1040EZ.TaxPrepMobileApplication;
import com.fentafen.AtHome_1040EZ.ui.fragments.baseutil.BaseFragment;

public abstract class BaseSinglePaneActivity extends BaseActivity {

    /*
     * (non-Javadoc)
     *
     * @see
     * com.fentafen.AtHome_1040EZ.util.BaseActivity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The root fragment is built anew below, so the fragments of a saved state are not
        // restored: the fragment list kept in BaseActivity could not follow them.
        super.onCreate(null);
        try {
            // Do not show screen in Recent Task.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
            setContentView(getLayoutId());

            Fragment firstFragment = createRootFragment();
            // A null root fragment leaves the layout empty. Any exception during this setup is
            // logged and the activity stays open.
            if (firstFragment != null) {
                firstFragment.setArguments(buildArguments(getIntent()));
                showFragment(firstFragment, "ROOT");
            }
        } catch (Exception ex) {
            ErrorLogger.logException(ex);
        }
    }

    protected abstract Fragment createRootFragment();

    protected int getLayoutId() {
        return R.layout.activity_singlepane_empty;
    }

    @Override
    protected String getScreenName() {
        // Supplies the name used in BaseActivity's session log: the top BaseFragment's title, or
        // the fixed default name otherwise.
        return (getCurrentFragment() instanceof BaseFragment) ? ((BaseFragment) getCurrentFragment())
                .getTitle() : "AtHome";
    }

    @Override
    protected void onResume() {
        super.onResume();
        cancelNotification();
    }

    @Override
    protected void onPause() {
        super.onPause();
        scheduleNotification();
    }

    void scheduleNotification() {
        // Removing before posting keeps at most one pending run of the static task, timed from
        // whichever activity paused last.
        TaxPrepMobileApplication.removeCallbacks(notificationTask);
        TaxPrepMobileApplication.postDelayed(notificationTask, 12000);
    }

    void cancelNotification() {
        TaxPrepMobileApplication.removeCallbacks(notificationTask);
    }

    static Runnable notificationTask = new LateSignInNotification();

}
