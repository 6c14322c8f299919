/*
 * Shows a completion screen whose texts come from string resources, ending in a button wired to
 * OpenLoginClickListener. On creation it records a page view and starts TransitionCompleteRunnable
 * on a background thread to clear the filing session. The screen therefore does not wait for that
 * work. Back returns to the welcome activity.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.createaccount;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fentafen.AtHome_1040EZ.AnalyticsTracker;
import com.fentafen.AtHome_1040EZ.R;
import com.fentafen.AtHome_1040EZ.ui.fragments.baseutil.BaseFragment;
import com.fentafen.AtHome_1040EZ.util.AppUtils;
import com.fentafen.AtHome_1040EZ.util.BaseActivity;

public class TransitionCompleteFragment extends BaseFragment
{

    @Override
    public String getTitle()
    {
        return "TransitionCompleteFragment";
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The session clear starts when the fragment is created, before any view exists.
        AnalyticsTracker.trackPage("income", "transitioncomplete");
        Thread tracker = new Thread(new TransitionCompleteRunnable(this));
        tracker.start();
    }

    @Override
    public boolean handleBackPressed()
    {
        // Back always reports handled and starts the welcome activity; unlike the login button, it
        // neither finishes this activity nor resets app data.
        AppUtils.startWelcomeActivity(getActivity(), false, false, null);
        return true;
    }

    @Override
    public void configureActionBar(BaseActivity activity)
    {
        activity.getActionBarHelper().setLogo(R.drawable.signin_new_logo);
        activity.getActionBarHelper().setTitle("");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle)
    {
        // Reuses the part-two layout together with its disqualification view ids.
        View rootView = inflater.inflate(R.layout.fragment_new_disqualification_part2, container, false);
        TextView titleText = (TextView) rootView.findViewById(R.id.disqualification_title_text);
        titleText.setTypeface(AppUtils.getBoldFont());

        TextView greatNewsText = (TextView) rootView.findViewById(R.id.disqualification_reasons_text_great_news);
        greatNewsText.setTypeface(AppUtils.getRegularFont());
        greatNewsText.setText(AppUtils.getStringResource("GreatNews"));
        TextView first2FilingText = (TextView) rootView.findViewById(R.id.disqualification_reasons_text_first);
        first2FilingText.setTypeface(AppUtils.getRegularFont());
        first2FilingText.setText(AppUtils.getStringResource("WeTransfered"));
        TextView reasonsText2 = (TextView) rootView.findViewById(R.id.disqualification_reasons_text_last);
        reasonsText2.setTypeface(AppUtils.getBoldFont());
        reasonsText2.setText(AppUtils.getStringResource("AfterFiledOnline"));
        TextView reasonsText3 = (TextView) rootView.findViewById(R.id.disqualification_reasons_text_steps);
        reasonsText3.setTypeface(AppUtils.getBoldFont());
        // Two resources are shown in one view, separated by a blank line.
        reasonsText3.setText(AppUtils.getStringResource("OpenEmail") + "\n\n" + AppUtils.getStringResource("LoginFentafen"));
        // The extra line is made visible only when the TransferEmail resource is non-empty.
        if (AppUtils.isEmpty(AppUtils.getStringResource("TransferEmail")) == false)
        {
            TextView reasonsText4 = (TextView) rootView.findViewById(R.id.disqualification_reasons_text_steps2);
            reasonsText4.setTypeface(AppUtils.getBoldFont());
            reasonsText4.setText(AppUtils.getStringResource("TransferEmail"));
            reasonsText4.setVisibility(View.VISIBLE);
        }
        TextView txtSaveContinue = (TextView) rootView.findViewById(R.id.txt_disqualification_save_continue);
        txtSaveContinue.setTypeface(AppUtils.getRegularFont());
        txtSaveContinue.setOnClickListener(new OpenLoginClickListener(this));
        return rootView;
    }


}
