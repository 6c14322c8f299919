/*
 * Shows the detailed return summary: federal and state refund or amount owed, plus income, taxable
 * income, deductions and credits rows. onCreate records the page views and reads the noState
 * extra. onCreateView inflates the layout, hides the state block if asked, binds every TextView
 * and then fills refund rows before income rows. Values come as strings from TaxReturnHelper and
 * the shared AnswerStore, and empty values display as 0. The done item, labelled back, only closes
 * the activity.
 */
package com.fentafen.AtHome_1040EZ.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fentafen.AtHome_1040EZ.AnalyticsTracker;
import com.fentafen.AtHome_1040EZ.AppState;
import com.fentafen.AtHome_1040EZ.ErrorLogger;
import com.fentafen.AtHome_1040EZ.R;
import com.fentafen.AtHome_1040EZ.filing.TaxReturnHelper;
import com.fentafen.AtHome_1040EZ.type.AnswerStore;
import com.fentafen.AtHome_1040EZ.type.StateConfig;
import com.fentafen.AtHome_1040EZ.ui.fragments.baseutil.BaseFragment;
import com.fentafen.AtHome_1040EZ.util.AppUtils;
import com.fentafen.AtHome_1040EZ.util.BaseActivity;

public class SummaryFragment extends BaseFragment {

   /**
    * Bound in onCreateView; both populate methods write to them and need them bound first.
    */
   private TextView fedRefundLabel, stateRefundLabel, fedRefundAmount, stateRefundAmount; 
   private TextView fedRefundDollarSign, stateRefundDollarSign;
   private TextView totalIncomeLabel, fedTotalIncomeAmount;
   private TextView taxableIncomeLabel, fedTaxableIncomeAmount;
   private TextView deductionsLabel, fedDeductionsAmount;
   private TextView creditsLabel, fedCreditsAmount;
   
   private TextView stateTotalIncomeLabel, stateTotalIncomeAmount;
   private TextView stateTaxableIncomeLabel, stateTaxableIncomeAmount;
   private TextView stateDeductionsLabel, stateDeductionsAmount;
   private TextView stateCreditsLabel, stateCreditsAmount;
 
   /**
    * Set from the noState extra. It only hides the state container; state values are still looked
    * up and written into the hidden views.
    */
   private boolean stateHidden = false;
   
	@Override
	public String getTitle() {
	  return "SummaryFragment";
	}

	@Override
	public void onCreate(Bundle state) {
		super.onCreate(state);
		// Page tracking runs in onCreate, so it happens once per fragment instance rather than on
		// every view recreation.
		AnalyticsTracker.trackPage("dashboard", "summary");
		AnalyticsTracker.trackFedSummary();
	    // Without extras, stateHidden stays false and the state block is shown.
	    Bundle bundle = getActivity().getIntent().getExtras();
	    if (bundle != null) {
	    	stateHidden = bundle.getBoolean("noState", false);
	    }
	}
	
	@Override
	public void configureActionBar(BaseActivity activity) {
        activity.getActionBarHelper().setTitle(R.string.detailed_summary_title);
        super.configureActionBar(activity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_summary, container, false);

		// Only the container is hidden; the state views inside it are still bound and filled
		// below.
		if (stateHidden) {
			View stateLayout = rootView.findViewById(R.id.state_layout);
			stateLayout.setVisibility(View.GONE);
		}

		fedRefundLabel = (TextView) rootView.findViewById(R.id.your_fed_refund_text);
		stateRefundLabel =  (TextView) rootView.findViewById(R.id.your_state_refund_text);
		fedRefundAmount =  (TextView) rootView.findViewById(R.id.fed_detail_refund_amount);
		stateRefundAmount =  (TextView) rootView.findViewById(R.id.state_detail_refund_amount);
    	
		fedRefundDollarSign =  (TextView) rootView.findViewById(R.id.fed_detail_refund_dollarsign);
		stateRefundDollarSign =  (TextView) rootView.findViewById(R.id.state_detail_refund_dollarsign);
		
		totalIncomeLabel =  (TextView) rootView.findViewById(R.id.total_income_txt);
		fedTotalIncomeAmount =  (TextView) rootView.findViewById(R.id.fed_total_income_refund_amount);
		taxableIncomeLabel =  (TextView) rootView.findViewById(R.id.taxable_income_txt);
		fedTaxableIncomeAmount =  (TextView) rootView.findViewById(R.id.fed_taxable_income_refund_amount);
    	deductionsLabel =  (TextView) rootView.findViewById(R.id.deductions_txt);
		fedDeductionsAmount =  (TextView) rootView.findViewById(R.id.fed_deductions_refund_amount);
		creditsLabel =  (TextView) rootView.findViewById(R.id.credits_txt);
		fedCreditsAmount =  (TextView) rootView.findViewById(R.id.fed_credits_refund_amount);
    	
		stateTotalIncomeLabel =  (TextView) rootView.findViewById(R.id.state_total_income_txt);
		stateTotalIncomeAmount =  (TextView) rootView.findViewById(R.id.state_total_income_refund_amount);
		stateTaxableIncomeLabel =  (TextView) rootView.findViewById(R.id.state_taxable_income_txt);
		stateTaxableIncomeAmount =  (TextView) rootView.findViewById(R.id.state_taxable_income_refund_amount);
		stateDeductionsLabel =  (TextView) rootView.findViewById(R.id.state_deductions_txt);
		stateDeductionsAmount =  (TextView) rootView.findViewById(R.id.state_deductions_refund_amount);
		stateCreditsLabel =  (TextView) rootView.findViewById(R.id.state_credits_txt);
		stateCreditsAmount =  (TextView) rootView.findViewById(R.id.state_credits_refund_amount);
		
		// Both methods are called after every view is bound, refund rows first.
		populateRefundRows();
		populateIncomeRows();
		return rootView;
	}

	@Override
	public boolean createOptionsMenu(Menu menu) {
		try {
			if (getActivity() != null) {
				getActivity().getMenuInflater().inflate(R.menu.menu_done, menu);
				MenuItem backButton = menu.findItem(R.id.menu_done);
				// The done item is relabelled back only if the inflated menu contains it.
				if (backButton != null)
					backButton.setTitle(R.string.back_text);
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
		  	  getActivity().finish();
			  break;
		}
		// Returns true for every item, so ids other than menu_done are also reported as handled.
		return true;
	}

	private void populateRefundRows() {
		// computeRefundMethod is called before any of the four amounts is read.
		TaxReturnHelper.computeRefundMethod();
		String due = TaxReturnHelper.getAmountDue();
		String refund = TaxReturnHelper.getRefund();
		
		String stateDue = TaxReturnHelper.getStateAmountDue();
		String stateRefund = TaxReturnHelper.getStateRefund();
		// Federal branch order: if due and refund are both empty, 0 is shown as a refund. A
		// nonzero due wins over any refund and shows in red, then a nonzero refund, and otherwise
		// 0. For example, due "0" with refund "1200" shows the formatted refund, while due "350"
		// shows owing in red whatever the refund is. The test compares text with "0", so "0.00"
		// counts as nonzero.
		if (AppUtils.isEmpty(due) && AppUtils.isEmpty(refund)) {
			fedRefundAmount.setText("0");
    		fedRefundAmount.setTypeface(AppUtils.getRegularFont());        			    		
    		fedRefundLabel.setText(getResources().getString(R.string.your_federal_refund));
    		fedRefundLabel.setTypeface(AppUtils.getBoldFont());
		} else if (!AppUtils.isEmpty(due) && !due.equalsIgnoreCase("0")) {
			  fedRefundLabel.setText(getResources().getString(R.string.you_owe_federal)); 
			  fedRefundLabel.setTypeface(AppUtils.getBoldFont());
			  fedRefundAmount.setText(AppUtils.formatCurrencyWithSymbol(due, false));
			  fedRefundAmount.setTextColor(Color.RED);
			  fedRefundDollarSign.setTextColor(Color.RED);
			  fedRefundAmount.setTypeface(AppUtils.getRegularFont());  
		} else if (!refund.equalsIgnoreCase("0")) {
				fedRefundLabel.setText(getResources().getString(R.string.your_federal_refund));
				fedRefundLabel.setTypeface(AppUtils.getBoldFont());
			  	fedRefundAmount.setText(AppUtils.formatCurrencyWithSymbol(refund, false));
			  	fedRefundAmount.setTypeface(AppUtils.getRegularFont());
		} else {
			fedRefundAmount.setText("0");
    		fedRefundAmount.setTypeface(AppUtils.getRegularFont());        			    		
    		fedRefundLabel.setText(getResources().getString(R.string.your_federal_refund));
    		fedRefundLabel.setTypeface(AppUtils.getBoldFont());
		}
		
		// The state name replaces the #STATE token in whichever state label is chosen below.
		String stateName = AppState.getInstance().getAppData().getStateName(TaxReturnHelper.getFilingState());
		
		// The state row follows the federal order: both empty shows 0, a nonzero due shows in red,
		// then a nonzero refund, else 0.
		if (AppUtils.isEmpty(stateDue) && AppUtils.isEmpty(stateRefund)) {
			stateRefundAmount.setText("0");
			stateRefundLabel.setText(getResources().getString(R.string.your_state_refund).replace("#STATE", stateName));	
			stateRefundLabel.setTypeface(AppUtils.getBoldFont());
			stateRefundAmount.setTypeface(AppUtils.getRegularFont());
		} else {
		    if (!AppUtils.isEmpty(stateDue) && !stateDue.equalsIgnoreCase("0")) {
		    	stateRefundLabel.setText(getResources().getString(R.string.you_owe_state).replace("#STATE", stateName));
		    	stateRefundLabel.setTypeface(AppUtils.getBoldFont());
	    		stateRefundAmount.setText(AppUtils.formatCurrencyWithSymbol(stateDue, false));	    		
		    	stateRefundAmount.setTextColor(Color.RED);
		    	stateRefundDollarSign.setTextColor(Color.RED);
	    	 	stateRefundAmount.setTypeface(AppUtils.getRegularFont());	    	 	
		    } else if (!stateRefund.equalsIgnoreCase("0")) {	    		
	    		stateRefundLabel.setText(getResources().getString(R.string.your_state_refund).replace("#STATE", stateName));	    		
	    		stateRefundAmount.setText(AppUtils.formatCurrencyWithSymbol(stateRefund, false));
	    		stateRefundLabel.setTypeface(AppUtils.getBoldFont());
	    		stateRefundAmount.setTypeface(AppUtils.getRegularFont());	    		
			} else {
				stateRefundAmount.setText("0");
				stateRefundLabel.setText(getResources().getString(R.string.your_state_refund).replace("#STATE", stateName));	
				stateRefundLabel.setTypeface(AppUtils.getBoldFont());
				stateRefundAmount.setTypeface(AppUtils.getRegularFont());
			}
		}
	}
	
	/**
	 * Reads fixed answer paths for the four federal rows and builds state paths from the filing
	 * state and StateConfig names. Each empty value becomes "0" before AppUtils.formatCurrency, so
	 * a missing answer shows 0 instead of blank.
	 */
	public void populateIncomeRows() {
	    try {
            AnswerStore store = AppState.getInstance().getAppData().getAnswerStore();
	        String totalFedIncome = store.getValue("FD/FD1040/FD_GROSSINCOME");
  	        if (AppUtils.isEmpty(totalFedIncome)) totalFedIncome = "0";
	        fedTotalIncomeAmount.setText(AppUtils.formatCurrency(totalFedIncome));
	        fedTotalIncomeAmount.setTypeface(AppUtils.getRegularFont());	        
       	    totalIncomeLabel.setTypeface(AppUtils.getBoldFont());
	        
    	    String taxableFedIncome = store.getValue("FD/FD1040/FD_TAXABLEINCOME");
    	    if (AppUtils.isEmpty(taxableFedIncome)) taxableFedIncome = "0";
	        fedTaxableIncomeAmount.setText(AppUtils.formatCurrency(taxableFedIncome));
	        fedTaxableIncomeAmount.setTypeface(AppUtils.getRegularFont());
            taxableIncomeLabel.setTypeface(AppUtils.getBoldFont());
   	        
	        String fedDeductions = store.getValue("FD/FD1040/FD_TTLSTDDED");
    	    if (AppUtils.isEmpty(fedDeductions)) fedDeductions = "0";
	        fedDeductionsAmount.setText(AppUtils.formatCurrency(fedDeductions));
	        fedDeductionsAmount.setTypeface(AppUtils.getRegularFont());
            deductionsLabel.setTypeface(AppUtils.getBoldFont());
            
	        String fedCredits = store.getValue("FD/FD1040/FD_TOTALCREDITS");
    	    if (AppUtils.isEmpty(fedCredits)) fedCredits = "0";
	        fedCreditsAmount.setText(AppUtils.formatCurrency(fedCredits));
	        fedCreditsAmount.setTypeface(AppUtils.getRegularFont());
            creditsLabel.setTypeface(AppUtils.getBoldFont());

	        String stateId = TaxReturnHelper.getFilingState();
       	 
            // State paths join filing state, base form and field with slashes. For filing state S,
            // gross income is read from S/baseForm/grossIncome, using the StateConfig values.
            String stateForm = stateId + "/" + StateConfig.baseForm;
            //Set state income and deductions
            String stateTotalIncome = store.getValue(stateForm + "/"
                    + StateConfig.grossIncome);
            if (AppUtils.isEmpty(stateTotalIncome))
                stateTotalIncome = "0";
            stateTotalIncomeAmount.setText(AppUtils.formatCurrency(stateTotalIncome));
            stateTotalIncomeAmount.setTypeface(AppUtils.getRegularFont());
            stateTotalIncomeLabel.setTypeface(AppUtils.getBoldFont());
            
            String stateTaxableIncome = store.getValue(stateForm + "/"
                    + StateConfig.taxableIncome);
            if (AppUtils.isEmpty(stateTaxableIncome))
                stateTaxableIncome = "0";
            stateTaxableIncomeAmount.setText(AppUtils.formatCurrency(stateTaxableIncome));
            stateTaxableIncomeAmount.setTypeface(AppUtils.getRegularFont());
            this.stateTaxableIncomeLabel.setTypeface(AppUtils.getBoldFont());
            
            String stateDeductions = store.getValue(stateForm + "/"
                    + StateConfig.stdItemize);
            if (AppUtils.isEmpty(stateDeductions))
                stateDeductions = "0";
            stateDeductionsAmount.setText(AppUtils.formatCurrency(stateDeductions));
            stateDeductionsAmount.setTypeface(AppUtils.getRegularFont());
			stateDeductionsLabel.setTypeface(AppUtils.getBoldFont());
            // No state credits value is read. The credits label and amount are made invisible,
            // which keeps their space in the layout.
            stateCreditsLabel.setVisibility(View.INVISIBLE);
            stateCreditsAmount.setVisibility(View.INVISIBLE);
	    } catch (Exception e) {
	      ErrorLogger.logException(e);
	    }
	}
}
