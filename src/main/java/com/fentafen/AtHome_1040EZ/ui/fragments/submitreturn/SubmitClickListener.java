package com.fentafen.AtHome_1040EZ.ui.fragments.submitreturn;

import android.view.View;
import android.view.View.OnClickListener;

import com.fentafen.AtHome_1040EZ.R;
import com.fentafen.AtHome_1040EZ.util.AppUtils;

/**
 * Handles onClick for submit button on submit ereturn form
 *
 */
class SubmitClickListener implements OnClickListener {

    final SubmitReturnFragment fragment;

    SubmitClickListener(SubmitReturnFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {

        // Checks the network before starting the thread so no submission is attempted offline.
        if (AppUtils.isNetworkAvailable(fragment.getActivity())) {
            // The loading indicator is cleared by OpenStatusRunnable or ShowErrorRunnable when the
            // task finishes.
            fragment.showLoading();

            // invokes when the user clicks the "submit" button, to submit their electronic return
            new Thread(fragment.statusCheckTask).start();
            
        } else {
            AppUtils.showAlertDialog(fragment.getString(R.string.error_text), fragment.getString(R.string.error_connection_lost_text),
                    fragment.getActivity());
        }
    }
}
