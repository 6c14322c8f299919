/*
 * Shows the state tax questions form. On Next, it validates the answers and sends the user either
 * to the disqualification screen or on to StateFragment. The form definition named StateQuestions
 * comes from the user's profile, and its placeholders, including {stateName}, are filled from a
 * replacement map before loading. Nothing is loaded when no profile exists, and any failure during
 * setup is logged, so the empty container is still returned.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.state;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fentafen.AtHome_1040EZ.AnalyticsTracker;
import com.fentafen.AtHome_1040EZ.AppState;
import com.fentafen.AtHome_1040EZ.ErrorLogger;
import com.fentafen.AtHome_1040EZ.R;
import com.fentafen.AtHome_1040EZ.filing.TaxReturnHelper;
import com.fentafen.AtHome_1040EZ.ui.ErrorBanner;
import com.fentafen.AtHome_1040EZ.ui.FieldEventCallback;
import com.fentafen.AtHome_1040EZ.ui.FormHelper;
import com.fentafen.AtHome_1040EZ.ui.FormValidator;
import com.fentafen.AtHome_1040EZ.ui.fragments.baseutil.BaseFormFragment;
import com.fentafen.AtHome_1040EZ.ui.fragments.createaccount.DisqualificationFragment;
import com.fentafen.AtHome_1040EZ.ui.phone.BlockActivity;
import com.fentafen.AtHome_1040EZ.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class StateQuestionsFragment extends BaseFormFragment {
    @Override
    protected FieldEventCallback getFormModel() {
        // Returns null, so this form has no field event callback of its own.
        return null;
    }

    @Override
    public String getTitle() {
        return "StateQuestionsFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AnalyticsTracker.trackPage("state",
                new StringBuilder(String.valueOf(TaxReturnHelper.getFilingState())).append(":state tax questions")
                .toString());
        this.rootView = inflater.inflate(R.layout.fragment_form_container, container, false);
        formTag = "StateQuestions";
        try {
            if (AppState.getInstance().getProfile() != null) {
                AppState.getInstance().getAppData().refresh();
                // The default replacement map gets an extra {stateName} entry for the filing
                // state's name before the definition text is rewritten.
                HashMap<String, String> replacements = FormHelper.buildDefaultReplacements();
                String stateCode = TaxReturnHelper.getFilingState();
                replacements.put("{stateName}", AppState.getInstance().getAppData().getStateName(stateCode));
                onFormReady();
                formName = AppState.getInstance().getProfile().getResourcePath("StateQuestions");
                formName = AppUtils.applyReplacements(formName, replacements);
                loadForm();
            }
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
        return this.rootView;
    }

    @Override
    protected String getDoneTitle() {
        // The done action is labelled with the next_text string, because saving here moves on to
        // StateFragment instead of ending the flow.
        return getString(R.string.next_text);
    }

    @Override
    protected void saveForm() {
        // Errors are collected into errorStrings. When validation fails, they are shown as a
        // banner list on rootView and nothing else happens, so the user stays on the form.
        FormValidator validator = new FormValidator(formController, null);
        ArrayList<ErrorBanner> errorStrings = new ArrayList<>();
        if (validator.validate(errorStrings)) {
            // The state start event is tracked only for a valid form, and before the
            // disqualification check.
            AnalyticsTracker.trackStateStart();
            String reason = FormHelper.describeSections(formController);
            // Routing matches StateGatingFragment: a non-empty reason opens
            // DisqualificationFragment, and otherwise the state status becomes "1" and
            // StateFragment opens. This activity is never finished here, so Back returns to the
            // questions.
            if (!AppUtils.isEmpty(reason)) {
                startActivity(new Intent(getActivity(), BlockActivity.class)
                        .putExtra("classname", DisqualificationFragment.class.getName()).putExtra("omniture_tacking", reason)
                        .putExtra("reason", reason).putExtra("calledFrom", "state"));
            } else {
                AppState.getInstance().getAppData().getAnswerStore().setStateStatus("1");
                startActivity(new Intent(getActivity(), BlockActivity.class)
                        .putExtra("classname", StateFragment.class.getName()));
            }
        } else {
            ErrorBanner.showErrorList(errorStrings, rootView);
        }
    }
}
