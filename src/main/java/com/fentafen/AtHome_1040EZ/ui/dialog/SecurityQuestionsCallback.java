/*
 * Receives the fetched security questions for ListQuestionsPickerFragment. It appends them to the
 * shared static list and localizes them, then ends the loading state on success or shows an error
 * alert on failure.
 */
package com.fentafen.AtHome_1040EZ.ui.dialog;

import com.fentafen.AtHome_1040EZ.ErrorLogger;
import com.fentafen.AtHome_1040EZ.R;
import com.fentafen.AtHome_1040EZ.util.AppUtils;
import com.fentafen.gua.account.GetSecurityQuestionsDelegate;
import com.fentafen.gua.errors.GUAError;
import com.fentafen.gua.networking.pusl.json.questions.SecurityQuestion;

import java.util.List;

class SecurityQuestionsCallback implements GetSecurityQuestionsDelegate {
    final ListQuestionsPickerFragment fragment;

    SecurityQuestionsCallback(ListQuestionsPickerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void securityQuestionsFound(final List<SecurityQuestion> questions) {
        // Appends rather than replaces, so the list holds exactly nine entries only when it was
        // empty and nine arrive. populateQuestionText localizes the texts only at exactly nine.
        ListQuestionsPickerFragment.questions.addAll(questions);
        this.fragment.populateQuestionText();
    }

    @Override
    public void callSucceeded() {
        fragment.hideLoading();
    }

    @Override
    public void callFailed(GUAError guaError) {
        try {
            fragment.hideLoading();
            // Failures such as a detached fragment's getString are logged.
            AppUtils.showAlertDialog(fragment.getString(R.string.error_text), fragment.getString(R.string.could_not_questions), fragment.getActivity());
        }
        catch(final Exception exception) {
            ErrorLogger.logException(exception);
        }
    }
}
