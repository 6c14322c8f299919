/*
 * Dialog button handler that records a federal-only filing choice and then leaves for the
 * dashboard. It saves FILEFEDONLY through ServiceFacade, marks the choice in app data, closes the
 * dialog, opens the dashboard and finishes the host activity.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.state;

import android.app.Activity;
import android.content.DialogInterface;

import com.fentafen.AtHome_1040EZ.AppState;
import com.fentafen.AtHome_1040EZ.ErrorLogger;
import com.fentafen.AtHome_1040EZ.filing.ServiceFacade;
import com.fentafen.AtHome_1040EZ.util.AppUtils;

class FileFedOnlyClickListener implements DialogInterface.OnClickListener
{
     final StateUnavailableFragment fragment;

    FileFedOnlyClickListener(StateUnavailableFragment _fragment, Activity _activity)
    {
        fragment=_fragment;
        activity = _activity;
    }
    private final Activity  activity;



    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // Any exception is only logged, and the steps after the failing one are skipped, so the
        // activity may stay open.
        try
        {

            // The save uses the fragment's activity, while the navigation below uses the activity
            // passed to the constructor.
            ServiceFacade.saveIfChanged(fragment.getActivity(), "FILEFEDONLY","true" );
            AppState.getInstance().getAppData().getAnswerStore().setFileFedOnly("1");

            dialog.cancel();
            boolean isLateSignInT = AppUtils.getBooleanPref("lateSignIn", false);
            AppUtils.startDashboard(activity,isLateSignInT);
            activity.finish();
        }

        catch(Exception ex){ErrorLogger.logException( ex);}
    }

}
