/*
 * Click handler for the alert-me text on StateUnavailableFragment. It shows the
 * confirm_finish_wait message with the filing state's name and passes ConfirmWaitTask as the
 * dialog callback, which sends the user to the dashboard.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.state;

import android.view.View;

import com.fentafen.AtHome_1040EZ.AppState;
import com.fentafen.AtHome_1040EZ.ErrorLogger;
import com.fentafen.AtHome_1040EZ.filing.TaxReturnHelper;
import com.fentafen.AtHome_1040EZ.util.AppUtils;

class AlertWhenAvailableListener implements View.OnClickListener {

    final StateUnavailableFragment fragment;

    AlertWhenAvailableListener(StateUnavailableFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        try {
            // The state name is looked up again here, not taken from the fragment's field, so this
            // works even before that field is set.
            String stateCode = TaxReturnHelper.getFilingState();
            String stateName = AppState.getInstance().getAppData().getStateName(stateCode);
            String msg = AppUtils.getStringResource("confirm_finish_wait").replace("{stateName}", stateName);
            AppUtils.showAlertDialogWithCallback(null, msg, fragment.getActivity(), new ConfirmWaitTask(this));
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }

    }
}
