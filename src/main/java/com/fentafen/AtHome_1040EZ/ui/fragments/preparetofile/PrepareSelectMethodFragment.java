/*
 * Runs the payment-method step of filing: it reads the federal and state refund statuses ("owe",
 * "refund" or "zero") from TaxReturnHelper and lets the user choose between a check and a direct
 * bank option. onCreateView binds the views and calls refreshPaymentOptions, which sets the title,
 * texts and visible options, or switches to a zero-balance view, and restores any choice already
 * stored in the shared AnswerStore. The Done menu item calls submitSelection, which validates the
 * choice. A direct choice with bank details opens the pre-efile screen; a check choice or a zero
 * balance goes to saveAndSubmit. saveAndSubmit fills SSNs through fillSsnFields, writes
 * refund-method and payment-method keys, and starts submitRunnable on a new thread. The fields
 * isZeroBalance and depositComplete carry state between the refresh, result and submit paths.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.preparetofile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fentafen.AtHome_1040EZ.AnalyticsTracker;
import com.fentafen.AtHome_1040EZ.AppState;
import com.fentafen.AtHome_1040EZ.ErrorLogger;
import com.fentafen.AtHome_1040EZ.R;
import com.fentafen.AtHome_1040EZ.filing.TaxReturnHelper;
import com.fentafen.AtHome_1040EZ.type.AnswerStore;
import com.fentafen.AtHome_1040EZ.type.GroupRecord;
import com.fentafen.AtHome_1040EZ.type.StateConfig;
import com.fentafen.AtHome_1040EZ.ui.ErrorBanner;
import com.fentafen.AtHome_1040EZ.ui.FormHelper;
import com.fentafen.AtHome_1040EZ.ui.fragments.baseutil.BaseFragment;
import com.fentafen.AtHome_1040EZ.ui.phone.BlockActivity;
import com.fentafen.AtHome_1040EZ.util.AppUtils;
import com.fentafen.AtHome_1040EZ.util.BaseActivity;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Fragment for choosing how a balance is paid or a refund is received. Every action-bar title
 * change casts getActivity() to BaseActivity, so the host activity must be a BaseActivity.
 */
public class PrepareSelectMethodFragment extends BaseFragment {
    TextView ncTitle;
    private TextView methodContent;
    private TextView bankInfoTitle;
    private TextView zeroBalancePart1;
    private TextView zeroBalancePart2;
    RadioButton checkRadio;
    RadioButton directRadio;
    View checkLayout;
    private ImageView nyHelpIcon;

    TextView checkTitle;
    TextView checkContent;
    TextView checkGoto;
    TextView ncContent;
    TextView checkGotoNc;
    View bankWithdrawLayout;
    TextView withdrawInformation;

    /**
     * Set to true by refreshPaymentOptions only when no money moves on either return. While true,
     * the Done item reads "next" and submitSelection skips validation and goes straight to
     * saveAndSubmit.
     */
    boolean isZeroBalance = false;
    /**
     * Gates the direct option in submitSelection. It becomes true when onActivityResult gets an OK
     * result, or when refreshPaymentOptions finds stored account details. Nothing in this class
     * sets it back to false.
     */
    private boolean depositComplete = false;

    @Override
    public String getTitle() {
        return "PrepareSelectMethodFragment";
    }

    /**
     * Records the page view and resets the ErrorBanner counts before the menu is set up, so error
     * counting starts fresh for this screen.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsTracker.trackPage("filing", "method of payment");
        ErrorBanner.resetCounts();
        setHasOptionsMenu(true);
    }

    @Override
    public void configureActionBar(BaseActivity activity) {
        // Default title only. refreshPaymentOptions sets the title again from the refund statuses,
        // and uses a congratulations title when the balance is zero.
        activity.getSupportActionBar().setTitle(R.string.payment_method_title_0);
        super.configureActionBar(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Every view bound below is used by refreshPaymentOptions at the end of this method, so
        // all bindings must stay before that call.
        rootView = inflater.inflate(R.layout.fragment_prepare_select_method,container,false);

        methodContent = (TextView)rootView.findViewById(R.id.txt_prepare_to_file_method_content);
        methodContent.setTypeface(AppUtils.getTitleTypeface());

        this.checkTitle = (TextView)rootView.findViewById(R.id.txt_prepare_check_content_title);
        this.checkTitle.setTypeface(AppUtils.getTitleTypeface());
        this.checkContent = (TextView)rootView.findViewById(R.id.txt_prepare_check_content);
        this.checkContent.setTypeface(AppUtils.getBodyTypeface());
        this.ncTitle = (TextView)rootView.findViewById(R.id.txt_prepare_check_north_carolina_title);
        this.ncTitle.setTypeface(AppUtils.getTitleTypeface());
        this.ncContent = (TextView)rootView.findViewById(R.id.txt_prepare_check_north_carolina_content);
        this.ncContent.setTypeface(AppUtils.getBodyTypeface());
        this.bankInfoTitle = (TextView)rootView.findViewById(R.id.txt_prepare_check_bank_info_title);
        this.bankInfoTitle.setTypeface(AppUtils.getTitleTypeface());
        this.withdrawInformation = (TextView)rootView.findViewById(R.id.txt_withdraw_information);
        this.withdrawInformation.setTypeface(AppUtils.getBodyTypeface());
        this.checkGoto = (TextView)rootView.findViewById(R.id.txt_prepare_check_goto);
        this.checkGotoNc = (TextView)rootView.findViewById(R.id.txt_prepare_check_goto_dornc);
        this.checkGoto.setTypeface(AppUtils.getBodyTypeface());
        this.checkGotoNc.setTypeface(AppUtils.getBodyTypeface());

        this.checkLayout = rootView.findViewById(R.id.prepare_check_layout);
        this.bankWithdrawLayout = rootView.findViewById(R.id.layout_bankwithdraw);
        this.zeroBalanceLayout = rootView.findViewById(R.id.zerobalance_layout);
        this.zeroBalancePart1 = (TextView)rootView.findViewById(R.id.zerobalance_part1);
        this.zeroBalancePart1.setTypeface(AppUtils.getBodyTypeface());
        this.zeroBalancePart2 = (TextView)rootView.findViewById(R.id.zerobalance_part2);
        this.zeroBalancePart2.setTypeface(AppUtils.getBodyTypeface());

        this.checkRadio = (RadioButton)rootView.findViewById(R.id.radio_prepare_to_file_method_check);
        this.checkRadio.setTypeface(AppUtils.getBodyTypeface());
        this.checkRadio.setOnClickListener(new PaymentDetailsClickListener(this));
        this.directRadio = (RadioButton)rootView.findViewById(R.id.radio_prepare_to_file_method_direct);
        this.directRadio.setTypeface(AppUtils.getBodyTypeface());
        this.directRadio.setOnClickListener(new DirectPaymentClickListener(this));
        this.nyHelpIcon = (ImageView)this.rootView.findViewById(R.id.icon_ny_help);
        this.nyHelpIcon.setOnClickListener(new NyDebitHelpClickListener(this));
        // Only one of the two "go to" links gets a listener. The NC link is the one
        // refreshPaymentOptions shows when an NC return owes; every other state uses the generic
        // link.
        if(TaxReturnHelper.getFilingState().equalsIgnoreCase("NC")){
            this.checkGotoNc
                    .setOnClickListener(new DornCWebsiteClickListener(this));
        } else {
            this.checkGoto
                    .setOnClickListener(new CompanyWebsiteClickListener(this));
        }
        // A tap on this row is handled by OpenDirectFilingListener. onActivityResult is
        // where an OK result marks the row complete.
        this.rootView.findViewById(R.id.layout_deposit_information)
                .setOnClickListener(
                new OpenDirectFilingListener(this));
        // Runs after all views and listeners are in place, because it sets visibility, texts and
        // checked states on them.
        this.refreshPaymentOptions();
        return this.rootView;
    }

    @Override
    public boolean createOptionsMenu(Menu menu) {
        try {
            getActivity().getMenuInflater().inflate(R.menu.menu_done, menu);
            if (this.isZeroBalance) {
                MenuItem item = menu.findItem(R.id.menu_done);
                if (item != null) {
                    item.setTitle(getString(R.string.next_text));
                }
            }
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_done:
                submitSelection();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null)
            return;
        try {
            View depositInformationView = rootView.findViewById(R.id.layout_deposit_information);
            depositInformationView.findViewById(R.id.complete)
                    .setVisibility(View.VISIBLE);
            depositComplete = true;
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }

    /**
     * In the zero-balance case there is nothing to choose, so submission happens at once.
     * Otherwise the method validates the radios and routes by choice: check goes to saveAndSubmit,
     * and direct opens the pre-efile screen once bank details exist.
     */
    public void submitSelection() {
        if (this.isZeroBalance) {
            this.saveAndSubmit();
        } else {
            ArrayList<ErrorBanner> errors = new ArrayList<>();
            String stateStatus = TaxReturnHelper.getStateRefundStatus();
            String fedStatus = TaxReturnHelper.getFederalRefundStatus();
            // No radio is checked, so an error message is picked from the two statuses. Equal
            // statuses use that shared status. When one side is "zero", the other side decides;
            // for example, state "zero" and federal "owe" gives error_on_balance_due. A mix of
            // "owe" and "refund" gives error_on_no_selection.
            if (!this.checkRadio.isChecked()
                    && !this.directRadio.isChecked()) {
                // This first test is case-sensitive, unlike the others. When both statuses are
                // "zero", no message is added here, so the flow reaches the alert dialog at the
                // end of the method instead of the banner.
                if (stateStatus.equals(fedStatus)) {
                    if (fedStatus.equalsIgnoreCase("owe")) {
                        this.addItem(errors, this.getResources().getString(
                                R.string.error_on_balance_due));
                    } else if (fedStatus.equalsIgnoreCase("refund")) {
                        this.addItem(errors, this.getResources().getString(
                                R.string.error_on_refund));
                    }
                } else if (stateStatus.equalsIgnoreCase("owe")
                        && fedStatus.equalsIgnoreCase("zero")) {
                    this.addItem(errors, this.getResources().getString(
                            R.string.error_on_balance_due));
                } else if (stateStatus.equalsIgnoreCase("refund")
                        && fedStatus.equalsIgnoreCase("zero")) {
                    this.addItem(errors, this.getResources().getString(
                            R.string.error_on_refund));
                } else if (stateStatus.equalsIgnoreCase("zero")
                        && fedStatus.equalsIgnoreCase("owe")) {
                    this.addItem(errors, this.getResources().getString(
                            R.string.error_on_balance_due));
                } else if (stateStatus.equalsIgnoreCase("zero")
                        && fedStatus.equalsIgnoreCase("refund")) {
                    this.addItem(errors, this.getResources().getString(
                            R.string.error_on_refund));
                } else {
                    this.addItem(errors, this.getResources().getString(
                            R.string.error_on_no_selection));
                }

                // refreshLabel is applied to both radios on a missing choice, and restoreLabel is
                // applied once either is checked. The radio marking therefore follows the latest
                // attempt.
                this.refreshLabel(this.checkRadio);
                this.refreshLabel(this.directRadio);
            } else {
                this.restoreLabel(this.checkRadio);
                this.restoreLabel(this.directRadio);
            }

            // The keyboard is hidden first so the banner is not covered by it.
            if (errors.size() > 0) {
                FormHelper.hideKeyboard(getActivity(),
                        getActivity().getCurrentFocus());
                ErrorBanner.showErrorList(errors, rootView);
            } else if (this.checkRadio.isChecked()) {
                // "Check" is stored before saveAndSubmit runs, but saveAndSubmit then writes its
                // own federal PAYMENT_METHOD. It writes "NotSelected" for zero, "MailCheck" for
                // owe and "RefundCheck" for refund, so "Check" stays only when the federal status
                // is none of those three.
                AppState.getInstance().getAppData().getAnswerStore()
                        .setValue("EF/FDEFILE/PAYMENT_METHOD", "Check");
                this.saveAndSubmit();
            } else if (this.directRadio.isChecked()) {
                // Without stored or freshly entered bank details, an error is shown and
                // withdrawInformation is marked. With them, the pre-efile fragment is opened by
                // class name inside BlockActivity. saveAndSubmit is not called on this path.
                if (!this.depositComplete) {
                    this.addItem(
                            errors,
                            AppUtils.getStringResource("ErrorWithdrawDepositInformation"));
                    refreshLabel(this.withdrawInformation);
                    ErrorBanner.showErrorList(errors, rootView);
                } else {
                    startActivity(new Intent(getActivity(), BlockActivity.class)
                            .putExtra("classname",
                                    PreparePreEfileFragment.class.getName()));
                }
            } else {
                // Reached only when no radio is checked and no message was chosen, for example
                // when both statuses are "zero" but isZeroBalance is false.
                AppUtils.showAlertDialog(this.getString(R.string.error_text),
                        this.getString(R.string.method_of_payment_error),
                        this.getActivity());
            }

        }
    }

    /**
     * Declared here but bound in onCreateView. It is shown only by the zero-balance branches of
     * refreshPaymentOptions.
     */
    private View zeroBalanceLayout;

    /**
     * Builds the screen in stages: pick texts and options from the statuses, restore any stored
     * payment method, decide whether bank details are complete, then lay out the check or bank
     * section. Any exception, including a number parse failure, is logged, and the rest of the
     * setup is skipped.
     */
    private void refreshPaymentOptions() {
        try {
            // These start cleared so that only the branches below can turn them on.
            this.nyHelpIcon.setVisibility(View.GONE);
            this.isZeroBalance = false;
            String stateStatus = TaxReturnHelper.getStateRefundStatus();
            String fedStatus = TaxReturnHelper.getFederalRefundStatus();
            String filingState = TaxReturnHelper.getFilingState();
            String stateRefund = TaxReturnHelper.getStateRefund();

            // Kansas rule: a state amount due from 1 to 4 is treated as no state balance. For
            // example, a due of 3 with no federal due and no federal refund gives the Kansas
            // zero-balance screen. If the federal return owes instead, only this local stateStatus
            // becomes "zero".
            if (StateConfig.isEfileAvailable()) {
                int stateAmountDue = TaxReturnHelper.getStateAmountDueValue();
                if (filingState.equalsIgnoreCase("KS") && stateAmountDue > 0
                        && stateAmountDue < 5) {
                    int fedAmountDue = TaxReturnHelper.getAmountDueValue();
                    int fedRefund = TaxReturnHelper.getRefundValue();
                    if (fedAmountDue == 0 && fedRefund == 0) {
                        ((BaseActivity) this.getActivity()).getSupportActionBar()
                                .setTitle(R.string.congratulations_txt);
                        this.zeroBalanceLayout.setVisibility(View.VISIBLE);
                        this.zeroBalancePart1.setText(this
                                .getString(R.string.KSLessthanFive)
                                .replace(
                                        "{currentTaxYear}",
                                        AppState.getInstance().getSettings()
                                                .getCurrentTaxYear()));
                        this.zeroBalancePart2.setText(this
                                .getString(R.string.zeroBalance_part2)
                                .replace(
                                        "{currentTaxYear}",
                                        AppState.getInstance().getSettings()
                                                .getCurrentTaxYear()));
                        this.directRadio.setVisibility(View.GONE);
                        this.checkRadio.setVisibility(View.GONE);
                        this.methodContent.setVisibility(View.GONE);
                        this.isZeroBalance = true;
                        // Leaves early, before any stored choice is restored, since both radios
                        // are hidden and submission needs no choice.
                        return;
                    }

                    // The override is local only. The check-layout code below and saveAndSubmit
                    // read the status again, so there the state still counts as owing.
                    stateStatus = "zero";
                }

                // The StateConfig flags are strings. Only the exact text "false", in any case,
                // hides the direct option, and only for the matching state status.
                String directDebitAllowed = StateConfig.aw;
                String directDepositAllowed = StateConfig.dd;
                if (stateStatus
                        .equalsIgnoreCase("owe")
                        && directDebitAllowed
                        .equalsIgnoreCase("false")) {
                    this.directRadio.setVisibility(View.GONE);
                } else if (stateStatus
                        .equalsIgnoreCase("refund")
                        && directDepositAllowed
                        .equalsIgnoreCase("false")) {
                    this.directRadio.setVisibility(View.GONE);
                }

                // DC and HI never offer direct payment for a state balance due, whatever the
                // StateConfig flags say.
                if (stateStatus.equalsIgnoreCase("owe")
                        && (filingState.equals("DC") || filingState
                        .equals("HI"))) {
                    this.directRadio.setVisibility(View.GONE);
                }

                if (stateStatus
                        .equalsIgnoreCase("refund")) {
                    // An HI refund hides the direct option when the first-filer answer is "1". An
                    // NY refund shows the help icon, which was hidden at the top of this method.
                    if (filingState.equals("HI")
                            && AppState.getInstance().getAppData().getAnswerStore()
                            .getValue("HI/HIN11/Q_FIRST_FILER")
                            .equalsIgnoreCase("1")) {
                        this.directRadio.setVisibility(View.GONE);
                    }

                    if (filingState.equals("NY")) {
                        this.nyHelpIcon.setVisibility(View.VISIBLE);
                    }
                }

                // Chooses title, intro text and direct-option label. Only "owe" paired with "owe"
                // or "zero" gives set 0 (state owe with federal zero gives title_0). Only "refund"
                // paired with "refund" or "zero" gives set 1. A mix of "owe" and "refund" gives
                // set 2. Both "zero" gives the zero-balance view. The label set here is later
                // compared to decide the bank caption.
                if ((stateStatus.equalsIgnoreCase("owe") && fedStatus
                        .equalsIgnoreCase("owe"))
                        ||
                        // Direct pay.
                        (stateStatus.equalsIgnoreCase("zero") && fedStatus
                                .equalsIgnoreCase("owe"))
                        || (stateStatus.equalsIgnoreCase("owe") && fedStatus
                        .equalsIgnoreCase("zero"))) {
                    ((BaseActivity) this.getActivity()).getSupportActionBar()
                            .setTitle(R.string.payment_method_title_0);
                    this.methodContent.setText(this.getResources().getString(
                            R.string.payment_method_text_0));
                    this.directRadio.setText(this.getResources().getString(
                            R.string.payment_method_option_0));
                } else if ((stateStatus.equalsIgnoreCase("refund") && fedStatus
                        .equalsIgnoreCase("refund"))
                        ||
                        // Direct deposit.
                        (stateStatus.equalsIgnoreCase("zero") && fedStatus
                                .equalsIgnoreCase("refund"))
                        || (stateStatus.equalsIgnoreCase("refund") && fedStatus
                        .equalsIgnoreCase("zero"))) {
                    ((BaseActivity) this.getActivity()).getSupportActionBar()
                            .setTitle(R.string.payment_method_title_1);
                    this.methodContent.setText(this.getResources().getString(
                            R.string.payment_method_text_1));
                    this.directRadio.setText(this.getResources().getString(
                            R.string.payment_method_option_1));
                    // A state-only refund in these states relabels the check option "Debit Card".
                    // saveAndSubmit chooses "DebitCard" from its own state list, which does not
                    // include MO, and it has no federal-zero condition.
                    if ((filingState.equals("SC") || filingState.equals("MO")
                            || filingState.equals("VA")
                            || filingState.equals("AL")
                            || filingState.equals("LA")
                            || filingState.equals("NY")
                            || filingState.equals("GA")
                            || filingState.equals("OK")
                            || filingState.equals("CT")
                            || filingState.equals("IL") || filingState
                            .equals("MI"))
                            && stateStatus.equalsIgnoreCase("refund")
                            && fedStatus.equalsIgnoreCase("zero")) {
                        this.checkRadio.setText("Debit Card");
                    }
                    if (filingState.equals("DC")
                            && stateStatus.equalsIgnoreCase("refund")
                            && fedStatus.equalsIgnoreCase("zero")) {
                        // For DC the relabel depends on the refund amount, from 25 to 2500
                        // inclusive; for example, 30 gives "Debit Card" and 3000 keeps the check
                        // label. A non-numeric refund throws here and ends the refresh through the
                        // catch block.
                        if (Integer.parseInt(stateRefund) >= 25
                                && Integer.parseInt(stateRefund) <= 2500) {
                            this.checkRadio.setText("Debit Card");
                        }
                    }
                } else if ((stateStatus.equalsIgnoreCase("refund") && fedStatus
                        .equalsIgnoreCase("owe"))
                        ||
                        // Both.
                        (stateStatus.equalsIgnoreCase("owe") && fedStatus
                                .equalsIgnoreCase("refund"))) {
                    ((BaseActivity) this.getActivity()).getSupportActionBar()
                            .setTitle(R.string.payment_method_title_2);
                    this.methodContent.setText(this.getResources().getString(
                            R.string.payment_method_text_2));
                    this.directRadio.setText(this.getResources().getString(
                            R.string.payment_method_option_2));
                } else if (stateStatus.equalsIgnoreCase("zero")
                        && fedStatus.equalsIgnoreCase("zero")) {
                    ((BaseActivity) this.getActivity()).getSupportActionBar()
                            .setTitle(R.string.congratulations_txt);
                    this.zeroBalanceLayout.setVisibility(View.VISIBLE);
                    // Part 1 is parsed as HTML after the tax year is filled in; part 2 is set as
                    // plain text.
                    this.zeroBalancePart1.setText(Html.fromHtml(
                            this.getString(R.string.zeroBalance)
                                    .replace("{"
                                                    + "currentTaxYear"
                                                    + "}",
                                            AppState.getInstance().getSettings()
                                                    .getCurrentTaxYear())
                    ));
                    this.zeroBalancePart2.setText(this
                            .getString(R.string.zeroBalance_part2)
                            .replace(
                                    "{currentTaxYear}",
                                    AppState.getInstance().getSettings()
                                            .getCurrentTaxYear()));
                    this.methodContent.setVisibility(View.GONE);
                    this.directRadio.setVisibility(View.GONE);
                    this.checkRadio.setVisibility(View.GONE);
                    this.isZeroBalance = true;
                }
            } else if (fedStatus.equalsIgnoreCase("owe")) {
                ((BaseActivity) this.getActivity()).getSupportActionBar().setTitle(
                        R.string.payment_method_title_0);
                this.methodContent.setText(this.getResources().getString(
                        R.string.payment_method_text_0));
                this.directRadio.setText(this.getResources().getString(
                        R.string.payment_method_option_0));
            } else if (fedStatus.equalsIgnoreCase("refund")) {
                ((BaseActivity) this.getActivity()).getSupportActionBar().setTitle(
                        R.string.payment_method_title_1);
                this.methodContent.setText(this
                        .getString(R.string.payment_method_text_1));
                this.directRadio.setText(this
                        .getString(R.string.payment_method_option_1));
            } else if (fedStatus.equalsIgnoreCase("zero")) {
                ((BaseActivity) this.getActivity()).getSupportActionBar()
                        .setTitle(R.string.congratulations_txt);
                this.zeroBalanceLayout.setVisibility(View.VISIBLE);
                this.zeroBalancePart1.setText(Html.fromHtml(this
                        .getString(R.string.zeroBalance)

                        .replace("{currentTaxYear}", AppState
                                .getInstance().getSettings()
                                .getCurrentTaxYear())
                ));
                this.zeroBalancePart2.setText(this
                        .getString(R.string.zeroBalance_part2)
                        .replace(
                                "{currentTaxYear}",
                                AppState.getInstance().getSettings()
                                        .getCurrentTaxYear()));
                this.methodContent.setVisibility(View.GONE);
                this.directRadio.setVisibility(View.GONE);
                this.checkRadio.setVisibility(View.GONE);
                this.isZeroBalance = true;
            }

            // Restores a stored choice by substring. "MailCheck", "RefundCheck" and "DebitCard"
            // check the check radio; "DirectDebit", "DirectDeposit" and "Bank" check the direct
            // one. "NotSelected" matches neither. setChecked does not run the click listeners, so
            // the layout for the restored choice is applied below.
            AnswerStore taxData = AppState.getInstance().getAppData().getAnswerStore();
            if (taxData != null) {
                String paymentMethod = taxData
                        .getValue("EF/FDEFILE/PAYMENT_METHOD");
                if (!AppUtils.isEmpty(paymentMethod)) {
                    if (paymentMethod.contains("Check")
                            || paymentMethod.contains("DebitCard")) {
                        this.checkRadio.setChecked(true);
                    } else if (paymentMethod.contains("Direct")
                            || paymentMethod.contains("Bank")) {
                        this.directRadio.setChecked(true);
                    }
                }

                String accountType = taxData
                        .getValue("EF/FDEFILE/DIRECTDEPOSITLIST/DIRECTDEPOSITINFO/DIRECTDEPOSITDETAILS/ACCOUNTTYPE");
                String accountTypeDD = taxData
                        .getValue("EF/FDEFILE/DIRECTDEBITDETAILS/ACCOUNTTYPE");
                // Bank details count as complete when either account type is stored. When either
                // return owes, a federal or state debit date is also needed. For example, a
                // federal balance with an account type but no dates leaves depositComplete false.
                if (!AppUtils.isEmpty(accountType)
                        || !AppUtils.isEmpty(accountTypeDD)) {
                    boolean flag = true;
                    if (stateStatus.equalsIgnoreCase("owe")
                            || fedStatus.equalsIgnoreCase("owe")) {

                        String ddDateFed = taxData
                                .getValue("EF/FDEFILE/DIRECTDEBITDETAILS/DEPOSITDATE");
                        // The state key is built from the filing-state code, so each state reads
                        // its own debit date.
                        String ddDateState = taxData.getValue("EF/"
                                + filingState + "EFILE/DIRECTDEBITDETAILS/DEPOSITDATE");
                        if (AppUtils.isEmpty(ddDateFed)
                                && AppUtils.isEmpty(ddDateState)) {
                            flag = false;
                        }
                    }
                    if (flag) {
                        View depositInformationView = this.rootView.findViewById(R.id.layout_deposit_information);
                        depositInformationView.findViewById(R.id.complete)
                                .setVisibility(View.VISIBLE);
                        this.depositComplete = true;
                    }
                }
            }

            // The bank-section caption comes from comparing the direct radio's current label with
            // the three option strings set above. If none match, the caption is left unchanged.
            if (this.directRadio.isChecked()) {
                if (this.directRadio
                        .getText()
                        .equals(this
                                .getResources()
                                .getString(
                                        R.string.payment_method_option_1))) {
                    this.withdrawInformation
                            .setText(this
                                    .getResources()
                                    .getString(
                                            R.string.deposit_information));
                } else if (this.directRadio
                        .getText()
                        .equals(this
                                .getResources()
                                .getString(
                                        R.string.payment_method_option_0))) {
                    this.withdrawInformation.setText(this.getResources()
                            .getString(R.string.withdraw_information));
                } else if (this.directRadio
                        .getText()
                        .equals(this
                                .getResources()
                                .getString(
                                        R.string.payment_method_option_2))) {
                    this.withdrawInformation.setText(this.getResources()
                            .getString(
                                    R.string.withdraw_deposit_information));
                }

                this.bankWithdrawLayout.setVisibility(View.VISIBLE);
                this.checkLayout.setVisibility(View.GONE);
            }

            // For a check choice, the bank section is hidden, and the check instructions are shown
            // only when some return owes.
            if (this.checkRadio.isChecked()) {
                this.restoreLabel(this.withdrawInformation);

                // The statuses are read again so that a Kansas state due from 1 to 5, which was
                // overridden to "zero" above, counts as owing here.
                stateStatus = TaxReturnHelper.getStateRefundStatus();
                fedStatus = TaxReturnHelper.getFederalRefundStatus();
                this.bankWithdrawLayout.setVisibility(View.GONE);
                if (stateStatus.equalsIgnoreCase("owe")
                        || fedStatus.equalsIgnoreCase("owe")) {
                    this.checkLayout.setVisibility(View.VISIBLE);
                    this.checkContent.setVisibility(View.VISIBLE);
                    this.checkTitle.setVisibility(View.VISIBLE);
                    this.checkGoto.setVisibility(View.VISIBLE);
                    // Picks the instruction text by which side owes. For example, state "owe" with
                    // federal "refund" gives pay_by_check_state_only.
                    String payCheckKey = "";
                    if (stateStatus.equalsIgnoreCase("owe")
                            && fedStatus.equalsIgnoreCase("owe")) {
                        payCheckKey = "pay_by_check_fed_state";
                    } else if (stateStatus.equalsIgnoreCase("owe")) {
                        payCheckKey = "pay_by_check_state_only";
                    } else {
                        payCheckKey = "pay_by_check_fed_only";
                    }

                    String stateName = AppState.getInstance().getAppData()
                            .getStateName(filingState);
                    // The state-name placeholder is replaced with the name looked up for the
                    // filing-state code.
                    String string = AppUtils.getStringResource(payCheckKey)
                            .replace("{efileDueDate}", "04/15/2015")
                            .replace("{stateName}", stateName);
                    this.checkContent.setText(string);
                }
                // An NC balance due shows the NC-specific block in place of the generic check
                // title, text and link. This matches the NC-only listener wired in onCreateView.
                if (stateStatus.equalsIgnoreCase("owe")
                        && filingState.equalsIgnoreCase("NC")) {
                    this.ncContent.setVisibility(View.VISIBLE);
                    this.ncTitle.setVisibility(View.VISIBLE);
                    this.checkGotoNc.setVisibility(View.VISIBLE);
                    this.checkContent.setVisibility(View.GONE);
                    this.checkTitle.setVisibility(View.GONE);
                    this.checkGoto.setVisibility(View.GONE);
                }

            }
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }

    /**
     * Writes refund-method keys for federal and state, then payment-method keys and the IS_DD,
     * IS_AW and IS_CHECK flags for the chosen radio, then starts submission. When taxData is null,
     * the only action is a debug log.
     */
    final void saveAndSubmit() {
        AnswerStore taxData = AppState.getInstance().getAppData().getAnswerStore();
        if (taxData == null) {
            if (ErrorLogger.debugEnabled) {
                Log.e(this.getTag(), "taxData == null");
            }
        } else {
            String stateStatus = TaxReturnHelper.getStateRefundStatus();
            String fedStatus = TaxReturnHelper.getFederalRefundStatus();
            String filingState = TaxReturnHelper.getFilingState();
            String stateRefund = TaxReturnHelper.getStateRefund();
            // SSNs are copied into the dependent records before anything else is written, on every
            // path through this method.
            this.fillSsnFields();
            if (fedStatus.equalsIgnoreCase("owe")) {
                taxData.setValue(
                        "EF/FDEFILE/REFUND_METHOD",
                        "BalanceDue");
            } else if (fedStatus.equalsIgnoreCase("refund")) {
                taxData.setValue(
                        "EF/FDEFILE/REFUND_METHOD",
                        "Refund");
            } else if (fedStatus.equalsIgnoreCase("zero")) {
                // A zero federal balance also forces the payment method to "NotSelected", which
                // overwrites any "Check" stored by submitSelection.
                taxData.setValue(
                        "EF/FDEFILE/REFUND_METHOD",
                        "ZeroBalance");
                taxData.setValue(
                        "EF/FDEFILE/PAYMENT_METHOD",
                        "NotSelected");
            }

            // State keys take the filing-state code as a prefix, for example "EF/" + code +
            // "EFILE/REFUND_METHOD", mirroring the federal "EF/FDEFILE" keys.
            if (StateConfig.isEfileAvailable()) {
                if (stateStatus.equalsIgnoreCase("owe")) {
                    taxData.setValue(
                            "EF/"
                                    + filingState
                                    + "EFILE/REFUND_METHOD",
                            "BalanceDue");
                } else if (stateStatus.equalsIgnoreCase("refund")) {
                    taxData.setValue(
                            "EF/"
                                    + filingState
                                    + "EFILE/REFUND_METHOD",
                            "Refund");
                } else if (stateStatus.equalsIgnoreCase("zero")) {
                    taxData.setValue(
                            "EF/"
                                    + filingState
                                    + "EFILE/REFUND_METHOD",
                            "ZeroBalance");
                    taxData.setValue(
                            "EF/"
                                    + filingState
                                    + "EFILE/PAYMENT_METHOD",
                            "NotSelected");
                }
            }

            // Zero balance is submitted only when the network is available. showLoading runs
            // first, then submitRunnable runs on a new thread. Offline, an alert is shown and
            // nothing is submitted, though the keys above stay written.
            if (this.isZeroBalance) {
                if (AppUtils.isNetworkAvailable(this.getActivity())) {
                    this.showLoading();
                    (new Thread(this.submitRunnable)).start();
                } else {
                    AppUtils.showAlertDialog(
                            this.getString(R.string.error_text),
                            this.getString(R.string.error_connection_lost_text),
                            this.getActivity());
                }
            } else if (this.directRadio.isChecked()) {
                // A federal "zero" status writes no payment flags here; its "NotSelected" from
                // above stays.
                if (fedStatus.equalsIgnoreCase("owe")) {
                    taxData.setValue(
                            "EF/FDEFILE/PAYMENT_METHOD",
                            "DirectDebit");
                    taxData.setValue("EF/FDEFILE/IS_DD", "0");
                    taxData.setValue("EF/FDEFILE/IS_AW", "1");
                    taxData.setValue("EF/FDEFILE/IS_CHECK", "0");
                } else if (fedStatus.equalsIgnoreCase("refund")) {
                    taxData.setValue(
                            "EF/FDEFILE/PAYMENT_METHOD",
                            "Bank");
                    taxData.setValue("EF/FDEFILE/IS_DD", "1");
                    taxData.setValue("EF/FDEFILE/IS_AW", "0");
                    taxData.setValue("EF/FDEFILE/IS_CHECK", "0");
                }

                if (StateConfig.isEfileAvailable()) {
                    if (stateStatus.equalsIgnoreCase("owe")) {
                        taxData.setValue(
                                "EF/"
                                        + filingState
                                        + "EFILE/PAYMENT_METHOD",
                                "DirectDebit");
                        taxData.setValue(
                                "EF/" + filingState + "EFILE/IS_DD", "0");
                        taxData.setValue(
                                "EF/" + filingState + "EFILE/IS_AW", "1");
                        taxData.setValue(
                                "EF/" + filingState + "EFILE/IS_CHECK",
                                "0");
                    } else if (stateStatus.equalsIgnoreCase("refund")) {
                        taxData.setValue(
                                "EF/"
                                        + filingState
                                        + "EFILE/PAYMENT_METHOD",
                                "DirectDeposit");
                        taxData.setValue(
                                "EF/" + filingState + "EFILE/IS_DD", "1");
                        taxData.setValue(
                                "EF/" + filingState + "EFILE/IS_AW", "0");
                        taxData.setValue(
                                "EF/" + filingState + "EFILE/IS_CHECK",
                                "0");
                    }
                }
            } else if (this.checkRadio.isChecked()) {
                // On the check path IS_CHECK is "1" and the other two flags are "0". Owing writes
                // "MailCheck" and a refund writes "RefundCheck".
                if (fedStatus.equalsIgnoreCase("owe")) {
                    taxData.setValue(
                            "EF/FDEFILE/PAYMENT_METHOD",
                            "MailCheck");
                    taxData.setValue("EF/FDEFILE/IS_DD", "0");
                    taxData.setValue("EF/FDEFILE/IS_AW", "0");
                    taxData.setValue("EF/FDEFILE/IS_CHECK", "1");
                } else if (fedStatus.equalsIgnoreCase("refund")) {
                    taxData.setValue(
                            "EF/FDEFILE/PAYMENT_METHOD",
                            "RefundCheck");
                    taxData.setValue("EF/FDEFILE/IS_DD", "0");
                    taxData.setValue("EF/FDEFILE/IS_AW", "0");
                    taxData.setValue("EF/FDEFILE/IS_CHECK", "1");
                }

                if (StateConfig.isEfileAvailable()) {
                    if (stateStatus.equalsIgnoreCase("owe")) {
                        taxData.setValue(
                                "EF/"
                                        + filingState
                                        + "EFILE/PAYMENT_METHOD",
                                "MailCheck");
                        taxData.setValue(
                                "EF/" + filingState + "EFILE/IS_DD", "0");
                        taxData.setValue(
                                "EF/" + filingState + "EFILE/IS_AW", "0");
                        taxData.setValue(
                                "EF/" + filingState + "EFILE/IS_CHECK",
                                "1");
                    } else if (stateStatus.equalsIgnoreCase("refund")) {
                        // A state refund by check becomes "DebitCard" in the listed states
                        // whatever the amount. In DC it becomes "DebitCard" only for refunds from
                        // 25 to 2500, and otherwise it stays "RefundCheck"; for example, DC with
                        // 2600 gives "RefundCheck".
                        String paymentMethod = "RefundCheck";
                        if (!filingState.equalsIgnoreCase("SC")
                                && !filingState.equalsIgnoreCase("VA")
                                && !filingState.equalsIgnoreCase("NY")
                                && !filingState.equalsIgnoreCase("AL")
                                && !filingState.equalsIgnoreCase("LA")
                                && !filingState.equalsIgnoreCase("CT")
                                && !filingState.equalsIgnoreCase("GA")
                                && !filingState.equalsIgnoreCase("OK")
                                && !filingState.equalsIgnoreCase("IL")
                                && !filingState.equalsIgnoreCase("MI")) {
                            if (filingState.equalsIgnoreCase("DC")
                                    && Integer.parseInt(stateRefund) >= 25
                                    && Integer.parseInt(stateRefund) <= 2500) {
                                paymentMethod = "DebitCard";
                            }
                        } else {
                            paymentMethod = "DebitCard";
                        }

                        taxData.setValue(
                                "EF/"
                                        + filingState
                                        + "EFILE/PAYMENT_METHOD",
                                paymentMethod);
                        taxData.setValue(
                                "EF/" + filingState + "EFILE/IS_DD", "0");
                        taxData.setValue(
                                "EF/" + filingState + "EFILE/IS_AW", "0");
                        taxData.setValue(
                                "EF/" + filingState + "EFILE/IS_CHECK",
                                "1");
                    }
                }

                // Submission happens only when the network is available. When offline, the alert
                // is shown, but the payment keys written above remain in taxData.
                if (AppUtils.isNetworkAvailable(this.getActivity())) {
                    this.showLoading();
                    (new Thread(this.submitRunnable)).start();
                } else {
                    AppUtils.showAlertDialog(
                            this.getString(R.string.error_text),
                            this.getString(R.string.error_connection_lost_text),
                            this.getActivity());
                }
            }

        }
    }

    /**
     * Copies the taxpayer or spouse SSN into each W-2, 1099-G and 8863 student record. The
     * record's OWNER field picks the SSN: "1" for the taxpayer and "2" for the spouse.
     */
    private void fillSsnFields() {
        AnswerStore taxData = AppState.getInstance().getAppData().getAnswerStore();
        if (taxData != null) {
            String taxpayerSsn = taxData
                    .getValue("GL/GLPERSONALINFO/TAXPAYER/SSN");

            String spouseSsn = "";
            // The spouse SSN is read only when the filing status is "2". Otherwise records owned
            // by "2" receive an empty string.
            if (TaxReturnHelper.getFilingStatus().equals("2")) {
                spouseSsn = taxData.getValue("GL/GLPERSONALINFO/SPOUSE/SSN");
            }

            // Each record is addressed by its record id in the path; for example, id 3 gives
            // "GL/GLW2[@RECID=3]/BD". Records whose OWNER is neither "1" nor "2" are left
            // unchanged.
            Iterator iterator = taxData.findRecords("GLW2").iterator();

            while (iterator.hasNext()) {
                GroupRecord group = (GroupRecord) iterator.next();
                int id = group.getRecId();
                if (group.getValue("OWNER").equals("1")) {
                    taxData.setValue("GL/GLW2[@RECID=" + id + "]/BD",
                            taxpayerSsn);
                    taxData.setValue("GL/GLW2[@RECID=" + id + "]/EMPLOYEESSN",
                            taxpayerSsn);
                } else if (group.getValue("OWNER").equals("2")) {
                    taxData.setValue("GL/GLW2[@RECID=" + id + "]/BD", spouseSsn);
                    taxData.setValue("GL/GLW2[@RECID=" + id + "]/EMPLOYEESSN",
                            spouseSsn);
                }
            }

            iterator = taxData.findRecords("GL1099G").iterator();

            while (iterator.hasNext()) {
                GroupRecord group = (GroupRecord) iterator.next();
                int id = group.getRecId();
                if (group.getValue("OWNER").equals("1")) {
                    taxData.setValue("GL/GL1099G[@RECID=" + id + "]/SSN",
                            taxpayerSsn);
                } else if (group.getValue("OWNER").equals("2")) {
                    taxData.setValue("GL/GL1099G[@RECID=" + id + "]/SSN",
                            spouseSsn);
                }
            }

            // Student records get the SSN in three fields (SSN, STUDENT_SSN and STUDENTLIST),
            // under the FD/FD8863 path rather than GL.
            iterator = taxData.findRecords("FD8863_HOPE_STUDENT").iterator();

            while (iterator.hasNext()) {
                GroupRecord group = (GroupRecord) iterator.next();
                int id = group.getRecId();
                if (group.getValue("OWNER").equals("1")) {
                    taxData.setValue("FD/FD8863/FD8863_HOPE_STUDENT[@RECID="
                            + id + "]/SSN", taxpayerSsn);
                    taxData.setValue("FD/FD8863/FD8863_HOPE_STUDENT[@RECID="
                            + id + "]/STUDENT_SSN", taxpayerSsn);
                    taxData.setValue("FD/FD8863/FD8863_HOPE_STUDENT[@RECID="
                            + id + "]/STUDENTLIST", taxpayerSsn);
                } else if (group.getValue("OWNER").equals("2")) {
                    taxData.setValue("FD/FD8863/FD8863_HOPE_STUDENT[@RECID="
                            + id + "]/SSN", spouseSsn);
                    taxData.setValue("FD/FD8863/FD8863_HOPE_STUDENT[@RECID="
                            + id + "]/STUDENT_SSN", spouseSsn);
                    taxData.setValue("FD/FD8863/FD8863_HOPE_STUDENT[@RECID="
                            + id + "]/STUDENTLIST", spouseSsn);
                }
            }

        }
    }

    /**
     * One DiagnosticsRunnable instance is created with the fragment when the fragment is built.
     * saveAndSubmit wraps it in a new Thread on each call, so the same instance can run more than
     * once.
     */
    protected Runnable submitRunnable = new DiagnosticsRunnable(this);

}
