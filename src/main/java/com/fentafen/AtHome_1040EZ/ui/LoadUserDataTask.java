/*
 * Loads the user's profile and then the settings through ConfigLoader with the login fragment's
 * activity, and stores both in the shared AppState singleton. Failures are only logged, with no
 * callback to the fragment.
 */
package com.fentafen.AtHome_1040EZ.ui;

import com.fentafen.AtHome_1040EZ.AppState;
import com.fentafen.AtHome_1040EZ.ErrorLogger;
import com.fentafen.AtHome_1040EZ.filing.ConfigLoader;

class LoadUserDataTask implements Runnable {

    final LoginFragment fragment;

    LoadUserDataTask(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        try {
            AppState.getInstance().setProfile(
                    ConfigLoader.loadConfig(fragment
                            .getActivity()));
            
            // Reached only if the profile load did not throw; an exception there skips the
            // settings load.
            AppState.getInstance().setSettings(
                    ConfigLoader.loadSettings(fragment
                            .getActivity()));
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
