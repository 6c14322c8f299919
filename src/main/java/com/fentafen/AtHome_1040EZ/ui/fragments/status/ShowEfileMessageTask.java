/*
 * Delayed task that calls RateAppHelper.show for the fragment's activity; it is posted one second
 * after creation when the user arrives from e-filing.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.status;

import com.fentafen.AtHome_1040EZ.util.RateAppHelper;

class ShowEfileMessageTask implements Runnable
{


    final StatusOfReturnFragment fragment;

    ShowEfileMessageTask(StatusOfReturnFragment _fragment)
    {
        fragment=_fragment;
    }

    @Override
    public void run()
    {
         RateAppHelper.show(fragment.getActivity(), true);
    }
}
