/*
 * Click handler for the continue-without-state text on StateUnavailableFragment. It opens the
 * fragment's confirmation dialog with the current activity and logs any failure instead of letting
 * it escape the click.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.state;

import android.view.View;

import com.fentafen.AtHome_1040EZ.ErrorLogger;

class ContinueWithoutStateListener implements View.OnClickListener {

    final StateUnavailableFragment fragment;

    ContinueWithoutStateListener(StateUnavailableFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        try {
            fragment.showConfirmFinishDialog(fragment.getActivity());
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }
}
