/*
 * Collects the bank account used to deposit a refund or debit a balance due for the federal and
 * state returns, then saves it and hands off to submitTask. onCreateView reads amounts and refund
 * statuses from TaxReturnHelper, picks the sections, title and labels from those statuses and the
 * filing state, and prefills fields from the AnswerStore. Done runs submitForm, which validates in
 * two passes; saveBankDetails then writes the fields back under EF/... answer paths before
 * submitTask runs on a new thread. onCreateView opens an edit session on the app data that
 * handleBackPressed closes when no bank field holds text.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.preparetofile;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fentafen.AtHome_1040EZ.AnalyticsTracker;
import com.fentafen.AtHome_1040EZ.AppState;
import com.fentafen.AtHome_1040EZ.ErrorLogger;
import com.fentafen.AtHome_1040EZ.R;
import com.fentafen.AtHome_1040EZ.filing.TaxReturnHelper;
import com.fentafen.AtHome_1040EZ.type.AnswerStore;
import com.fentafen.AtHome_1040EZ.type.ApplicationSettings;
import com.fentafen.AtHome_1040EZ.type.StateConfig;
import com.fentafen.AtHome_1040EZ.ui.ErrorBanner;
import com.fentafen.AtHome_1040EZ.ui.FormHelper;
import com.fentafen.AtHome_1040EZ.ui.fragments.baseutil.BaseFragment;
import com.fentafen.AtHome_1040EZ.util.AppUtils;
import com.fentafen.AtHome_1040EZ.util.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class PrepareDirectFragment extends BaseFragment {
    /**
     * Row for the state account-holder choice; onCreateView shows it only for a NY, MN or CO state
     * balance due or a NY state refund, the same cases in which saveBankDetails writes
     * ACCOUNTHOLDERTYPE.
     */
    private View stateAccountTypeLayout;
    /**
     * Row for the withdraw date; its click listener is attached unless the settings file name
     * matches the fixed literal checked in onCreateView, and the row is hidden for an Iowa state
     * refund.
     */
    private View withdrawDateLayout;
    private RadioButton depositCheckingRadio, depositSavingsRadio, withdrawSavingsRadio;
    private TextView withdrawRoutingNumberLabel, withdrawConfirmRoutingNumberLabel;
    private TextView withdrawAccountNumberLabel, withdrawConfirmAccountNumberLabel;
    private TextView withdrawDateLabel;
    /**
     * Holds the withdraw date as text; submitForm requires it to be non-empty when hasBankAmount
     * is true, and saveBankDetails stores its trimmed text as DEPOSITDATE for each return that
     * owes.
     */
    TextView withdrawDateText;
    private TextView routingNumberLabel, accountNumberLabel, bankNameLabel;
    private TextView confirmRoutingNumberLabel, confirmAccountNumberLabel;
    private EditText withdrawRoutingNumberEdit, withdrawConfirmRoutingNumberEdit;
    private EditText withdrawAccountNumberEdit, withdrawConfirmAccountNumberEdit;
    private EditText routingNumberEdit, accountNumberEdit, bankNameEdit;
    private EditText confirmRoutingNumberEdit, confirmAccountNumberEdit;
    /**
     * Option flags read by saveBankDetails to pick account types and holder type, and notInUs by
     * submitForm to stop submission. This class only reads them after their false initial values;
     * the radio and checkbox listeners built in onCreateView are handed this fragment.
     */
    boolean depositCheckingSelected = false;
    boolean depositSavingsSelected = false;
    boolean notInUs = false;
    boolean withdrawSavingsSelected = false;
    boolean withdrawCheckingSelected = false;
    boolean businessAccount = false;
    RadioButton withdrawCheckingRadio;
    /**
     * When checked, submitForm also requires and matches the four withdraw fields, and
     * saveBankDetails takes debit account details from those fields instead of the main deposit
     * fields. onCreateView ticks it itself when it prefills a separate debit account.
     */
    CheckBox withdrawDiffAccountCheckBox;
    /**
     * Set to true once either return has a non-zero amount due shown on screen, and never set back
     * to false here. It gates the bank name row for ME, NE, IA and MN and, in submitForm, the bank
     * name, withdraw date and withdraw-account checks. A state with e-file unavailable can still
     * set it, because only the state status is zeroed, not the amount.
     */
    private boolean hasBankAmount = false;
    /**
     * Built once per fragment with this fragment; every successful submission starts a new Thread
     * on this same Runnable, after saveBankDetails has written the answers.
     */
    public Runnable submitTask = new DirectFilingTask(this);

    /**
     * Fixed name for this screen; the title bar text is set separately in onCreateView from the
     * refund statuses.
     */
    @Override
    public String getTitle() {
        return "PrepareDirectFragment";
    }

    /**
     * Logs the page view, resets ErrorBanner's counters for this screen and registers the close
     * receiver from BaseFragment, all before any view exists.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsTracker.trackPage("filing", "deposit withdrawal information");
        ErrorBanner.resetCounts();
        registerCloseReceiver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle b) {
        boolean hasDepositInfo = false;
        // Opens the edit session on the app data; handleBackPressed calls endEditing on its
        // no-input path, so the two must stay paired if either is moved.
        AppState.getInstance().getAppData().beginEditing();
        // The statuses are compared below with "refund", "owe" and "zero" ignoring case; the
        // amounts are strings, where "0" and empty both mean nothing to show.
        String stateRefundStatus = TaxReturnHelper.getStateRefundStatus();
        String federalRefundStatus = TaxReturnHelper.getFederalRefundStatus();
        String filingState = TaxReturnHelper.getFilingState();
        String federalAmountDue = TaxReturnHelper.getAmountDue();
        String federalRefund = TaxReturnHelper.getRefund();
        String stateAmountDue = TaxReturnHelper.getStateAmountDue();
        String stateRefund = TaxReturnHelper.getStateRefund();
        rootView = inflater.inflate(R.layout.fragment_prepare_to_file, container, false);
        stateAccountTypeLayout = rootView.findViewById(R.id.layout_state_account_type);

        TextView fedRefundOwe = (TextView) rootView.findViewById(R.id.fed_refund_owe);
        fedRefundOwe.setTypeface(AppUtils.getRegularFont());
        TextView stateRefundOwe = (TextView) rootView.findViewById(R.id.state_refund_owe);
        stateRefundOwe.setTypeface(AppUtils.getRegularFont());

        TextView fedDebitDepositAmount = (TextView) rootView.findViewById(R.id.fed_debit_deposit_amount);
        fedDebitDepositAmount.setTypeface(AppUtils.getBoldFont());
        TextView stateDebitDepositAmount = (TextView) rootView.findViewById(R.id.state_debit_deposit_amount);
        stateDebitDepositAmount.setTypeface(AppUtils.getBoldFont());

        TextView stateDebitDepositDollarSign = (TextView) rootView.findViewById(R.id.state_debit_deposit_dollarsign);
        stateDebitDepositDollarSign.setTypeface(AppUtils.getRegularFont());
        TextView fedDebitDepositDollarSign = (TextView) rootView.findViewById(R.id.fed_debit_deposit_dollarsign);
        fedDebitDepositDollarSign.setTypeface(AppUtils.getRegularFont());

        //fed
        if (AppUtils.isEmpty(federalAmountDue) && AppUtils.isEmpty(federalRefund)) {
            // Neither federal amount is set, so the whole federal row is hidden and hasBankAmount
            // is left unchanged.
            fedRefundOwe.setVisibility(View.GONE);
            fedDebitDepositAmount.setVisibility(View.GONE);
            fedDebitDepositDollarSign.setVisibility(View.GONE);
        } else {
            // Only one of federalAmountDue and federalRefund needs to be non-empty to reach here.
            // An empty amount due counts as none; the refund is still dereferenced, so it is
            // expected to be non-null whenever the amount due is set.
            if (!AppUtils.isEmpty(federalAmountDue) && !federalAmountDue.equalsIgnoreCase("0")) {
                // Federal balance due, e.g. amount due "250": the row takes the debit text, the
                // amount and dollar sign turn red, and hasBankAmount becomes true, which later
                // makes the withdraw date required on submit.
                fedRefundOwe.setText(getResources().getString(R.string.debit_federal_txt));
                fedRefundOwe.setTypeface(AppUtils.getRegularFont());
                fedDebitDepositAmount.setText(AppUtils.formatCurrencyWithSymbol(federalAmountDue, false));
                fedDebitDepositAmount.setTextColor(Color.RED);
                fedDebitDepositDollarSign.setTextColor(Color.RED);
                fedDebitDepositAmount.setTypeface(AppUtils.getBoldFont());
                fedDebitDepositDollarSign.setTypeface(AppUtils.getBoldFont());
                hasBankAmount = true;
            } else if (!federalRefund.equalsIgnoreCase("0")) {
                fedRefundOwe.setText(getResources().getString(R.string.deposit_federal_txt));
                fedRefundOwe.setTypeface(AppUtils.getRegularFont());
                fedDebitDepositAmount.setText(AppUtils.formatCurrencyWithSymbol(federalRefund, false));
                fedDebitDepositAmount.setTypeface(AppUtils.getBoldFont());
                fedDebitDepositDollarSign.setTypeface(AppUtils.getBoldFont());
            } else {
                // Amount due and refund are both "0", or the due is empty and the refund "0", so
                // the row is hidden just as when both are empty.
                fedRefundOwe.setVisibility(View.GONE);
                fedDebitDepositAmount.setVisibility(View.GONE);
                fedDebitDepositDollarSign.setVisibility(View.GONE);
            }

        }

        //state
        int stateAmountDueValue = TaxReturnHelper.getStateAmountDueValue();
        // Kansas small balance: a state amount due value from 1 to 4, e.g. 3, becomes amount "0"
        // and status "zero", so the row below skips the red amount-due branch and the state counts
        // as neither owing nor refunded for the title, sections and prefill. saveBankDetails
        // repeats this override so both methods agree on the state status.
        if (TaxReturnHelper.getFilingState().equalsIgnoreCase("KS") && stateAmountDueValue > 0 && stateAmountDueValue < 5) {
            stateAmountDue = "0";
            stateRefundStatus = "zero";
        } else {
            // With state e-file unavailable the status becomes "zero" but stateAmountDue is kept,
            // so the state amount row can still show in red and still set hasBankAmount.
            // saveBankDetails reaches the same status effect by wrapping every state write in
            // isEfileAvailable.
            if (!StateConfig.isEfileAvailable()) {
                stateRefundStatus = "zero";
            }
        }
        // Same three-way choice as the federal row, applied to the state values after the
        // overrides above.
        if (AppUtils.isEmpty(stateAmountDue) && AppUtils.isEmpty(stateRefund)) {
            stateRefundOwe.setVisibility(View.GONE);
            stateDebitDepositAmount.setVisibility(View.GONE);
            stateDebitDepositDollarSign.setVisibility(View.GONE);
        } else {
            if (!AppUtils.isEmpty(stateAmountDue) && !stateAmountDue.equalsIgnoreCase("0")) {
                // The message texts carry a {stateAbbr} placeholder that is replaced with the
                // filing state, e.g. "MN".
                stateRefundOwe.setText(getResources().getString(R.string.debit_state_txt).replace("{stateAbbr}", filingState));
                stateRefundOwe.setTypeface(AppUtils.getRegularFont());
                stateDebitDepositAmount.setText(AppUtils.formatCurrencyWithSymbol(stateAmountDue, false));
                stateDebitDepositAmount.setTextColor(Color.RED);
                stateDebitDepositDollarSign.setTextColor(Color.RED);
                stateDebitDepositAmount.setTypeface(AppUtils.getBoldFont());
                stateDebitDepositDollarSign.setTypeface(AppUtils.getBoldFont());
                hasBankAmount = true;
            } else if (!stateRefund.equalsIgnoreCase("0")) {
                stateRefundOwe.setText(getResources().getString(R.string.deposit_state_txt).replace("{stateAbbr}", filingState));
                stateRefundOwe.setTypeface(AppUtils.getRegularFont());
                stateDebitDepositAmount.setText(AppUtils.formatCurrencyWithSymbol(stateRefund, false));
                stateDebitDepositAmount.setTypeface(AppUtils.getBoldFont());
                stateDebitDepositDollarSign.setTypeface(AppUtils.getBoldFont());
            } else {
                stateRefundOwe.setVisibility(View.GONE);
                stateDebitDepositAmount.setVisibility(View.GONE);
                stateDebitDepositDollarSign.setVisibility(View.GONE);
            }
        }

        // Every widget below is looked up by id and given the regular or bold font; the casts
        // assume the layout's view types, and a missing id gives null and fails at the setTypeface
        // call.
        TextView bankingAccountTitle = (TextView) rootView.findViewById(R.id.banking_account_title);
        bankingAccountTitle.setTypeface(AppUtils.getBoldFont());
        TextView withdrawBankingAccountTitle = (TextView) rootView.findViewById(R.id.withdraw_banking_account_title);
        withdrawBankingAccountTitle.setTypeface(AppUtils.getBoldFont());
        depositCheckingRadio = (RadioButton) rootView.findViewById(R.id.radio_deposit_checking);
        depositCheckingRadio.setTypeface(AppUtils.getRegularFont());
        withdrawCheckingRadio = (RadioButton) rootView.findViewById(R.id.withdraw_radio_deposit_checking);
        withdrawCheckingRadio.setTypeface(AppUtils.getRegularFont());
        depositSavingsRadio = (RadioButton) rootView.findViewById(R.id.radio_deposit_savings);
        depositSavingsRadio.setTypeface(AppUtils.getRegularFont());
        withdrawSavingsRadio = (RadioButton) rootView.findViewById(R.id.withdraw_radio_deposit_savings);
        withdrawSavingsRadio.setTypeface(AppUtils.getRegularFont());
        // The listeners are constructed with this fragment. saveBankDetails later picks account
        // types from the fragment's flags, while submitForm checks the deposit radios' isChecked
        // directly.
        depositCheckingRadio.setOnCheckedChangeListener(new DepositCheckingListener(this));
        depositSavingsRadio.setOnCheckedChangeListener(new DepositSavingsListener(this));
        withdrawCheckingRadio.setOnCheckedChangeListener(new WithdrawCheckingListener(this));
        withdrawSavingsRadio.setOnCheckedChangeListener(new WithdrawSavingsCheckListener(this));
        // Made visible below only when either return is a refund; while notInUs is true,
        // submitForm shows an alert and neither validates nor saves.
        CheckBox notInUsBox = (CheckBox) rootView.findViewById(R.id.checkbox_not_inUS);
        notInUsBox.setTypeface(AppUtils.getRegularFont());
        notInUsBox.setOnCheckedChangeListener(new NotInUsCheckListener(this));
        TextView accountType = (TextView) rootView.findViewById(R.id.txt_prepare_to_file_account_type);
        accountType.setTypeface(AppUtils.getBoldFont());
        CheckBox businessTypeBox = (CheckBox) rootView.findViewById(R.id.business_type_checkbox);
        businessTypeBox.setTypeface(AppUtils.getRegularFont());
        businessTypeBox.setOnCheckedChangeListener(new BusinessAccountCheckListener(this));
        TextView bankRouting = (TextView) rootView.findViewById(R.id.txt_bank_routing);
        bankRouting.setTypeface(AppUtils.getBoldFont());
        TextView withdrawBankRouting = (TextView) rootView.findViewById(R.id.txt_withdraw_bank_routing);
        withdrawBankRouting.setTypeface(AppUtils.getBoldFont());
        routingNumberLabel = (TextView) rootView.findViewById(R.id.txt_routing_number);
        routingNumberLabel.setTypeface(AppUtils.getRegularFont());
        confirmRoutingNumberLabel = (TextView) rootView.findViewById(R.id.txt_confirm_routing_number);
        confirmRoutingNumberLabel.setTypeface(AppUtils.getRegularFont());
        TextView accountInformation = (TextView) rootView.findViewById(R.id.txt_account_information);
        accountInformation.setTypeface(AppUtils.getBoldFont());
        TextView withdrawAccountInformation = (TextView) rootView.findViewById(R.id.txt_withdraw_account_information);
        withdrawAccountInformation.setTypeface(AppUtils.getBoldFont());
        accountNumberLabel = (TextView) rootView.findViewById(R.id.txt_account_number);
        accountNumberLabel.setTypeface(AppUtils.getRegularFont());
        confirmAccountNumberLabel = (TextView) rootView.findViewById(R.id.txt_confirm_account_number);
        confirmAccountNumberLabel.setTypeface(AppUtils.getRegularFont());
        routingNumberEdit = (EditText) rootView.findViewById(R.id.routing_number_edittxt);
        routingNumberEdit.setTypeface(AppUtils.getRegularFont());
        confirmRoutingNumberEdit = (EditText) rootView.findViewById(R.id.confirm_routing_number_edittxt);
        confirmRoutingNumberEdit.setTypeface(AppUtils.getRegularFont());

        withdrawRoutingNumberLabel = (TextView) rootView.findViewById(R.id.txt_withdraw_routing_number);
        withdrawRoutingNumberLabel.setTypeface(AppUtils.getRegularFont());
        withdrawRoutingNumberEdit = (EditText) rootView.findViewById(R.id.withdraw_routing_number_edittxt);
        withdrawRoutingNumberEdit.setTypeface(AppUtils.getRegularFont());
        withdrawConfirmRoutingNumberLabel = (TextView) rootView.findViewById(R.id.txt_withdraw_confirm_routing_number);
        withdrawConfirmRoutingNumberLabel.setTypeface(AppUtils.getRegularFont());
        withdrawConfirmRoutingNumberEdit = (EditText) rootView.findViewById(R.id.withdraw_confirm_routing_number_edittxt);
        withdrawConfirmRoutingNumberEdit.setTypeface(AppUtils.getRegularFont());

        accountNumberEdit = (EditText) rootView.findViewById(R.id.account_number_edittxt);
        accountNumberEdit.setTypeface(AppUtils.getRegularFont());
        confirmAccountNumberEdit = (EditText) rootView.findViewById(R.id.confirm_account_number_edittxt);
        confirmAccountNumberEdit.setTypeface(AppUtils.getRegularFont());

        withdrawAccountNumberLabel = (TextView) rootView.findViewById(R.id.txt_withdraw_account_number);
        withdrawAccountNumberLabel.setTypeface(AppUtils.getRegularFont());
        withdrawAccountNumberEdit = (EditText) rootView.findViewById(R.id.withdraw_account_number_edittxt);
        withdrawAccountNumberEdit.setTypeface(AppUtils.getRegularFont());
        withdrawConfirmAccountNumberLabel = (TextView) rootView.findViewById(R.id.txt_withdraw_confirm_account_number);
        withdrawConfirmAccountNumberLabel.setTypeface(AppUtils.getRegularFont());
        withdrawConfirmAccountNumberEdit = (EditText) rootView.findViewById(R.id.withdraw_confirm_account_number_edittxt);
        withdrawConfirmAccountNumberEdit.setTypeface(AppUtils.getRegularFont());
        bankNameEdit = (EditText) rootView.findViewById(R.id.bank_name_edittxt);
        bankNameEdit.setTypeface(AppUtils.getRegularFont());
        TextView withdrawInformation = (TextView) rootView.findViewById(R.id.txt_withdraw_information);
        withdrawInformation.setTypeface(AppUtils.getBoldFont());
        bankNameLabel = (TextView) rootView.findViewById(R.id.txt_bank_name);
        bankNameLabel.setTypeface(AppUtils.getRegularFont());
        LinearLayout bankNameLayout = (LinearLayout) rootView.findViewById(R.id.layout_bank_name);
        // Bank name row shows for ME, NE, IA or MN only when something is owed; submitForm
        // requires the name under exactly this condition, so both must change together. An Iowa
        // state refund shows the row separately further down.
        if (hasBankAmount && (filingState.equalsIgnoreCase("ME") || filingState.equalsIgnoreCase("NE") || filingState.equalsIgnoreCase("IA") || filingState.equalsIgnoreCase("MN"))) {
            bankNameLayout.setVisibility(View.VISIBLE);
        }
        // Minnesota caps the bank name at 22 characters; setFilters replaces the field's whole
        // filter array, so any length limit set in the layout is dropped.
        if (filingState.equalsIgnoreCase("MN")) {
            int maxLength = 22;
            InputFilter[] FilterArray = new InputFilter[1];
            FilterArray[0] = new InputFilter.LengthFilter(maxLength);
            bankNameEdit.setFilters(FilterArray);
        }

        withdrawDateLabel = ((TextView) rootView.findViewById(R.id.txt_withdrawdate));
        withdrawDateLabel.setTypeface(AppUtils.getRegularFont());
        withdrawDateText = (TextView) rootView.findViewById(R.id.withdraw_text_datepicker);
        // getColorValue comes from BaseFragment and sets the date text to the form edit-text
        // color, as the date is shown in a TextView rather than an EditText.
        withdrawDateText.setTextColor(getColorValue(R.color.form_edit_text));
        withdrawDateText.setTypeface(AppUtils.getRegularFont());
        withdrawDateLayout = rootView.findViewById(R.id.layout_withdrawDate);
        withdrawDiffAccountCheckBox = (CheckBox) rootView.findViewById(R.id.withdraw_diff_account_checkbox);
        withdrawDiffAccountCheckBox.setTypeface(AppUtils.getRegularFont());
        LinearLayout withdrawInformationLayout = (LinearLayout) rootView.findViewById(R.id.layout_withdraw_information);
        LinearLayout withdrawLayout = (LinearLayout) rootView.findViewById(R.id.withdraw_layout);
        LinearLayout withdrawBankRoutingLayout = (LinearLayout) rootView.findViewById(R.id.withdraw_bank_routing_layout);
        LinearLayout withdrawAccountInfoLayout = (LinearLayout) rootView.findViewById(R.id.withdraw_account_info_layout);
        // Title choice: a refund paired with a refund or zero uses title 0, an owe paired with an
        // owe or zero uses title 1, and a mixed refund/owe pair uses title 2, reveals the
        // separate-withdraw checkbox and sets hasDepositInfo. Zero with zero, or any other status
        // text, leaves the title as it was. The cast requires the host activity to be a
        // BaseActivity.
        if (stateRefundStatus.equalsIgnoreCase("refund") && federalRefundStatus.equalsIgnoreCase("refund")) {
            ((BaseActivity) getActivity()).getTitleBar().setTitle(R.string.deposit_debit_new_title_0);
        } else if (stateRefundStatus.equalsIgnoreCase("zero") && federalRefundStatus.equalsIgnoreCase("refund")) {
            ((BaseActivity) getActivity()).getTitleBar().setTitle(R.string.deposit_debit_new_title_0);
        } else if (stateRefundStatus.equalsIgnoreCase("refund") && federalRefundStatus.equalsIgnoreCase("zero")) {
            ((BaseActivity) getActivity()).getTitleBar().setTitle(R.string.deposit_debit_new_title_0);
        } else if (stateRefundStatus.equalsIgnoreCase("owe") && federalRefundStatus.equalsIgnoreCase("owe")) {
            ((BaseActivity) getActivity()).getTitleBar().setTitle(R.string.deposit_debit_new_title_1);
        } else if (stateRefundStatus.equalsIgnoreCase("zero") && federalRefundStatus.equalsIgnoreCase("owe")) {
            ((BaseActivity) getActivity()).getTitleBar().setTitle(R.string.deposit_debit_new_title_1);
        } else if (stateRefundStatus.equalsIgnoreCase("owe") && federalRefundStatus.equalsIgnoreCase("zero")) {
            ((BaseActivity) getActivity()).getTitleBar().setTitle(R.string.deposit_debit_new_title_1);
        } else if (stateRefundStatus.equalsIgnoreCase("refund") && federalRefundStatus.equalsIgnoreCase("owe")) {
            ((BaseActivity) getActivity()).getTitleBar().setTitle(R.string.deposit_debit_new_title_2);
            withdrawDiffAccountCheckBox.setVisibility(View.VISIBLE);
            hasDepositInfo = true;
        } else if (stateRefundStatus.equalsIgnoreCase("owe") && federalRefundStatus.equalsIgnoreCase("refund")) {
            ((BaseActivity) getActivity()).getTitleBar().setTitle(R.string.deposit_debit_new_title_2);
            withdrawDiffAccountCheckBox.setVisibility(View.VISIBLE);
            hasDepositInfo = true;
        }
        // Federal owe reveals the withdraw information section and federal refund reveals the
        // not-in-US checkbox; nothing is hidden, so the state checks below can only add sections.
        if (federalRefundStatus.equalsIgnoreCase("owe")) {
            withdrawInformationLayout.setVisibility(View.VISIBLE);
        } else if (federalRefundStatus.equalsIgnoreCase("refund")) {
            notInUsBox.setVisibility(View.VISIBLE);
        }
        // State owe also reveals withdraw information, plus the account-holder row for NY, MN and
        // CO. State refund reveals the not-in-US box, the account-holder row for NY only, and for
        // IA the withdraw information and bank name while hiding the date row. A status made
        // "zero" by the KS or e-file rules reveals nothing.
        if (stateRefundStatus.equalsIgnoreCase("owe")) {
            withdrawInformationLayout.setVisibility(View.VISIBLE);
            if (filingState.equalsIgnoreCase("NY") || filingState.equalsIgnoreCase("MN") || filingState.equalsIgnoreCase("CO")) {
                stateAccountTypeLayout.setVisibility(View.VISIBLE);
            }
        } else if (stateRefundStatus.equalsIgnoreCase("refund")) {
            notInUsBox.setVisibility(View.VISIBLE);
            if (filingState.equalsIgnoreCase("NY")) {
                stateAccountTypeLayout.setVisibility(View.VISIBLE);
            }
            if (filingState.equalsIgnoreCase("IA")) {
                withdrawInformationLayout.setVisibility(View.VISIBLE);
                bankNameLayout.setVisibility(View.VISIBLE);
                withdrawDateLayout.setVisibility(View.GONE);
            }
        }
        // The checkbox listener is attached on every path, including when the checkbox stays
        // hidden for statuses that are not a mixed refund/owe pair.
        withdrawDiffAccountCheckBox.setOnClickListener(new WithdrawDiffAccountClickListener(this));
        ApplicationSettings settings = AppState.getInstance().getSettings();
        // When the settings file name equals the fixed literal, the date is preset to today as
        // MM/dd/yyyy in the device's default time zone and the picker is not attached; otherwise,
        // including null settings, the row opens the picker. A stored DEPOSITDATE read further
        // down replaces either.
        if (settings != null && settings.getFileName().equals("04/15/2014")) {
            SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy");
            Date now = new Date();
            withdrawDateText.setText(formatter.format(now));
        } else {
            withdrawDateLayout.setOnClickListener(new WithdrawDateClickListener(this));
        }
        // With no AnswerStore nothing is prefilled and the fields stay as the layout defines them.
        AnswerStore answers = AppState.getInstance().getAppData().getAnswerStore();
        if (answers != null) {
            String depositAccountType = answers.getValue(new StringBuilder("EF/FDEFILE/DIRECTDEPOSITLIST/DIRECTDEPOSITINFO/DIRECTDEPOSITDETAILS").append("/ACCOUNTTYPE").toString());
            String depositRoutingNumber = answers.getValue(new StringBuilder("EF/FDEFILE/DIRECTDEPOSITLIST/DIRECTDEPOSITINFO/DIRECTDEPOSITDETAILS").append("/ROUTINGNUMBER").toString());
            String depositAccountNumber = answers.getValue(new StringBuilder("EF/FDEFILE/DIRECTDEPOSITLIST/DIRECTDEPOSITINFO/DIRECTDEPOSITDETAILS").append("/ACCOUNTNUMBER").toString());
            String debitAccountType = answers.getValue(new StringBuilder("EF/FDEFILE/DIRECTDEBITDETAILS").append("/ACCOUNTTYPE").toString());
            String debitRoutingNumber = answers.getValue(new StringBuilder("EF/FDEFILE/DIRECTDEBITDETAILS").append("/ROUTINGNUMBER").toString());
            String debitAccountNumber = answers.getValue(new StringBuilder("EF/FDEFILE/DIRECTDEBITDETAILS").append("/ACCOUNTNUMBER").toString());

            // State debit answers sit under EF/<state>EFILE/DIRECTDEBITDETAILS, e.g.
            // EF/NYEFILE/DIRECTDEBITDETAILS for filing state "NY".
            String stateDebitPath = "EF/" + filingState + "EFILE/DIRECTDEBITDETAILS";
            String stateDebitAccountType = answers.getValue((new StringBuilder(stateDebitPath)).append("/ACCOUNTTYPE").toString());
            String stateDebitRoutingNumber = answers.getValue((new StringBuilder(stateDebitPath)).append("/ROUTINGNUMBER").toString());
            String stateDebitAccountNumber = answers.getValue((new StringBuilder(stateDebitPath)).append("/ACCOUNTNUMBER").toString());

            String stateDepositPath = "EF/FDEFILE/DIRECTDEPOSITLIST/DIRECTDEPOSITINFO/DIRECTDEPOSITDETAILS";
            // Derives the state deposit path from the federal one by three literal replacements;
            // for "NY" it becomes EF/NYEFILE/NYDDLIST/NYDDINFO/DIRECTDEPOSITDETAILS.
            // saveBankDetails builds the same path the same way, so a change here must be made
            // there too.
            stateDepositPath = stateDepositPath.replace("FDEFILE", (new StringBuilder(filingState)).append("EFILE").toString());
            stateDepositPath = stateDepositPath.replace("DIRECTDEPOSITLIST", (new StringBuilder(filingState)).append("DDLIST").toString());
            stateDepositPath = stateDepositPath.replace("DIRECTDEPOSITINFO", (new StringBuilder(filingState)).append("DDINFO").toString());
            String stateDepositAccountType = answers.getValue((new StringBuilder(stateDepositPath)).append("/ACCOUNTTYPE").toString());
            String stateDepositRoutingNumber = answers.getValue((new StringBuilder(stateDepositPath)).append("/ROUTINGNUMBER").toString());
            String stateDepositAccountNumber = answers.getValue((new StringBuilder(stateDepositPath)).append("/ACCOUNTNUMBER").toString());
            String debitSameAsDeposit = answers.getValue("EF/FDEFILE/DIRECTDEBITDETAILS/Q_SAMEASDEPOSIT");
            String stateDebitSameAsDeposit = answers.getValue("EF/" + filingState + "EFILE/DIRECTDEBITDETAILS/Q_SAMEASDEPOSIT");
            boolean debitSameAsDepositBool = false;

            // Either the federal or the state Q_SAMEASDEPOSIT equal to "1" marks the debit account
            // as the deposit account; saveBankDetails writes "1" when the separate-withdraw box is
            // unchecked and "0" when it is checked.
            if (debitSameAsDeposit.equals("1") || stateDebitSameAsDeposit.equals("1")) {
                debitSameAsDepositBool = true;
            }

            String debitBankName = answers.getValue("EF/FDEFILE/DIRECTDEBITDETAILS/BANKNAME");
            String stateDebitBankName = answers.getValue("EF/" + filingState + "EFILE/DIRECTDEBITDETAILS/BANKNAME");
            String debitDepositDate = answers.getValue("EF/FDEFILE/DIRECTDEBITDETAILS/DEPOSITDATE");
            String stateDebitDepositDate = answers.getValue("EF/" + filingState + "EFILE/DIRECTDEBITDETAILS/DEPOSITDATE");

            // Decides where stored debit details go. They fill the main deposit fields when no
            // debit account type is stored, when one is stored but flagged same-as-deposit, or
            // when the statuses are not a mixed refund/owe pair. Otherwise the withdraw section
            // opens with its box ticked. Example: federal refund, state owe, state debit type "C",
            // both flags "0": hasDepositInfo is true and the condition is false, so the withdraw
            // branch runs.
            if ((AppUtils.isEmpty(debitAccountType) && AppUtils.isEmpty(stateDebitAccountType) ? true : debitSameAsDepositBool) || !hasDepositInfo) {
                //Fill out deposit
                if (!AppUtils.isEmpty(debitAccountType)) {
                    // startsWith reads both stored forms, since saveBankDetails writes "Checking"
                    // or "Savings" for the federal debit and "C" or "S" for the other sections.
                    if (debitAccountType.startsWith("C")) {
                        depositCheckingRadio.setChecked(true);
                    } else if (debitAccountType.startsWith("S")) {
                        depositSavingsRadio.setChecked(true);
                    }
                }
                // This branch copies only the federal debit details; state debit answers are not
                // used here.
                if (!AppUtils.isEmpty(debitRoutingNumber)) {
                    routingNumberEdit.setText(debitRoutingNumber);
                    confirmRoutingNumberEdit.setText(debitRoutingNumber);
                }
                if (!AppUtils.isEmpty(debitAccountNumber)) {
                    accountNumberEdit.setText(debitAccountNumber);
                    confirmAccountNumberEdit.setText(debitAccountNumber);
                }
            } else {
                //Fill out withdraw
                withdrawLayout.setVisibility(View.VISIBLE);
                // Revealing the section and ticking the box means submitForm validates the
                // withdraw fields and saveBankDetails reads them, without the user opening the
                // section first.
                withdrawBankRoutingLayout.setVisibility(View.VISIBLE);
                withdrawAccountInfoLayout.setVisibility(View.VISIBLE);
                withdrawDiffAccountCheckBox.setChecked(true);
                //fed
                if (federalRefundStatus.equalsIgnoreCase("owe")) {
                    // hasDepositInfo is true on this branch, so exactly one status is owe and the
                    // other refund, and only one of the federal and state blocks below runs.
                    if (!AppUtils.isEmpty(debitAccountType)) {
                        if (debitAccountType.startsWith("C")) {
                            withdrawCheckingRadio.setChecked(true);
                        } else if (debitAccountType.startsWith("S")) {
                            withdrawSavingsRadio.setChecked(true);
                        }
                    }
                    if (!AppUtils.isEmpty(debitRoutingNumber)) {
                        withdrawRoutingNumberEdit.setText(debitRoutingNumber);
                        withdrawConfirmRoutingNumberEdit.setText(debitRoutingNumber);
                    }
                    if (!AppUtils.isEmpty(debitAccountNumber)) {
                        withdrawAccountNumberEdit.setText(debitAccountNumber);
                        withdrawConfirmAccountNumberEdit.setText(debitAccountNumber);
                    }
                }
                //state
                if (stateRefundStatus.equalsIgnoreCase("owe")) {
                    // State debit details fill the same withdraw fields, using the state debit
                    // path built above.
                    if (!AppUtils.isEmpty(stateDebitAccountType)) {
                        if (stateDebitAccountType.startsWith("C")) {
                            withdrawCheckingRadio.setChecked(true);
                        } else if (stateDebitAccountType.startsWith("S")) {
                            withdrawSavingsRadio.setChecked(true);
                        }
                    }
                    if (!AppUtils.isEmpty(stateDebitRoutingNumber)) {
                        withdrawRoutingNumberEdit.setText(stateDebitRoutingNumber);
                        withdrawConfirmRoutingNumberEdit.setText(stateDebitRoutingNumber);
                    }
                    if (!AppUtils.isEmpty(stateDebitAccountNumber)) {
                        withdrawAccountNumberEdit.setText(stateDebitAccountNumber);
                        withdrawConfirmAccountNumberEdit.setText(stateDebitAccountNumber);
                    }
                }
            }

            // Refund deposit details run after the debit prefill and overwrite any deposit fields
            // it set; when both returns are refunds, non-empty state values are applied last and
            // win.
            if (federalRefundStatus.equalsIgnoreCase("refund")) {
                if (!AppUtils.isEmpty(depositAccountType)) {
                    if (depositAccountType.startsWith("C")) {
                        depositCheckingRadio.setChecked(true);
                    } else if (depositAccountType.startsWith("S")) {
                        depositSavingsRadio.setChecked(true);
                    }
                }
                if (!AppUtils.isEmpty(depositRoutingNumber)) {
                    routingNumberEdit.setText(depositRoutingNumber);
                    confirmRoutingNumberEdit.setText(depositRoutingNumber);
                }
                if (!AppUtils.isEmpty(depositAccountNumber)) {
                    accountNumberEdit.setText(depositAccountNumber);
                    confirmAccountNumberEdit.setText(depositAccountNumber);
                }
            }
            if (stateRefundStatus.equalsIgnoreCase("refund")) {
                if (!AppUtils.isEmpty(stateDepositAccountType)) {
                    if (stateDepositAccountType.startsWith("C")) {
                        depositCheckingRadio.setChecked(true);
                    } else if (stateDepositAccountType.startsWith("S")) {
                        depositSavingsRadio.setChecked(true);
                    }
                }
                if (!AppUtils.isEmpty(stateDepositRoutingNumber)) {
                    routingNumberEdit.setText(stateDepositRoutingNumber);
                    confirmRoutingNumberEdit.setText(stateDepositRoutingNumber);
                }
                if (!AppUtils.isEmpty(stateDepositAccountNumber)) {
                    accountNumberEdit.setText(stateDepositAccountNumber);
                    confirmAccountNumberEdit.setText(stateDepositAccountNumber);
                }
            }

            // Federal debit date and bank name take precedence over the state ones; for Iowa with
            // neither debit name stored, the bank name falls back to the state deposit BANKNAME.
            if (!AppUtils.isEmpty(debitDepositDate)) {
                withdrawDateText.setText(debitDepositDate);
            } else if (!AppUtils.isEmpty(stateDebitDepositDate)) {
                withdrawDateText.setText(stateDebitDepositDate);
            }
            if (!AppUtils.isEmpty(debitBankName)) {
                bankNameEdit.setText(debitBankName);
            } else if (!AppUtils.isEmpty(stateDebitBankName)) {
                bankNameEdit.setText(stateDebitBankName);
            } else if (filingState.equalsIgnoreCase("IA")) {
                // An empty stored Iowa deposit bank name leaves the field as it is.
                if (AppUtils.isEmpty(answers.getValue(new StringBuilder(stateDepositPath).append("/BANKNAME").toString()))) {
                    //do nothing
                } else {
                    bankNameEdit.setText(answers.getValue(new StringBuilder(stateDepositPath).append("/BANKNAME").toString()));
                }
            }
        }

        return rootView;
    }

    /**
     * Inflates the Done menu; any failure, including a call with no attached activity, is logged
     * so the base class still receives the menu.
     */
    @Override
    public boolean createOptionsMenu(Menu menu) {
        try {
            MenuInflater inflater = getActivity().getMenuInflater();
            inflater.inflate(R.menu.menu_done, menu);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return super.createOptionsMenu(menu);
    }

    /**
     * Done starts submitForm and reports the item handled; every other item goes to the base
     * class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.menu_done:
                submitForm();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Any text in the nine bank fields turns back into a confirmation dialog and returns true;
     * with none, the form is marked changed and the edit session opened in onCreateView is closed
     * before returning false. Radio choices and the withdraw date are not counted as input.
     */
    @Override
    public boolean handleBackPressed() {
        if (hasBankInput()) {
            showConfirmBackDialog(getActivity());
            return true;
        } else {
            FormHelper.markChanged();
            AppState.getInstance().getAppData().endEditing();
            return false;
        }
    }

    /**
     * A true notInUs flag stops here with an alert; otherwise validation runs in two passes and
     * only an error-free form is saved and submitted.
     */
    private void submitForm() {
        if (notInUs) {
            AppUtils.showAlertDialog(getString(R.string.error_text), AppUtils.getStringResource("useCheckOutsideUS"), getActivity());
        } else {
            // First pass checks that required fields are present, calling refreshLabel on a
            // failing field's label and restoreLabel on a passing one, so labels follow the latest
            // attempt.
            ArrayList<ErrorBanner> errors = new ArrayList<ErrorBanner>();
            String filingState = TaxReturnHelper.getFilingState();
            String routingNumber = routingNumberEdit.getText().toString().trim();
            String confirmRoutingNumber = confirmRoutingNumberEdit.getText().toString().trim();
            String accountNumber = accountNumberEdit.getText().toString().trim();
            String confirmAccountNumber = confirmAccountNumberEdit.getText().toString().trim();
            String bankName = bankNameEdit.getText().toString().trim();
            String withdrawDate = withdrawDateText.getText().toString().trim();

            try {
                // Checked regardless of status; with the withdraw box unchecked, saveBankDetails
                // also uses these main fields for a balance-due debit.
                if (!depositCheckingRadio.isChecked() && !depositSavingsRadio.isChecked()) {
                    addItem(errors, getResources().getString(R.string.bank_account_type_required));
                    refreshLabel(depositCheckingRadio);
                    refreshLabel(depositSavingsRadio);
                } else {
                    restoreLabel(depositCheckingRadio);
                    restoreLabel(depositSavingsRadio);
                }
                if (AppUtils.isEmpty(routingNumber)) {
                    addItem(errors, getResources().getString(R.string.routing_number_required));
                    refreshLabel(routingNumberLabel);
                } else {
                    restoreLabel(routingNumberLabel);
                }
                if (AppUtils.isEmpty(confirmRoutingNumber)) {
                    addItem(errors, getResources().getString(R.string.confirm_routing_number_required));
                    refreshLabel(confirmRoutingNumberLabel);
                } else {
                    restoreLabel(confirmRoutingNumberLabel);
                }
                if (AppUtils.isEmpty(accountNumber)) {
                    addItem(errors, getResources().getString(R.string.account_number_required));
                    refreshLabel(accountNumberLabel);
                } else {
                    restoreLabel(accountNumberLabel);
                }
                if (AppUtils.isEmpty(confirmAccountNumber)) {
                    addItem(errors, getResources().getString(R.string.confirm_account_number_required));
                    refreshLabel(confirmAccountNumberLabel);
                } else {
                    restoreLabel(confirmAccountNumberLabel);
                }
                // Same condition as the bank name row in onCreateView; the name is not required
                // when that row is hidden, nor for an Iowa refund that shows the row without any
                // amount due.
                if (hasBankAmount && (filingState.equalsIgnoreCase("ME") || filingState.equalsIgnoreCase("NE") || filingState.equalsIgnoreCase("IA") || filingState.equalsIgnoreCase("MN"))) {
                    if (AppUtils.isEmpty(bankName)) {
                        addItem(errors, getResources().getString(R.string.bank_name_required));
                        refreshLabel(bankNameLabel);
                    } else {
                        restoreLabel(bankNameLabel);
                    }
                }
                // The withdraw date and, if the separate-withdraw box is checked, the four
                // withdraw fields are required only when some amount is due.
                if (hasBankAmount) {
                    if (AppUtils.isEmpty(withdrawDate)) {
                        addItem(errors, getResources().getString(R.string.withdraw_date_required));
                        refreshLabel(withdrawDateLabel);
                    } else {
                        restoreLabel(withdrawDateLabel);
                    }
                    if (withdrawDiffAccountCheckBox.isChecked()) {
                        String withdrawRouting = withdrawRoutingNumberEdit.getText().toString().trim();
                        String withdrawConfirmRouting = withdrawConfirmRoutingNumberEdit.getText().toString().trim();
                        String withdrawAccount = withdrawAccountNumberEdit.getText().toString().trim();
                        String withdrawConfirmAccount = withdrawConfirmAccountNumberEdit.getText().toString().trim();
                        if (AppUtils.isEmpty(withdrawRouting)) {
                            addItem(errors, getResources().getString(R.string.routing_number_required));
                            refreshLabel(withdrawRoutingNumberLabel);
                        } else {
                            restoreLabel(withdrawRoutingNumberLabel);
                        }
                        if (AppUtils.isEmpty(withdrawConfirmRouting)) {
                            addItem(errors, getResources().getString(R.string.confirm_routing_number_required));
                            refreshLabel(withdrawConfirmRoutingNumberLabel);
                        } else {
                            restoreLabel(withdrawConfirmRoutingNumberLabel);
                        }
                        if (AppUtils.isEmpty(withdrawAccount)) {
                            addItem(errors, getResources().getString(R.string.account_number_required));
                            refreshLabel(withdrawAccountNumberLabel);
                        } else {
                            restoreLabel(withdrawAccountNumberLabel);
                        }
                        if (AppUtils.isEmpty(withdrawConfirmAccount)) {
                            addItem(errors, getResources().getString(R.string.confirm_account_number_required));
                            refreshLabel(withdrawConfirmAccountNumberLabel);
                        } else {
                            restoreLabel(withdrawConfirmAccountNumberLabel);
                        }
                    }
                }
            } catch (Exception e) {
                // An exception part-way through is logged and the errors gathered so far are kept;
                // if none were gathered, the second pass still runs.
                ErrorLogger.log(e);
            }
            //there were no errors
            if (errors.size() == 0) {
                // Second pass runs only when every required field was present, so mismatches and a
                // bad routing number are reported after missing fields are filled. Confirm fields
                // are compared trimmed and ignoring case.
                if (!routingNumber.equalsIgnoreCase(confirmRoutingNumber)) {
                    addItem(errors, getResources().getString(R.string.no_routing_match));
                    refreshLabel(routingNumberLabel);
                    refreshLabel(confirmRoutingNumberLabel);
                }
                if (!accountNumber.equalsIgnoreCase(confirmAccountNumber)) {
                    addItem(errors, getResources().getString(R.string.no_account_number_match));
                    refreshLabel(accountNumberLabel);
                    refreshLabel(confirmAccountNumberLabel);
                }
                // Only the main routing number goes through the checksum; the withdraw routing
                // numbers are only compared with their confirm fields.
                if (!isValidRoutingNumber(routingNumber)) {
                    addItem(errors, AppUtils.getStringResource("InvalidRouting"));
                    refreshLabel(routingNumberLabel);
                }
                if (hasBankAmount && withdrawDiffAccountCheckBox.isChecked()) {
                    if (!withdrawRoutingNumberEdit.getText().toString().trim().equalsIgnoreCase(withdrawConfirmRoutingNumberEdit.getText().toString().trim())) {
                        addItem(errors, getResources().getString(R.string.no_routing_match));
                        refreshLabel(withdrawRoutingNumberLabel);
                        refreshLabel(withdrawConfirmRoutingNumberLabel);
                    }
                    if (!withdrawAccountNumberEdit.getText().toString().trim().equalsIgnoreCase(withdrawConfirmAccountNumberEdit.getText().toString().trim())) {
                        addItem(errors, getResources().getString(R.string.no_account_number_match));
                        refreshLabel(withdrawAccountNumberLabel);
                        refreshLabel(withdrawConfirmAccountNumberLabel);
                    }
                }
            }
            // The keyboard is hidden before either the error list or the loading view appears.
            FormHelper.hideKeyboard(getActivity(), getActivity().getCurrentFocus());
            if (errors.size() > 0) {
                ErrorBanner.showErrorList(errors, rootView);
            } else {
                // With a connection, errors are cleared, loading is shown and saveBankDetails
                // writes the answers on this thread before submitTask's thread starts, so the
                // store already holds them. Without a connection an alert is shown and nothing is
                // saved.
                if (AppUtils.isNetworkAvailable(getActivity())) {
                    ErrorBanner.hideErrors(rootView);
                    showLoading();
                    saveBankDetails();
                    Thread thread = new Thread(submitTask);
                    thread.start();
                } else {
                    String errorTitle = getString(R.string.error_text);
                    String errorMessage = getString(R.string.error_connection_lost_text);
                    AppUtils.showAlertDialog(errorTitle, errorMessage, getActivity());
                }
            }
        }

    }

    /**
     * Writes the form into the AnswerStore in three stages: account-holder type for certain
     * states, then amounts, bank name, date and ISACTIVE, then account type, routing and account
     * numbers. Federal keys sit under EF/FDEFILE and state keys under the same paths onCreateView
     * reads. Every state write is skipped when state e-file is unavailable, and for a "zero"
     * status no key in that section is touched.
     */
    private void saveBankDetails() {

        AnswerStore answers = AppState.getInstance().getAppData().getAnswerStore();
        String stateRefundStatus = TaxReturnHelper.getStateRefundStatus();
        String federalRefundStatus = TaxReturnHelper.getFederalRefundStatus();
        String filingState = TaxReturnHelper.getFilingState();
        int stateAmountDueValue = TaxReturnHelper.getStateAmountDueValue();
        // Repeats onCreateView's Kansas override so the state status here matches the one the
        // screen was built from; the e-file override is covered by the isEfileAvailable checks
        // below.
        if (filingState.equalsIgnoreCase("KS") && stateAmountDueValue > 0 && stateAmountDueValue < 5) {
            stateRefundStatus = "zero";
        }

        String stateDepositPath = "EF/FDEFILE/DIRECTDEPOSITLIST/DIRECTDEPOSITINFO/DIRECTDEPOSITDETAILS";
        stateDepositPath = stateDepositPath.replace("FDEFILE", (new StringBuilder(filingState)).append("EFILE").toString());
        stateDepositPath = stateDepositPath.replace("DIRECTDEPOSITLIST", (new StringBuilder(filingState)).append("DDLIST").toString());
        stateDepositPath = stateDepositPath.replace("DIRECTDEPOSITINFO", (new StringBuilder(filingState)).append("DDINFO").toString());

        if (StateConfig.isEfileAvailable()) {
            // businessAccount picks "Business" or "Personal"; it is stored only for a NY, MN or CO
            // state debit or a NY state deposit, the cases in which onCreateView shows the
            // account-holder row.
            if (businessAccount) {
                if (stateRefundStatus.equalsIgnoreCase("owe")) {
                    if (filingState.equalsIgnoreCase("NY") || filingState.equalsIgnoreCase("MN") || filingState.equalsIgnoreCase("CO")) {
                        answers.setValue("EF/" + filingState + "EFILE/DIRECTDEBITDETAILS/ACCOUNTHOLDERTYPE", "Business");
                        answers.setValue("EF/" + filingState + "EFILE/DIRECTDEBITDETAILS/ACCOUNTHOLDERTYPECONFIRM", "Business");
                    }
                } else if (stateRefundStatus.equalsIgnoreCase("refund")) {
                    if (filingState.equalsIgnoreCase("NY")) {
                        answers.setValue((new StringBuilder(stateDepositPath)).append("/ACCOUNTHOLDERTYPE").toString(), "Business");
                        answers.setValue((new StringBuilder(stateDepositPath)).append("/ACCOUNTHOLDERTYPECONFIRM").toString(), "Business");
                    }
                }
            } else {
                if (stateRefundStatus.equalsIgnoreCase("owe")) {
                    if (filingState.equalsIgnoreCase("NY") || filingState.equalsIgnoreCase("MN") || filingState.equalsIgnoreCase("CO")) {
                        answers.setValue("EF/" + filingState + "EFILE/DIRECTDEBITDETAILS/ACCOUNTHOLDERTYPE", "Personal");
                        answers.setValue("EF/" + filingState + "EFILE/DIRECTDEBITDETAILS/ACCOUNTHOLDERTYPECONFIRM", "Personal");
                    }
                } else if (stateRefundStatus.equalsIgnoreCase("refund")) {
                    if (filingState.equalsIgnoreCase("NY")) {
                        answers.setValue((new StringBuilder(stateDepositPath)).append("/ACCOUNTHOLDERTYPE").toString(), "Personal");
                        answers.setValue((new StringBuilder(stateDepositPath)).append("/ACCOUNTHOLDERTYPECONFIRM").toString(), "Personal");
                    }
                }
            }
        }

        // The amounts stored come from TaxReturnHelper, not from what is shown on screen. The KS
        // small-balance override above changes only the state status, not these amounts.
        if (federalRefundStatus.equalsIgnoreCase("owe")) {
            // A balance due stores the bank name and date as shown on screen, even when their rows
            // are hidden, in which case the trimmed text can be empty; the refund side stores only
            // ISACTIVE and the refund amount.
            answers.setValue("EF/FDEFILE/DIRECTDEBITDETAILS/BANKNAME", bankNameEdit.getText().toString().trim());
            answers.setValue("EF/FDEFILE/DIRECTDEBITDETAILS/BANKNAMECONFIRM", bankNameEdit.getText().toString().trim());
            answers.setValue("EF/FDEFILE/DIRECTDEBITDETAILS/DEPOSITDATE", withdrawDateText.getText().toString().trim());
            answers.setValue("EF/FDEFILE/DIRECTDEBITDETAILS/DEPOSITDATECONFIRM", withdrawDateText.getText().toString().trim());
            answers.setValue("EF/FDEFILE/DIRECTDEBITDETAILS/ISACTIVE", "1");
            answers.setValue("EF/FDEFILE/DIRECTDEBITDETAILS/DEPOSITAMOUNT", TaxReturnHelper.getAmountDue());
            answers.setValue("EF/FDEFILE/DIRECTDEBITDETAILS/DEPOSITAMOUNTCONFIRM", TaxReturnHelper.getAmountDue());
        } else if (federalRefundStatus.equalsIgnoreCase("refund")) {
            answers.setValue(new StringBuilder("EF/FDEFILE/DIRECTDEPOSITLIST/DIRECTDEPOSITINFO/DIRECTDEPOSITDETAILS").append("/ISACTIVE").toString(), "1");
            answers.setValue(new StringBuilder("EF/FDEFILE/DIRECTDEPOSITLIST/DIRECTDEPOSITINFO/DIRECTDEPOSITDETAILS").append("/DEPOSITAMOUNT").toString(), TaxReturnHelper.getRefund());
            answers.setValue(new StringBuilder("EF/FDEFILE/DIRECTDEPOSITLIST/DIRECTDEPOSITINFO/DIRECTDEPOSITDETAILS").append("/DEPOSITAMOUNTCONFIRM").toString(), TaxReturnHelper.getRefund());

        }

        // State amounts follow the federal pattern with the state debit path and the derived state
        // deposit path, and only when state e-file is available.
        if (StateConfig.isEfileAvailable()) {
            if (stateRefundStatus.equalsIgnoreCase("owe")) {
                answers.setValue("EF/" + filingState + "EFILE/DIRECTDEBITDETAILS/BANKNAME", bankNameEdit.getText().toString().trim());
                answers.setValue("EF/" + filingState + "EFILE/DIRECTDEBITDETAILS/BANKNAMECONFIRM", bankNameEdit.getText().toString().trim());
                answers.setValue("EF/" + filingState + "EFILE/DIRECTDEBITDETAILS/DEPOSITDATE", withdrawDateText.getText().toString().trim());
                answers.setValue("EF/" + filingState + "EFILE/DIRECTDEBITDETAILS/DEPOSITDATECONFIRM", withdrawDateText.getText().toString().trim());
                answers.setValue("EF/" + filingState + "EFILE/DIRECTDEBITDETAILS/ISACTIVE", "1");
                answers.setValue("EF/" + filingState + "EFILE/DIRECTDEBITDETAILS/DEPOSITAMOUNT", TaxReturnHelper.getStateAmountDue());
                answers.setValue("EF/" + filingState + "EFILE/DIRECTDEBITDETAILS/DEPOSITAMOUNTCONFIRM", TaxReturnHelper.getStateAmountDue());
            } else if (stateRefundStatus.equalsIgnoreCase("refund")) {
                answers.setValue((new StringBuilder(stateDepositPath)).append("/ISACTIVE").toString(), "1");
                answers.setValue((new StringBuilder(stateDepositPath)).append("/DEPOSITAMOUNT").toString(), TaxReturnHelper.getStateRefund());
                answers.setValue((new StringBuilder(stateDepositPath)).append("/DEPOSITAMOUNTCONFIRM").toString(), TaxReturnHelper.getStateRefund());
                // Iowa refunds also store the bank name under the deposit path and once more at
                // EF/<state>EFILE/<state>BANKNAME, e.g. EF/IAEFILE/IABANKNAME.
                if (filingState.equalsIgnoreCase("IA")) {
                    answers.setValue((new StringBuilder(stateDepositPath)).append("/BANKNAME").toString(), bankNameEdit.getText().toString().trim());
                    answers.setValue((new StringBuilder(stateDepositPath)).append("/BANKNAMECONFIRM").toString(), bankNameEdit.getText().toString().trim());
                    answers.setValue("EF/" + filingState + "EFILE/" + filingState + "BANKNAME", bankNameEdit.getText().toString().trim());
                }
            }
        }

        // A checked box means separate accounts: debit entries take the withdraw fields and get
        // Q_SAMEASDEPOSIT "0", while deposit entries take the main fields. When neither withdraw
        // flag is set, ACCOUNTTYPE is not written and any earlier value stays.
        if (withdrawDiffAccountCheckBox.isChecked()) {
            if (federalRefundStatus.equalsIgnoreCase("owe")) {
                if (withdrawCheckingSelected) {
                    // The federal debit stores the type as "Checking" or "Savings", while every
                    // other section stores "C" or "S"; onCreateView's startsWith test reads back
                    // both forms.
                    answers.setValue("EF/FDEFILE/DIRECTDEBITDETAILS/ACCOUNTTYPE", "Checking");
                    answers.setValue("EF/FDEFILE/DIRECTDEBITDETAILS/ACCOUNTTYPECONFIRM", "Checking");
                } else if (withdrawSavingsSelected) {
                    answers.setValue("EF/FDEFILE/DIRECTDEBITDETAILS/ACCOUNTTYPE", "Savings");
                    answers.setValue("EF/FDEFILE/DIRECTDEBITDETAILS/ACCOUNTTYPECONFIRM", "Savings");
                }
                answers.setValue("EF/FDEFILE/DIRECTDEBITDETAILS/ROUTINGNUMBER", withdrawRoutingNumberEdit.getText().toString().trim());
                answers.setValue("EF/FDEFILE/DIRECTDEBITDETAILS/ROUTINGNUMBERCONFIRM", withdrawConfirmRoutingNumberEdit.getText().toString().trim());
                answers.setValue("EF/FDEFILE/DIRECTDEBITDETAILS/ACCOUNTNUMBER", withdrawAccountNumberEdit.getText().toString().trim());
                answers.setValue("EF/FDEFILE/DIRECTDEBITDETAILS/ACCOUNTNUMBERCONFIRM", withdrawConfirmAccountNumberEdit.getText().toString().trim());
                answers.setValue("EF/FDEFILE/DIRECTDEBITDETAILS/Q_SAMEASDEPOSIT", "0");
            } else if (federalRefundStatus.equalsIgnoreCase("refund")) {
                if (depositCheckingSelected) {
                    answers.setValue(new StringBuilder("EF/FDEFILE/DIRECTDEPOSITLIST/DIRECTDEPOSITINFO/DIRECTDEPOSITDETAILS").append("/ACCOUNTTYPE").toString(), "C");
                    answers.setValue(new StringBuilder("EF/FDEFILE/DIRECTDEPOSITLIST/DIRECTDEPOSITINFO/DIRECTDEPOSITDETAILS").append("/ACCOUNTTYPECONFIRM").toString(), "C");
                } else if (depositSavingsSelected) {
                    answers.setValue(new StringBuilder("EF/FDEFILE/DIRECTDEPOSITLIST/DIRECTDEPOSITINFO/DIRECTDEPOSITDETAILS").append("/ACCOUNTTYPE").toString(), "S");
                    answers.setValue(new StringBuilder("EF/FDEFILE/DIRECTDEPOSITLIST/DIRECTDEPOSITINFO/DIRECTDEPOSITDETAILS").append("/ACCOUNTTYPECONFIRM").toString(), "S");
                }
                answers.setValue(new StringBuilder("EF/FDEFILE/DIRECTDEPOSITLIST/DIRECTDEPOSITINFO/DIRECTDEPOSITDETAILS").append("/ROUTINGNUMBER").toString(), routingNumberEdit.getText().toString().trim());
                answers.setValue(new StringBuilder("EF/FDEFILE/DIRECTDEPOSITLIST/DIRECTDEPOSITINFO/DIRECTDEPOSITDETAILS").append("/ROUTINGNUMBERCONFIRM").toString(), confirmRoutingNumberEdit.getText().toString().trim());
                answers.setValue(new StringBuilder("EF/FDEFILE/DIRECTDEPOSITLIST/DIRECTDEPOSITINFO/DIRECTDEPOSITDETAILS").append("/ACCOUNTNUMBER").toString(), accountNumberEdit.getText().toString().trim());
                answers.setValue(new StringBuilder("EF/FDEFILE/DIRECTDEPOSITLIST/DIRECTDEPOSITINFO/DIRECTDEPOSITDETAILS").append("/ACCOUNTNUMBERCONFIRM").toString(), confirmAccountNumberEdit.getText().toString().trim());
            }
            // The state entries mirror the federal ones: a state debit takes the withdraw fields
            // and withdraw flags, a state deposit takes the main fields and deposit flags.
            if (StateConfig.isEfileAvailable()) {
                if (stateRefundStatus.equalsIgnoreCase("owe")) {
                    if (withdrawCheckingSelected) {
                        answers.setValue("EF/" + filingState + "EFILE/DIRECTDEBITDETAILS/ACCOUNTTYPE", "C");
                        answers.setValue("EF/" + filingState + "EFILE/DIRECTDEBITDETAILS/ACCOUNTTYPECONFIRM", "C");
                    } else if (withdrawSavingsSelected) {
                        answers.setValue("EF/" + filingState + "EFILE/DIRECTDEBITDETAILS/ACCOUNTTYPE", "S");
                        answers.setValue("EF/" + filingState + "EFILE/DIRECTDEBITDETAILS/ACCOUNTTYPECONFIRM", "S");
                    }
                    answers.setValue("EF/" + filingState + "EFILE/DIRECTDEBITDETAILS/ROUTINGNUMBER", withdrawRoutingNumberEdit.getText().toString().trim());
                    answers.setValue("EF/" + filingState + "EFILE/DIRECTDEBITDETAILS/ROUTINGNUMBERCONFIRM", withdrawConfirmRoutingNumberEdit.getText().toString().trim());
                    answers.setValue("EF/" + filingState + "EFILE/DIRECTDEBITDETAILS/ACCOUNTNUMBER", withdrawAccountNumberEdit.getText().toString().trim());
                    answers.setValue("EF/" + filingState + "EFILE/DIRECTDEBITDETAILS/ACCOUNTNUMBERCONFIRM", withdrawConfirmAccountNumberEdit.getText().toString().trim());
                    answers.setValue("EF/" + filingState + "EFILE/DIRECTDEBITDETAILS/Q_SAMEASDEPOSIT", "0");

                } else if (stateRefundStatus.equalsIgnoreCase("refund")) {
                    if (depositCheckingSelected) {
                        answers.setValue((new StringBuilder(stateDepositPath)).append("/ACCOUNTTYPE").toString(), "C");
                        answers.setValue((new StringBuilder(stateDepositPath)).append("/ACCOUNTTYPECONFIRM").toString(), "C");
                    } else if (depositSavingsSelected) {
                        answers.setValue((new StringBuilder(stateDepositPath)).append("/ACCOUNTTYPE").toString(), "S");
                        answers.setValue((new StringBuilder(stateDepositPath)).append("/ACCOUNTTYPECONFIRM").toString(), "S");
                    }
                    answers.setValue((new StringBuilder(stateDepositPath)).append("/ROUTINGNUMBER").toString(), routingNumberEdit.getText().toString().trim());
                    answers.setValue((new StringBuilder(stateDepositPath)).append("/ROUTINGNUMBERCONFIRM").toString(), confirmRoutingNumberEdit.getText().toString().trim());
                    answers.setValue((new StringBuilder(stateDepositPath)).append("/ACCOUNTNUMBER").toString(), accountNumberEdit.getText().toString().trim());
                    answers.setValue((new StringBuilder(stateDepositPath)).append("/ACCOUNTNUMBERCONFIRM").toString(), confirmAccountNumberEdit.getText().toString().trim());

                }
            }
        } else {
            // Unchecked box: every debit and deposit entry takes the main fields and the deposit
            // flags, and debit entries get Q_SAMEASDEPOSIT "1", which onCreateView later reads to
            // refill the main fields rather than the withdraw ones.
            if (federalRefundStatus.equalsIgnoreCase("owe")) {
                if (depositCheckingSelected) {
                    answers.setValue("EF/FDEFILE/DIRECTDEBITDETAILS/ACCOUNTTYPE", "Checking");
                    answers.setValue("EF/FDEFILE/DIRECTDEBITDETAILS/ACCOUNTTYPECONFIRM", "Checking");
                } else if (depositSavingsSelected) {
                    answers.setValue("EF/FDEFILE/DIRECTDEBITDETAILS/ACCOUNTTYPE", "Savings");
                    answers.setValue("EF/FDEFILE/DIRECTDEBITDETAILS/ACCOUNTTYPECONFIRM", "Savings");
                }
                answers.setValue("EF/FDEFILE/DIRECTDEBITDETAILS/ROUTINGNUMBER", routingNumberEdit.getText().toString().trim());
                answers.setValue("EF/FDEFILE/DIRECTDEBITDETAILS/ROUTINGNUMBERCONFIRM", confirmRoutingNumberEdit.getText().toString().trim());
                answers.setValue("EF/FDEFILE/DIRECTDEBITDETAILS/ACCOUNTNUMBER", accountNumberEdit.getText().toString().trim());
                answers.setValue("EF/FDEFILE/DIRECTDEBITDETAILS/ACCOUNTNUMBERCONFIRM", confirmAccountNumberEdit.getText().toString().trim());
                answers.setValue("EF/FDEFILE/DIRECTDEBITDETAILS/Q_SAMEASDEPOSIT", "1");
            } else if (federalRefundStatus.equalsIgnoreCase("refund")) {
                if (depositCheckingSelected) {
                    answers.setValue(new StringBuilder("EF/FDEFILE/DIRECTDEPOSITLIST/DIRECTDEPOSITINFO/DIRECTDEPOSITDETAILS").append("/ACCOUNTTYPE").toString(), "C");
                    answers.setValue(new StringBuilder("EF/FDEFILE/DIRECTDEPOSITLIST/DIRECTDEPOSITINFO/DIRECTDEPOSITDETAILS").append("/ACCOUNTTYPECONFIRM").toString(), "C");
                } else if (depositSavingsSelected) {
                    answers.setValue(new StringBuilder("EF/FDEFILE/DIRECTDEPOSITLIST/DIRECTDEPOSITINFO/DIRECTDEPOSITDETAILS").append("/ACCOUNTTYPE").toString(), "S");
                    answers.setValue(new StringBuilder("EF/FDEFILE/DIRECTDEPOSITLIST/DIRECTDEPOSITINFO/DIRECTDEPOSITDETAILS").append("/ACCOUNTTYPECONFIRM").toString(), "S");
                }
                answers.setValue(new StringBuilder("EF/FDEFILE/DIRECTDEPOSITLIST/DIRECTDEPOSITINFO/DIRECTDEPOSITDETAILS").append("/ROUTINGNUMBER").toString(), routingNumberEdit.getText().toString().trim());
                answers.setValue(new StringBuilder("EF/FDEFILE/DIRECTDEPOSITLIST/DIRECTDEPOSITINFO/DIRECTDEPOSITDETAILS").append("/ROUTINGNUMBERCONFIRM").toString(), confirmRoutingNumberEdit.getText().toString().trim());
                answers.setValue(new StringBuilder("EF/FDEFILE/DIRECTDEPOSITLIST/DIRECTDEPOSITINFO/DIRECTDEPOSITDETAILS").append("/ACCOUNTNUMBER").toString(), accountNumberEdit.getText().toString().trim());
                answers.setValue(new StringBuilder("EF/FDEFILE/DIRECTDEPOSITLIST/DIRECTDEPOSITINFO/DIRECTDEPOSITDETAILS").append("/ACCOUNTNUMBERCONFIRM").toString(), confirmAccountNumberEdit.getText().toString().trim());
            }
            if (StateConfig.isEfileAvailable()) {
                if (stateRefundStatus.equalsIgnoreCase("owe")) {
                    if (depositCheckingSelected) {
                        answers.setValue("EF/" + filingState + "EFILE/DIRECTDEBITDETAILS/ACCOUNTTYPE", "C");
                        answers.setValue("EF/" + filingState + "EFILE/DIRECTDEBITDETAILS/ACCOUNTTYPECONFIRM", "C");
                    } else if (depositSavingsSelected) {
                        answers.setValue("EF/" + filingState + "EFILE/DIRECTDEBITDETAILS/ACCOUNTTYPE", "S");
                        answers.setValue("EF/" + filingState + "EFILE/DIRECTDEBITDETAILS/ACCOUNTTYPECONFIRM", "S");
                    }
                    answers.setValue("EF/" + filingState + "EFILE/DIRECTDEBITDETAILS/ROUTINGNUMBER", routingNumberEdit.getText().toString().trim());
                    answers.setValue("EF/" + filingState + "EFILE/DIRECTDEBITDETAILS/ROUTINGNUMBERCONFIRM", confirmRoutingNumberEdit.getText().toString().trim());
                    answers.setValue("EF/" + filingState + "EFILE/DIRECTDEBITDETAILS/ACCOUNTNUMBER", accountNumberEdit.getText().toString().trim());
                    answers.setValue("EF/" + filingState + "EFILE/DIRECTDEBITDETAILS/ACCOUNTNUMBERCONFIRM", confirmAccountNumberEdit.getText().toString().trim());
                    answers.setValue("EF/" + filingState + "EFILE/DIRECTDEBITDETAILS/Q_SAMEASDEPOSIT", "1");
                } else if (stateRefundStatus.equalsIgnoreCase("refund")) {
                    if (depositCheckingSelected) {
                        answers.setValue((new StringBuilder(stateDepositPath)).append("/ACCOUNTTYPE").toString(), "C");
                        answers.setValue((new StringBuilder(stateDepositPath)).append("/ACCOUNTTYPECONFIRM").toString(), "C");
                    } else if (depositSavingsSelected) {
                        answers.setValue((new StringBuilder(stateDepositPath)).append("/ACCOUNTTYPE").toString(), "S");
                        answers.setValue((new StringBuilder(stateDepositPath)).append("/ACCOUNTTYPECONFIRM").toString(), "S");
                    }
                    answers.setValue((new StringBuilder(stateDepositPath)).append("/ROUTINGNUMBER").toString(), routingNumberEdit.getText().toString().trim());
                    answers.setValue((new StringBuilder(stateDepositPath)).append("/ROUTINGNUMBERCONFIRM").toString(), confirmRoutingNumberEdit.getText().toString().trim());
                    answers.setValue((new StringBuilder(stateDepositPath)).append("/ACCOUNTNUMBER").toString(), accountNumberEdit.getText().toString().trim());
                    answers.setValue((new StringBuilder(stateDepositPath)).append("/ACCOUNTNUMBERCONFIRM").toString(), confirmAccountNumberEdit.getText().toString().trim());

                }
            }
        }
    }

    /**
     * Checks a 9-digit routing number with the 3-7-1 weighted checksum. Empty input returns true,
     * any other length returns false, and a character Integer.valueOf cannot parse ends in the
     * catch and returns false. Example: 123456780 gives 3*1+7*2+3=20, 3*4+7*5+6=53, 3*7+7*8+0=77,
     * total 150, divisible by 10, so valid; 123456789 totals 159 and fails.
     */
    private boolean isValidRoutingNumber(String sRN) {
        if (sRN.length() == 0) {
            return true;
        }
        /** it's value of a RN has to be only 9 digits */
        if (sRN.length() != 9) {
            return false;
        }

        /** 3 times routing number (first digit + 4th digit + 7th digit) +
         * 7 times routing number(2nd digit + 5th digit + 8th digit) +
         * routing number (3rd digit + 6th digit + 9th digit) */
        int nTotal = 0;
        try {
            // Steps through the three groups starting at indexes 0, 3 and 6; the length check
            // above keeps nIdx + 2 within bounds.
            for (int nIdx = 0; nIdx < sRN.length(); nIdx += 3) {
                nTotal = nTotal + (3 * Integer.valueOf(String.valueOf(sRN.charAt(nIdx)))) +
                        (7 * Integer.valueOf(String.valueOf(sRN.charAt(nIdx + 1)))) +
                        (Integer.valueOf(String.valueOf(sRN.charAt(nIdx + 2))));
            }
        } catch (Exception e) {
            return false;
        }

        /** For Routing/Transit numbers to be valid per the algorithm, it has
         * to be divisible by 10 */
        if (nTotal == 0 || (nTotal % 10 != 0)) {
            // A zero total, as for 000000000, is rejected even though 0 is divisible by 10.
            return false;
        }
        return true;
    }

    /**
     * Reports whether any of the nine bank text fields holds at least one character; text is not
     * trimmed, so a lone space counts. The null checks let it run before onCreateView has assigned
     * the fields.
     */
    private boolean hasBankInput() {
        boolean hasInput = false;
        if (routingNumberEdit != null) {
            if (routingNumberEdit.getText().length() > 0) {
                hasInput = true;
            }
        }
        if (confirmRoutingNumberEdit != null) {
            if (confirmRoutingNumberEdit.getText().length() > 0) {
                hasInput = true;
            }
        }
        if (accountNumberEdit != null) {
            if (accountNumberEdit.getText().length() > 0) {
                hasInput = true;
            }
        }
        if (confirmAccountNumberEdit != null) {
            if (confirmAccountNumberEdit.getText().length() > 0) {
                hasInput = true;
            }
        }
        if (bankNameEdit != null) {
            if (bankNameEdit.getText().length() > 0) {
                hasInput = true;
            }
        }
        if (withdrawRoutingNumberEdit != null) {
            if (withdrawRoutingNumberEdit.getText().length() > 0) {
                hasInput = true;
            }
        }
        if (withdrawConfirmRoutingNumberEdit != null) {
            if (withdrawConfirmRoutingNumberEdit.getText().length() > 0) {
                hasInput = true;
            }
        }
        if (withdrawAccountNumberEdit != null) {
            if (withdrawAccountNumberEdit.getText().length() > 0) {
                hasInput = true;
            }
        }
        if (withdrawConfirmAccountNumberEdit != null) {
            if (withdrawConfirmAccountNumberEdit.getText().length() > 0) {
                hasInput = true;
            }
        }
        return hasInput;
    }


    /**
     * The dialog cannot be cancelled, so the user must choose OK, handled by
     * ExitDialogClickListener with this fragment and the activity, or Cancel. getButton returns
     * the buttons only once the dialog is shown, so they are restyled after show() behind null
     * checks.
     */
    private void showConfirmBackDialog(Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(AppUtils.getStringResource("confirm_back_key"));
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.ok_text, new ExitDialogClickListener(this, activity));
        builder.setNegativeButton(R.string.cancel_text, new CancelDialogClickListener(this));
        AlertDialog dialog = builder.create();
        dialog.show();
        Button cancelButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        if (cancelButton != null) {
            cancelButton.setBackgroundResource(R.drawable.bg_selection);
        }
        Button okButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        if (okButton != null) {
            okButton.setBackgroundResource(R.drawable.bg_selection);
        }
    }

}
