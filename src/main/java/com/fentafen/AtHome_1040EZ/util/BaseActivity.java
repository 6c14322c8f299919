/*
 * Common base for the app's activities. onCreate registers a receiver for the close-all broadcast
 * and onDestroy removes it; onResume restores lifecycle data collection and may start a session
 * check. A private list keeps the fragments shown through showFragment, newest at index 0. Menu,
 * back-key and activity-result events go first to that top fragment when it is a BaseFragment,
 * with default handling when it declines. showFragment and popFragment must be used as a pair so
 * the list stays aligned with the FragmentManager back stack.
 */
package com.fentafen.AtHome_1040EZ.util;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;

import com.adobe.mobile.Config;
import com.fentafen.AtHome_1040EZ.AppState;
import com.fentafen.AtHome_1040EZ.ErrorLogger;
import com.fentafen.AtHome_1040EZ.R;
import com.fentafen.AtHome_1040EZ.TaxPrepMobileApplication;
import com.fentafen.AtHome_1040EZ.ui.fragments.baseutil.BaseFragment;

import java.util.ArrayList;

@SuppressWarnings("deprecation")
@SuppressLint("InlinedApi")
public abstract class BaseActivity extends ActionBarActivity {

    /**
     * One receiver per activity instance, registered in onCreate and unregistered in onDestroy.
     */
    BroadcastReceiver closeAllReceiver = new CloseAllReceiver(this);

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // don't allow running in debug
        if (ErrorLogger.isDebuggerAttached()) {
            finish();
            return;
        }

        // Set here and again in onResume, so AppUtils refers to whichever activity was created or
        // resumed last.
        AppUtils.setCurrentActivity(this);

        final Window window = getWindow();
        window.setFormat(PixelFormat.RGBA_8888);

        window.setBackgroundDrawable(null);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // requestFeature must run before any content is set, which is why it comes before
            // super.onCreate and any setContentView in subclasses.
            window.requestFeature(Window.FEATURE_ACTION_BAR);
        }

        super.onCreate(savedInstanceState);
        IntentFilter removeAppIntenFilter = new IntentFilter(
                "com.fentafen.AtHome_1040EZ.CLOSE_ALL_ACTIVITY");
        // Every activity that reaches this point listens for the same action string, so one
        // broadcast of it reaches all live instances.
        registerReceiver(closeAllReceiver, removeAppIntenFilter, Context.RECEIVER_NOT_EXPORTED);

    }

    protected abstract String getScreenName();

    @Override
    protected void onDestroy() {
        unregisterReceiver(closeAllReceiver);
        super.onDestroy();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onPause()
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Collection is paused here and restarted in onResume, keeping the two calls paired for
        // each visible activity.
        Config.pauseCollectingLifecycleData();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();
        AppUtils.setCurrentActivity(this);
        Config.collectLifecycleData();

        final long now = System.currentTimeMillis();
        // The session start time comes from AppState's app data; a value of zero or less counts as
        // no session and skips the check.
        final long start = AppState.getInstance().getAppData()
                .getSessionStartTime();
        if (start > 0) {
            final long diff = (now - start);
            if (ErrorLogger.debugEnabled) {
                Log.e(getScreenName(), "session length=" + diff);
            }
            // 2 * 60 * 1000 is 120000 ms, two minutes. Example: a start 150000 ms ago exceeds it
            // and starts the check, while one 90000 ms ago does not.
            if (diff > 2 * 60 * 1000) {
                // Runs on a new thread so the ServiceFacade call stays off the UI thread that
                // delivers onResume.
                new Thread(new SessionCheckRunnable(this)).start();
            }
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onStart()
     */
    @Override
    protected void onStart() {
        super.onStart();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onStop()
     */
    @Override
    protected void onStop() {
        super.onStop();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The top fragment gets the first chance to build the menu; true from it skips the
        // activity's default menu.
        if ((getCurrentFragment() instanceof BaseFragment)
                && ((BaseFragment) getCurrentFragment())
                        .createOptionsMenu(menu)) {
            return true;
        }
        return super.onCreateOptionsMenu(menu);
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if ((getCurrentFragment() instanceof BaseFragment)
                && ((BaseFragment) getCurrentFragment())
                        .onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * android.app.Activity#onActivityResult(int, int, android.content.Intent)
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        try {
            if (ErrorLogger.debugEnabled) {
                Log.d("iab", "onActivityResult(" + requestCode + ","
                        + resultCode + "," + data);
            }
            // Only the top fragment is told of the result. Any exception, including the one raised
            // when getCurrentFragment returns null, is logged rather than rethrown.
            getCurrentFragment().onActivityResult(requestCode, resultCode, data);
        } catch (Exception ex) {
            ErrorLogger.logException(ex);
        }
    }

    /**
     * Called when a key is pressed
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // back pressed
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A BaseFragment that handles back returns true and the key is consumed; otherwise the
            // key goes to the default handling.
            if ((getCurrentFragment() instanceof BaseFragment)
                    && ((BaseFragment) getCurrentFragment())
                            .handleBackPressed() == true) {
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Sets if the action bar should be visible
     *
     * @param visible
     */
    public void setActionBarVisible(boolean visible) {

        getSupportActionBar().setDisplayShowHomeEnabled(visible);
        getSupportActionBar().setDisplayUseLogoEnabled(visible);
    }

    /**
     * The support action bar, under the names the fragments call it by.
     */
    public ActionBar getTitleBar() {
        return getSupportActionBar();
    }

    public ActionBar getActionBarHelper() {
        return getSupportActionBar();
    }

    public ActionBar getCustomActionBar() {
        return getSupportActionBar();
    }

    /**
     * Ends this screen's flow: screens that listen for CLOSE_RELATED_ACTIVITY close, then this
     * activity finishes.
     */
    public void finishFlow() {
        sendBroadcast(new Intent("com.fentafen.AtHome_1040EZ.CLOSE_RELATED_ACTIVITY"));
        finish();
    }

    /**
     * Gets the current fragment we are displaying
     *
     * @return Fragment or null
     */
    public Fragment getCurrentFragment() {
        // Index 0 holds the most recently shown fragment; an empty list gives null.
        return (fragmentStack.size() > 0) ? fragmentStack.get(0) : null;
    }

    /**
     * Adds a fragment on top of the current one. It uses the Android
     * back-stack facility combined with a locally kept fragment stack.
     *
     * @param fragment
     */
    public void showFragment(Fragment fragment, String tag) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();

        // animate fragment
        if (fragmentStack.size() > 0) {
            // The first fragment appears without animation. Later ones slide in from the right
            // while the one below fades out, with fades used when the entry is popped.
            ft.setCustomAnimations(R.anim.slide_in_from_right,
                    android.R.anim.fade_out, android.R.anim.fade_in,
                    android.R.anim.fade_out);

        }
        ft.add(R.id.root_container, fragment, tag);

        // keep the previous fragment on the back stack and hide it
        if (fragmentStack.size() > 0) {
            // Only fragments added over an existing one go on the back stack, so the root fragment
            // never becomes a back-stack entry that a pop could remove.
            ft.addToBackStack(tag);
            // This must read the current fragment before the insert below; after it,
            // getCurrentFragment would return the fragment being shown and hide it.
            ft.hide(getCurrentFragment());
        }

        fragmentStack.add(0, fragment);

        // commit only schedules the transaction. The local list is already updated, so
        // getCurrentFragment returns the new fragment at once.
        ft.commit();

        // The action bar is configured at once, and the options-menu invalidation is posted
        // through TaxPrepMobileApplication to run 100 ms later.
        if (fragment instanceof BaseFragment) {
            ((BaseFragment) fragment).configureActionBar(this);
        }

        // invalidate the options menu after a short delay
        TaxPrepMobileApplication.postDelayed(new InvalidateMenuRunnable(this),
                100);

    }

    /**
     * Pops the current fragment
     *
     * @return boolean
     */
    public boolean popFragment() {
        FragmentManager manager = getSupportFragmentManager();
        boolean bRet = false;
        // is there a fragment to pop?
        int fragmentCount = manager.getBackStackEntryCount();
        // With only the root fragment shown, the back-stack count is 0, so nothing is popped and
        // false lets the caller fall back to other handling. Example: root then A gives the list
        // [A, root] and a count of 1; a pop leaves [root] and a count of 0.
        if (fragmentCount > 0) {
            // popBackStack is also asynchronous, so the local list is trimmed directly instead of
            // being read back from the manager.
            manager.popBackStack();

            // remove from stack
            if (fragmentStack.size() > 0) {
                fragmentStack.remove(0);
            }

            // let the now-current fragment configure the action bar
            if (getCurrentFragment() instanceof BaseFragment) {
                ((BaseFragment) getCurrentFragment())
                        .configureActionBar(this);
            }

            // make sure the action bar updates after an options menu change
            TaxPrepMobileApplication.postDelayed(new RefreshMenuRunnable(this),
                    100);
            bRet = true;
        }
        return bRet;
    }

    /**
     * Builds an argument bundle with uri and extras
     *
     * @param sourceIntent
     * @return Bundle
     */
    public static Bundle buildArguments(Intent sourceIntent) {
        // A null intent yields an empty bundle, so callers can always pass the result to
        // setArguments.
        Bundle bundle = new Bundle();

        if (sourceIntent != null) {

            // we are given a uri
            final Uri dataUri = sourceIntent.getData();
            if (dataUri != null) {
                // The data URI goes under "_uri"; extras are copied after it, so an extra with
                // that same key would replace it.
                bundle.putParcelable("_uri", dataUri);
            }

            // we also have a bundle of parameters
            final Bundle intentExtras = sourceIntent.getExtras();
            if (intentExtras != null) {
                bundle.putAll(intentExtras);
            }
        } // end if: sourceIntent is not null

        return bundle;
    }

    /**
     * Local mirror of the shown fragments, newest first, kept in step with the FragmentManager
     * only through showFragment and popFragment.
     */
    private ArrayList<Fragment> fragmentStack = new ArrayList<Fragment>();
}
