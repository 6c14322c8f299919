/*
 * Click handler set by canViewPdf for an accepted refund; it shows the leave-app dialog pointing
 * at the IRS website rather than opening the site directly.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.status;

import android.view.View;

import com.fentafen.AtHome_1040EZ.util.AppUtils;

class OpenIrsListener implements View.OnClickListener
{

     final StatusOfReturnFragment fragment;

        OpenIrsListener(StatusOfReturnFragment _fragment)
        {
            fragment=_fragment;

        }

        @Override
        public void onClick(View v)
        {
            AppUtils.showLeaveAppDialog("http://www.irs.gov/", fragment.getActivity());
        }
    }
