/*
 * Delayed task that shows an untitled alert saying the client has not e-filed; it is posted when
 * the status matches none of Rejected, Pending or Accepted.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.status;

import com.fentafen.AtHome_1040EZ.R;
import com.fentafen.AtHome_1040EZ.util.AppUtils;

class ShowNotEfiledAlertTask implements Runnable
{


    final StatusOfReturnFragment fragment;

    ShowNotEfiledAlertTask(StatusOfReturnFragment _fragment)
    {
        fragment=_fragment;
    }

    @Override
    public void run()
    {
        if (!fragment.isAdded())
        {
            return;
        }
        AppUtils.showAlertDialog(null, fragment.getString(R.string.client_has_not_efiled), fragment.getActivity());

    }
}
