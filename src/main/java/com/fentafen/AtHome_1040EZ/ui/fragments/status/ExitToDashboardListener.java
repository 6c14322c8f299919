/*
 * Click handler that opens the dashboard with the flag false and finishes the current activity, so
 * back does not return to this status screen.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.status;

import android.view.View;

import com.fentafen.AtHome_1040EZ.util.AppUtils;

class ExitToDashboardListener implements View.OnClickListener
{


     final StatusOfReturnFragment fragment;

        ExitToDashboardListener(StatusOfReturnFragment _fragment)
        {
            fragment=_fragment;
        }

        @Override
        public void onClick(View v)
        {
            AppUtils.startDashboard(fragment.getActivity(), false);
            fragment.getActivity().finish();
        }
}
