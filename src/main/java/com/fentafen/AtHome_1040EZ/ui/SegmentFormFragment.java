/*
 * Hosts either the question form of one segment or a markup page inside an activity, with the
 * intent extras choosing the mode. onCreateView renders markup or asks FormHelper to show the
 * current question and keeps the Segment it returns. A non-null segment is what switches the done
 * button, back handling and onDestroyView into form mode. Pressing done runs finishSegment, which
 * validates, applies Box 12 pair checks, copies enabled fields of active rows into the model, and
 * then either shows a health coverage dialog or finishes with RESULT_OK.
 */
package com.fentafen.AtHome_1040EZ.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.fentafen.AtHome_1040EZ.AnalyticsTracker;
import com.fentafen.AtHome_1040EZ.AppState;
import com.fentafen.AtHome_1040EZ.ErrorLogger;
import com.fentafen.AtHome_1040EZ.R;
import com.fentafen.AtHome_1040EZ.filing.ServiceFacade;
import com.fentafen.AtHome_1040EZ.filing.TaxReturnHelper;
import com.fentafen.AtHome_1040EZ.type.FormField;
import com.fentafen.AtHome_1040EZ.type.FormSection;
import com.fentafen.AtHome_1040EZ.type.Segment;
import com.fentafen.AtHome_1040EZ.ui.fragments.baseutil.BaseFragment;
import com.fentafen.AtHome_1040EZ.util.AppUtils;
import com.fentafen.AtHome_1040EZ.util.BaseActivity;

import java.util.ArrayList;

/*************************************
 * Fragment hosting the form of a single segment.
 *************************************/
public class SegmentFormFragment extends BaseFragment {
    /**
     * Non-null only when a question form was shown; null means markup mode, where the done action
     * just closes the activity.
     */
    private Segment segment;
    /**
     * Page name passed to analytics; when absent, no page view is tracked.
     */
    private String calledFrom;
    /**
     * Read from the extras, then replaced by the action bar title when calledFrom is set.
     * finishSegment compares it with "box 12" to decide whether the pair checks run.
     */
    private String title;

    @Override
    public String getTitle() {
        return "SegmentFormFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Markup mode stays off unless the extras explicitly set showmarkup to true.
        boolean showMarkup = false;
        rootView = inflater.inflate(R.layout.fragment_form_container, container,
                false);
        try {
            if (getActivity() != null) {
                Bundle extras = getActivity().getIntent().getExtras();
                if (extras != null) {
                    showMarkup = extras.getBoolean("showmarkup", false);
                    calledFrom = extras.getString("calledFrom");
                    title = extras.getString("title");
                }
                if (showMarkup) {
                    // Only markup mode applies the extra title to the action bar; question mode
                    // leaves the action bar title alone here.
                    if (title != null
                            && getActivity() instanceof BaseActivity) {
                        ((BaseActivity) getActivity()).getActionBarHelper()
                                .setTitle(title);
                    }
                    FormHelper.renderMarkup(rootView);
                } else {
                    segment = FormHelper.showQuestion(rootView);
                }
            }
            // When calledFrom is present, the title is reread from the action bar so analytics
            // records the title on screen. That same value is what the Box 12 check later
            // compares.
            if (calledFrom != null) {
                if (getActivity() instanceof BaseActivity) {
                    title = ((BaseActivity) getActivity()).getActionBarHelper()
                            .getTitle().toString();
                }
                AnalyticsTracker.trackPage(calledFrom, title);
            }
            attachScrollListener();
        } catch (Exception ex) {
            ErrorLogger.logException(ex);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Pops only when showQuestion returned a segment, so pops stay matched to the question
        // shows that produced one.
        if (segment != null) {
            FormHelper.popQuestion();
        }
        super.onDestroyView();
    }

    @Override
    public boolean handleBackPressed() {
        // Going back refreshes the segment rows and hides error banners. Returning false reports
        // the back press as not consumed.
        if (segment != null) {
            segment.update();
        }
        ErrorBanner.hideErrors(rootView);
        return false;
    }

    @Override
    public boolean createOptionsMenu(Menu menu) {
        try {
            if (getActivity() != null) {
                // add the menu options for this activity
                getActivity().getMenuInflater().inflate(R.menu.menu_done, menu);
                MenuItem backButton = menu
                        .findItem(R.id.menu_done);
                // Without a segment the done item reads back, matching onOptionsItemSelected,
                // which then only finishes the activity.
                if (segment == null) {
                    backButton.setTitle(R.string.back_text);
                }
            }
        } catch (Exception ex) {
            ErrorLogger.logException(ex);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case R.id.menu_done:
            if (segment != null) {
                finishSegment();
            } else {
                getActivity().finish();
            }
            break;
        }
        // Returns true for every item, so ids other than menu_done are also reported as handled.
        return true;
    }

    /**
     * True when code and amount are both filled or both empty, false when exactly one is filled.
     * For example, code "D" with amount "" fails, while "" with "" passes.
     */
    private boolean isPairValid(String code, String amount) {
        boolean valid = false;
        if (!AppUtils.isEmpty(code)) {
            if (!AppUtils.isEmpty(amount)) {
                valid = true;
            }
        } else {
            if (!AppUtils.isEmpty(amount)) {
                if (!AppUtils.isEmpty(code)) {
                    valid = true;
                }
            } else {
                valid = true;
            }
        }
        return valid;
    }

    private void finishSegment() {
        try {
            // Validation runs before any field is copied into the model, so a form with errors
            // leaves the model unchanged.
            FormValidator _formValidation = new FormValidator(this.segment);

            ArrayList<ErrorBanner> errors = new ArrayList<ErrorBanner>();

            FormHelper.hideKeyboard(getActivity(), getActivity()
                    .getCurrentFocus());
            _formValidation.validateSelf(errors);

            // Pair checks apply only when the title equals "box 12" ignoring case. The else-if
            // chain stops at the first failing pair among A to D, so at most one banner is added
            // even when several pairs are incomplete.
            if (!AppUtils.isEmpty(title)
                    && title.equalsIgnoreCase("box 12")) {
                if (!isPairValid(FormHelper.getFieldValue("box12CodeA"),
                        FormHelper.getFieldValue("box12AmountA"))) {
                    errors.add(new ErrorBanner(AppUtils
                            .getStringResource("box12LetterCodeAndAmount")));
                } else if (!isPairValid(
                        FormHelper.getFieldValue("box12CodeB"),
                        FormHelper.getFieldValue("box12AmountB"))) {
                    errors.add(new ErrorBanner(AppUtils
                            .getStringResource("box12LetterCodeAndAmount")));
                } else if (!isPairValid(
                        FormHelper.getFieldValue("box12CodeC"),
                        FormHelper.getFieldValue("box12AmountC"))) {
                    errors.add(new ErrorBanner(AppUtils
                            .getStringResource("box12LetterCodeAndAmount")));
                } else if (!isPairValid(
                        FormHelper.getFieldValue("box12CodeD"),
                        FormHelper.getFieldValue("box12AmountD"))) {
                    errors.add(new ErrorBanner(AppUtils
                            .getStringResource("box12LetterCodeAndAmount")));
                }

            }

            // The model is updated only with no errors at all; otherwise the collected banners are
            // shown and the activity stays open.
            if (errors.size() == 0) {
                // update the model from the enabled fields of the active rows
                for (int i = 0; i < this.segment.getRows().size(); i++) {
                    FormSection row = (FormSection) this.segment.getRows()
                            .get(i);
                    if (row.isActive()) {
                        for (int j = 0; j < row.getInputs().size(); j++) {
                            FormField field = (FormField) row.getInputs()
                                    .get(j);
                            if (field.isEnabled()) {
                                field.updateFromView(true);
                            }
                        }
                    }
                }

                // A segment marked with a label error has the mark cleared now that it passes. The
                // shared saved-error count drops by one if any errors remain saved.
                if (this.segment.isLabelMarked()) {
                    this.segment.clearLabelError();

                    if (ErrorBanner.hasSavedErrors()) {
                        ErrorBanner.decrementSavedErrorCount();
                    }
                }

                ErrorBanner.hideErrors(rootView);

                boolean finishOnOK;
                // Only the segment with id taxpayerHealthInsSegment can end with a dialog; every
                // other segment finishes at once.
                if (!AppUtils.isEmpty(this.segment.getId())
                        && this.segment.getId().equals(
                                "taxpayerHealthInsSegment")) {
                    String CompleteCoverage = AppState.getInstance().getAppData().getAnswerStore().getValue("FD/FDACA/COMPLETECOVERAGE");
                    boolean completeCoverage = CompleteCoverage.equals("1");
                    FormField tpInsSrcField = FormHelper.getField("tpInsuranceSource");

                    // When COMPLETECOVERAGE is "1" and the insurance source field exists with a
                    // value other than "1", TAXPAYERREQUIRES1095A is saved as false and the dialog
                    // follows. Otherwise it is saved as true and the activity finishes directly,
                    // including when tpInsuranceSource is not found.
                    if (completeCoverage
                            && tpInsSrcField != null && !tpInsSrcField.getValue().equals("1")) {
                        ServiceFacade.saveIfChanged(getActivity(), "TAXPAYERREQUIRES1095A", "false");
                        finishOnOK = true;
                    } else {
                        ServiceFacade.saveIfChanged(getActivity(), "TAXPAYERREQUIRES1095A", "true");
                        finishOnOK = false;
                    }
                } else {
                    finishOnOK = false;
                }

                if (finishOnOK) {
                    String message;
                    String filingStatus = TaxReturnHelper.getFilingStatusCode();
                    // Filing status "1" picks the tp text and any other status picks the mfj text.
                    // Both then have {currentTaxYear} and {spouse} replaced before being shown as
                    // HTML.
                    if (filingStatus.equals("1")) {
                        message = AppUtils
                                .getStringResource("tp_health_insurance_content");
                    } else {
                        message = AppUtils
                                .getStringResource("mfj_health_insurance_content");
                    }

                    message = message.replace("{currentTaxYear}", AppState
                            .getInstance().getSettings().getCurrentTaxYear());
                    String spouse = TaxReturnHelper.getDisplayName("spouse");
                    message = message.replace("{spouse}", spouse);

                    // The activity is not finished here; the dialog is handed a
                    // SegmentFormFinishTask built around this fragment as its callback.
                    AppUtils.showAlertDialogWithCallback(
                            getString(R.string.health_care_results),
                            Html.fromHtml(message), getActivity(), new SegmentFormFinishTask(this));
                } else {
                    // An empty result intent carrying RESULT_OK reports the segment as completed
                    // to the launching activity.
                    getActivity().setResult(Activity.RESULT_OK, new Intent());
                    getActivity().finish();
                }
            } else {
                ErrorBanner.showErrorList(errors, rootView);
            }
        } catch (Exception e) {
            // Any exception is logged and the screen stays open with no message.
            ErrorLogger.logException(e);
        }
    }
}
