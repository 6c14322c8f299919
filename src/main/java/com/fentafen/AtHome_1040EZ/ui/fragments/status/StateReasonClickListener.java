/*
 * Shows an alert with the reason a state return was rejected, taken from the third element of that
 * state's TextTriple.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.status;

import android.view.View;
import android.view.View.OnClickListener;

import com.fentafen.AtHome_1040EZ.AppState;
import com.fentafen.AtHome_1040EZ.R;
import com.fentafen.AtHome_1040EZ.type.TextTriple;
import com.fentafen.AtHome_1040EZ.util.AppUtils;

class StateReasonClickListener implements OnClickListener {

    private final TextTriple state;
    private final String stateCode;
    final StatusPagerAdapter adapter;

    StateReasonClickListener(StatusPagerAdapter adapter, TextTriple state, String code) {
        this.adapter = adapter;
        this.state = state;
        this.stateCode = code;
    }

    @Override
    public void onClick(View v) {
        String message = state.getThird();
        // An empty reason falls back to the state_temporary_message string, with its {stateName}
        // placeholder filled from the app data's state name for stateCode.
        if (AppUtils.isEmpty(message)) {
            message = adapter.statusFragment.getString(R.string.state_temporary_message).replace("{stateName}",
                    AppState.getInstance().getAppData().getStateName(stateCode));
        }
        AppUtils.showAlertDialog(adapter.statusFragment.getString(R.string.state_reason), message, adapter.statusFragment.getActivity());
    }
}
