/*
 * Posted by StateFinishTask after a success. It hides the loader, opens StateGatingFragment in a
 * new BlockActivity and sets needsRefresh on StateFragment.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.state;

import android.content.Intent;

import com.fentafen.AtHome_1040EZ.ErrorLogger;
import com.fentafen.AtHome_1040EZ.ui.phone.BlockActivity;

class StateFinishRedirect implements Runnable {

    final StateFinishTask task;
    StateFinishRedirect(StateFinishTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        try {
            task.fragment.hideLoading();
            task.fragment.startActivity(new Intent(task.fragment.getActivity(), BlockActivity.class).putExtra("classname", StateGatingFragment.class.getName()));
            // An exception from startActivity skips this flag, because both sit in the same try.
            task.fragment.needsRefresh = true;
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }
}
