/*
 * Handles a tap on the terms agreement checkbox. It records the agreement for analytics. When a
 * network is available, it shows the fragment's loading state and starts one of the fragment's
 * tasks on a new thread. Without a network it shows a connection-lost alert instead.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.createaccount;

import android.view.View;

import com.fentafen.AtHome_1040EZ.AnalyticsTracker;
import com.fentafen.AtHome_1040EZ.R;
import com.fentafen.AtHome_1040EZ.util.AppUtils;

class AgreementClickListener implements View.OnClickListener
{
    final TermsAndConditionsFragment fragment;

    AgreementClickListener(TermsAndConditionsFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v)
    {
        AnalyticsTracker.trackEulaAgreement();

        if (AppUtils.isNetworkAvailable(fragment.getActivity()))
        {
            fragment.showLoading();
            // lateSignIn is checked first, so when both flags are set only the late sign-in task
            // runs.
            if (fragment.lateSignIn)
            {
                Thread runner = new Thread(fragment.lateSignInTask);
                runner.start();
            } else if (fragment.forceEULA)
            {
                Thread runner = new Thread(fragment.forceEulaTask);
                runner.start();
            }
        } else
        {
            AppUtils.showAlertDialog(fragment.getString(R.string.error_text), fragment.getString(R.string.error_connection_lost_text), fragment.getActivity());
        }
    }
}
