/*
 * Shows a screen explaining that the user cannot finish. It includes an optional reason from the
 * launching intent and a save-and-continue button handled by DisqualificationClickListener. Intent
 * extras also supply an analytics tag and the section the screen was called from, which is used
 * when the page view is recorded.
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

public class DisqualificationFragment extends BaseFragment
{
    String omnitureTag;
    private String reason;
    /**
     * Analytics section used when the intent has no calledFrom extra.
     */
    private String calledFrom = "personalinfo";
    final Runnable continueRunnable = new DisqualificationTask(this);

    @Override
    public String getTitle()
    {
        return "DisqualificationFragment";
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Bundle bundle = getActivity().getIntent().getExtras();
        if (bundle != null)
        {
            // The key is read exactly as spelled; a missing extra leaves omnitureTag null.
            omnitureTag = bundle.getString("omniture_tacking");
            reason = bundle.getString("reason");
            String origin = bundle.getString("calledFrom");
            if (origin != null)
            {
                calledFrom = origin;
            }
        }
        // The page is tracked even when the intent had no extras, using the default section.
        AnalyticsTracker.trackPage(calledFrom, "disqualification");
    }

    @Override
    public void configureActionBar(BaseActivity activity)
    {
        // Sets only the logo and an empty title; the base action bar setup is not called here.
        activity.getActionBarHelper().setLogo(R.drawable.signin_new_logo);
        activity.getActionBarHelper().setTitle("");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle)
    {
        View rootView = inflater.inflate(R.layout.fragment_new_disqualification_part1, container, false);
        TextView titleText = (TextView) rootView.findViewById(R.id.disqualification_title_text);
        titleText.setTypeface(AppUtils.getBoldFont());

        TextView reasonsText = (TextView) rootView.findViewById(R.id.disqualification_reasons_text);
        reasonsText.setTypeface(AppUtils.getBoldFont());

        TextView reasonsText1 = (TextView) rootView.findViewById(R.id.disqualification_reasons_text_1);
        reasonsText1.setTypeface(AppUtils.getBoldFont());
        reasonsText1.setText(AppUtils.getStringResource("DisqualifyCantFinish"));
        TextView reasonsText2 = (TextView) rootView.findViewById(R.id.disqualification_reasons_text_2);
        reasonsText2.setTypeface(AppUtils.getBoldFont());
        reasonsText2.setText(AppUtils.getStringResource("DisqualifyFooter"));
        // The reason replaces the heading text only when it is non-empty; otherwise the layout's
        // own text stays.
        if (AppUtils.isEmpty(reason) == false)
        {
            reasonsText.setText(reason);
        }

        TextView txtSaveContinue = (TextView) rootView.findViewById(R.id.txt_disqualification_save_continue);
        txtSaveContinue.setTypeface(AppUtils.getRegularFont());
        txtSaveContinue.setOnClickListener(new DisqualificationClickListener(this));
        return rootView;
    }
}
