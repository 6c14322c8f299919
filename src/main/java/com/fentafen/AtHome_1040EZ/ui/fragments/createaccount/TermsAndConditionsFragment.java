/*
 * Shows the terms and conditions screen, with links to the program agreement and privacy policy
 * and an agreement checkbox. Launch flags from the intent decide what accepting does:
 * AgreementClickListener reads lateSignIn and forceEULA and runs lateSignInTask or forceEulaTask
 * on a new thread. The fromWelcome flag decides whether back is handled here.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.createaccount;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fentafen.AtHome_1040EZ.AnalyticsTracker;
import com.fentafen.AtHome_1040EZ.R;
import com.fentafen.AtHome_1040EZ.ui.fragments.baseutil.BaseFragment;
import com.fentafen.AtHome_1040EZ.util.AppUtils;
import com.fentafen.AtHome_1040EZ.util.BaseActivity;

public class TermsAndConditionsFragment extends BaseFragment
{
    String pendingText;
    boolean isLocked = false;
    /**
     * Defaults to true and keeps that value unless the intent says otherwise; isLocked likewise
     * defaults to false.
     */
    boolean isEzUser = true;
    boolean lateSignIn = false;
    boolean forceEULA = false;
    boolean noNetwork = false;
    private boolean fromWelcome = false;
    String title = "";

    /**
     * Each task holds this fragment so it can reach the fragment's state from another thread.
     */
    Runnable forceEulaTask = new EulaAcceptTask(this);

    Runnable lateSignInTask = new SaveTermsTask(this);
    Runnable acceptTask = new SaveEmailTask(this);
    Runnable declineTask = new NetworkCheckTask(this);

    @Override
    public String getTitle()
    {
        return "TermsAndConditionsFragment";
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Flags are read only while attached to an activity; with no intent extras they keep their
        // field defaults.
        if (getActivity() != null)
        {
            AnalyticsTracker.trackPage("welcome", "terms and conditions");
            Bundle bundle = getActivity().getIntent().getExtras();
            if (bundle != null)
            {
                // getBoolean without a default yields false for a missing key.
                lateSignIn = bundle.getBoolean("lateSignIn");
                forceEULA = bundle.getBoolean("forceEULA");
                fromWelcome = bundle.getBoolean("fromWelcome");
                isLocked = bundle.getBoolean("isLocked", false);
                isEzUser = bundle.getBoolean("isEzUser", true);
            }
        }
    }

    @Override
    public void configureActionBar(BaseActivity activity)
    {
        activity.getActionBarHelper().setTitle(R.string.terms_and_conditions_text);
        super.configureActionBar(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle)
    {
        View rootView = inflater.inflate(R.layout.fragment_terms_and_conditions, container, false);
        TextView agreement = (TextView) rootView.findViewById(R.id.terms_and_conditions_agreement);
        agreement.setTypeface(AppUtils.getRegularFont());
        TextView taxProgram = (TextView) rootView.findViewById(R.id.tax_program_agreement);
        taxProgram.setTypeface(AppUtils.getRegularFont());
        taxProgram.setOnClickListener(new EulaLinkClickListener(this));
        TextView privacy = (TextView) rootView.findViewById(R.id.privacy_policy);
        privacy.setTypeface(AppUtils.getRegularFont());
        privacy.setOnClickListener(new PrivacyLinkClickListener(this));
        CheckBox agree = (CheckBox) rootView.findViewById(R.id.checkbox_terms_and_conditions_agreement);
        agree.setTypeface(AppUtils.getRegularFont());
        agree.setOnClickListener(new AgreementClickListener(this));
        return rootView;
    }

    @Override
    public boolean handleBackPressed()
    {
        boolean result = false;
        // Back is handled here only when the screen was opened from the welcome flow. The welcome
        // activity is restarted and this one finished; otherwise false is returned.
        if (fromWelcome)
        {
            AppUtils.startWelcomeActivity(getActivity(), false, false, null);
            getActivity().finish();
            result = true;
        }
        return result;
    }
}
