/*
 * Shows the state's additional-questions form and, once it is submitted, either sends the user to
 * the disqualification screen or marks the state as done and leaves for the dashboard. onCreate
 * reads the runCalcs flag from the launching intent. onCreateView builds the form name from
 * StateConfig.stateQualifications and the state name, then loads the form. saveForm commits the
 * answers and picks the exit path. When runCalcs is set, that exit goes through StateGatingTask on
 * a background thread, which posts GatingFinishTask or GatingErrorTask back.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.state;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fentafen.AtHome_1040EZ.AnalyticsTracker;
import com.fentafen.AtHome_1040EZ.AppState;
import com.fentafen.AtHome_1040EZ.R;
import com.fentafen.AtHome_1040EZ.filing.TaxReturnHelper;
import com.fentafen.AtHome_1040EZ.type.StateConfig;
import com.fentafen.AtHome_1040EZ.ui.FieldEventCallback;
import com.fentafen.AtHome_1040EZ.ui.FormHelper;
import com.fentafen.AtHome_1040EZ.ui.fragments.baseutil.BaseFormFragment;
import com.fentafen.AtHome_1040EZ.ui.fragments.createaccount.DisqualificationFragment;
import com.fentafen.AtHome_1040EZ.ui.phone.BlockActivity;
import com.fentafen.AtHome_1040EZ.util.AppUtils;

public class StateGatingFragment extends BaseFormFragment {

    /**
     * Set only from the launching intent's runCalcs extra. It stays false when there is no
     * activity, no extras or no such key.
     */
    private boolean runCalcs = false;
    private FieldEventCallback gatingListener = new GatingNoOpListener(this);

    @Override
    public String getTitle() {
        return "StateGatingFragment";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsTracker.trackPage("state",
                new StringBuilder(String.valueOf(TaxReturnHelper.getFilingState())).append(":additional questions")
                .toString());
        if (getActivity() != null) {
            Bundle extras = getActivity().getIntent().getExtras();
            if (extras != null) {
                runCalcs = extras.getBoolean("runCalcs", false);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppState.getInstance().getAppData().refresh();
        rootView = inflater.inflate(R.layout.fragment_form_container, container, false);
        // The name is built in two passes: first the formData replacements, then every {stateName}
        // token is replaced with the name looked up for the filing state code.
        formName = AppUtils.applyReplacements(StateConfig.stateQualifications, formData);
        String stateCode = TaxReturnHelper.getFilingState();
        String stateName = AppState.getInstance().getAppData().getStateName(stateCode);
        formName = formName.replace("{stateName}", stateName);
        loadForm();
        attachScrollListener();
        return rootView;
    }

    @Override
    protected FieldEventCallback getFormModel() {
        return gatingListener;
    }

    @Override
    protected void saveForm() {
        // Answers are committed and the filing state is saved before either exit path, so both the
        // disqualification route and the dashboard route leave with the form stored.
        formController.loadSections();
        TaxReturnHelper.saveFilingState();
        AnalyticsTracker.trackStateComplete();
        String reason = FormHelper.describeSections(formController);
        // A non-empty reason means the answers disqualify the user. The same text is sent as both
        // the reason extra and the omniture_tacking extra.
        if (!AppUtils.isEmpty(reason)) {
            startActivity(new Intent(getActivity(), BlockActivity.class)
                    .putExtra("classname", DisqualificationFragment.class.getName()).putExtra("omniture_tacking", reason)
                    .putExtra("reason", reason).putExtra("calledFrom", "state"));
        } else {
            AppState.getInstance().getAppData().getAnswerStore().setStateStatus("1");
            if (runCalcs) {
                showLoading();
                // The calculation and upload run off the main thread, and StateGatingTask posts
                // its result back to hide the loader and navigate.
                new Thread(stateCheckTask).start();
            } else {
                boolean lateSignIn = AppUtils.getBooleanPref("lateSignIn", false);
                AppUtils.startDashboard(getActivity(), lateSignIn);
                getActivity().finish();
            }
        }
    }

    /**
     * The task is built with this fragment and reads the fragment's activity only when it runs,
     * not when it is created.
     */
    final Runnable stateCheckTask = new StateGatingTask(this);

}
