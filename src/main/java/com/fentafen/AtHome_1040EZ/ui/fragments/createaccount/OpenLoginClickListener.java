/*
 * Handles the button on the completion screen. It clears app data and state configuration, returns
 * to the welcome screen and closes the current activity. It then opens the login registration page
 * in a browser.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.createaccount;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.fentafen.AtHome_1040EZ.AppState;
import com.fentafen.AtHome_1040EZ.type.StateConfig;
import com.fentafen.AtHome_1040EZ.util.AppUtils;

class OpenLoginClickListener implements View.OnClickListener
{
    final TransitionCompleteFragment fragment;

    OpenLoginClickListener(TransitionCompleteFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v)
    {
        AppState.getInstance().getAppData().reset();
        StateConfig.reset();
        AppUtils.startWelcomeActivity(fragment.getActivity(), false, false, null);
        fragment.getActivity().finish();
        try
        {
            // The %TAXYEAR% placeholder is replaced with the current tax year from settings before
            // the address is parsed.
            String callbackUrl = "https://login.taxprep.example/portal/login/LoginRegistration?PS=Y&TaxYear=%TAXYEAR%&TaxType=TCF"
                    .replace("%TAXYEAR%", AppState.getInstance().getSettings().getCurrentTaxYear());
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(callbackUrl));
            fragment.startActivity(browserIntent);

        } catch (Exception e)
        {
        }
    }
}
