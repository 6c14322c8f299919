/*
 * Runs the state-return form screen: on creation it sends the user to a blocking screen when the
 * state is not yet open, lacks e-file support or has no form XML, and otherwise fills template
 * placeholders, applies them to the state XML and loads the form controller. onResume rebuilds the
 * template and form only when reloadPending has been set. saveForm first asks the sections for a
 * disqualification reason, then validates, then copies federal answers into state-specific
 * answer-store paths for a few states, and finally starts calcTask on a background thread if the
 * network is up. The inherited fields rootView, formData, formName and formController carry state
 * between these steps.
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
import com.fentafen.AtHome_1040EZ.type.AnswerStore;
import com.fentafen.AtHome_1040EZ.type.GroupRecord;
import com.fentafen.AtHome_1040EZ.type.StateConfig;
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

/**
 * Form screen for the state return; most of its work happens in saveForm, which maps answers into
 * state paths before calculations start.
 */
public class StateFragment extends BaseFormFragment
{

	/**
	 * Set in onCreateView. fillTemplateValues puts it into {stateName}, and it is lowercased for
	 * setCalledFrom, so onResume's reload path depends on onCreateView having set it first.
	 */
	private String stateCode;
	/**
	 * Package-private, so code in this package can set it. onResume reads it and clears it before
	 * rebuilding, so each request causes one reload.
	 */
	boolean reloadPending = false;


	/**
	 * One listener for the life of the fragment, holding a reference back to it. The same instance
	 * goes to FormHelper.loadForm and is returned by getFormModel, so the first build and later
	 * refreshes report to the same callback.
	 */
	private FieldEventCallback formListener = new StateFragmentListener(this);

	/**
      * Constructs and returns the view object for fragment
      */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// filing state of the return
		String stateName = TaxReturnHelper.getFilingState();
        // Computed before any branch runs, because the normal path later places it in the template
        // map and calls toLowerCase on it.
        stateCode = AppState.getInstance().getAppData().getStateName(stateName);

        // send page name to analytics tracker
        AnalyticsTracker.trackPage("state", stateName);

        // this state is not yet available for efile
        if (!StateConfig.isAvailableDatePassed())
        {
            // The availability-date check comes first, so a state that is not yet open shows the
            // unavailable screen even if it would also lack e-file data. BlockActivity is told
            // which fragment to host through the "classname" extra.
            startActivity(new Intent(getActivity(), BlockActivity.class)
                    .putExtra("classname", StateUnavailableFragment.class
                            .getName()));

            // Finishing removes this screen from the back stack. The method then falls through and
            // returns null, so no view is inflated.
            getActivity().finish();

        }
        else if (!StateConfig.isEfileSupported() || AppUtils.isEmpty(StateConfig.xmlData))
        {
			// show the no state income page
			startActivity(new Intent(getActivity(), BlockActivity.class)
					.putExtra("classname", StateNoIncomeFragment.class
							.getName()));

			// Same redirect pattern as above, this time for a state with no e-file support or
			// empty XML; null is returned after this as well.
			getActivity().finish();
		}
		else
		{
			// set up the view
			rootView = inflater.inflate(R.layout.fragment_form_container, container, false);

			// App data is refreshed before fillTemplateValues, which reads the answer store and
			// the taxpayer and spouse labels.
			AppState.getInstance().getAppData().refresh();

			// fill in defaults as needed
			fillTemplateValues(formData);

			// apply template fill-ins to the state-specific XML
			formName = AppUtils.applyReplacements(StateConfig.xmlData, formData);

			// create the form controller using the given callback
			loadForm();

			// indicate first page refers to this state
			FormHelper.setCalledFrom("state:" + stateCode.toLowerCase());

			// check for required scroll support
			attachScrollListener();

			// Only this branch returns a real view; loadForm may still have finished the activity
			// if the form had no sections.
			return rootView;
		}

		// Reached only by the two redirect branches, whose activity is already finishing.
		return null;
	}

	/**
	 * Rebuilds the template only when reloadPending is set; otherwise the resumed screen keeps its
	 * existing controller.
	 */
	@Override
	public void onResume()
	{
		// The base-class resume must run before the reload so its own state is current.
		super.onResume();

		// if we need to reload template but haven't already, do it
		if (reloadPending)
		{
			// clear pending flag
			reloadPending = false;

			// fill in defaults as needed
			formData = FormHelper.buildDefaultReplacements();
			// formData is replaced with fresh defaults before the fill, so placeholder values from
			// an earlier load do not carry over into the new XML.
			fillTemplateValues(formData);

			// apply template fill-ins to the state-specific XML
			formName = AppUtils.applyReplacements(StateConfig.xmlData, formData);

			// Clearing the controller makes loadForm take its build branch, which parses the new
			// formName, instead of its refresh branch, which would reuse the old controller.
			formController = null;

			// create the form controller using the given callback
			loadForm();
		}
	}

	/**
	 * Label for the form's done action, taken from the next_text string resource.
	 */
	@Override
	protected String getDoneTitle()
	{
		return getString(R.string.next_text);
	}

	/**
     * Loads the xml form and populates the layout
     */
    @Override
    protected void loadForm()
    {
        // build the form controller if it doesn't exist yet
        if (formController == null && formName != null)
        {
            // Builds the controller from the placeholder-filled XML at "//income/form". If the
            // result has zero sections there is nothing to ask, so the screen goes straight to the
            // gating fragment with runCalcs set to true and finishes.
            formController = FormHelper.loadForm(formName,
            		"//income/form", null, rootView, formListener);

            // if the form is empty, move ahead
            if (formController != null && formController.getSectionCount() == 0)
			{
            	// set flag for calculator to work
            	startActivity(new Intent(getActivity(), BlockActivity.class)
            			.putExtra("classname", StateGatingFragment.class
            					.getName())
            					.putExtra("runCalcs", true));

            	// Finishing here means onCreateView still returns rootView, but the activity is
            	// already closing.
            	getActivity().finish();
			}
        }
        else
        {
            // refresh the form state using the listener
            FormHelper.setCallback(getFormModel());

            // The refresh branch runs when a controller already exists. It re-registers this
            // fragment's listener with FormHelper and then rebuilds the views in rootView from
            // that controller.
            FormHelper.buildForm(formController, rootView);
        }

        // hide error banners if no errors are defined
        if (ErrorBanner.getErrorCount() == 0)
        {
        	// Error banners are hidden on every load or refresh when the error count is zero, so
        	// stale banners from an earlier pass do not stay on screen.
        	ErrorBanner.hideErrors(rootView);
        }
    }

    /**
     * Returns the same listener instance passed to FormHelper.loadForm.
     */
    @Override
    protected FieldEventCallback getFormModel()
    {
    	return formListener;
    }

    /**
     * Validates and saves the state form fields, then starts the calculations.
     */
    @Override
    protected void saveForm()
    {
        // A non-empty string from describeSections means the answers disqualify the return. That
        // string is then both the reason shown and the tracking value.
        String describedReason = FormHelper.describeSections(formController);

        if (!AppUtils.isEmpty(describedReason))
        {
            // The same reason goes out under two extra keys. needsRefresh makes the screen rebuild
            // if the user comes back, and no validation or calculation runs on this path.
            startActivity(new Intent(getActivity(), BlockActivity.class)
                    .putExtra("classname", DisqualificationFragment.class.getName())
                    .putExtra("omniture_tacking", describedReason)
                    .putExtra("reason", describedReason)
                    .putExtra("calledFrom", "state"));

            //Refresh the screen if the user goes back to the form screen.
            needsRefresh = true;
        }
        else
        {
            // hide soft keyboard
        	FormHelper.hideKeyboard(getActivity(), getActivity().getCurrentFocus());

        	// run a validation pass before starting calculations
        	FormValidator validator = new FormValidator(formController);
        	// The validator fills this list, and an empty list afterwards is the only way into the
        	// save-and-calculate path.
        	ArrayList<ErrorBanner> errorList = new ArrayList<ErrorBanner>();

            // display errors and don't proceed if any are found
            validator.validate(errorList);
            // If any error is found, the banners are shown and the answer store is not touched.
            if (errorList.size() > 0)
            {
            	// Nothing below runs on this path, so the user can fix the fields and press next
            	// again.
            	ErrorBanner.showErrorList(errorList, rootView);
            }
            else
            {
            	//  model is built from the app state for the return
            	AnswerStore model = AppState.getInstance().getAppData().getAnswerStore();

                // special case for some states
                String stateName = TaxReturnHelper.getFilingState();
                // For DE, OTPEXEMP for both taxpayer and spouse follows MFJ_FILINGREQ. The value
                // "4" writes "1" to both, and any other value writes "" to both, so an earlier "1"
                // is cleared when the answer changes.
                if (stateName.equalsIgnoreCase("DE"))
                {
                	String mfjCode = model.getValue("DE/DE200/MFJ_FILINGREQ");
                	if (mfjCode.equals("4"))
                	{
                		model.setValue("DE/DE200/TAXPAYER/OTPEXEMP","1");
                		model.setValue("DE/DE200/SPOUSE/OTPEXEMP","1");
                	}
                	else
                	{
                		model.setValue("DE/DE200/TAXPAYER/OTPEXEMP","");
                		model.setValue("DE/DE200/SPOUSE/OTPEXEMP","");
                	}
                }

				// For NJ, each federal interest record is copied into a numbered state group. The
				// count is written first, and rows use 1-based indexes, so record 0 lands in
				// NJ1040_INTEREST_RFG[1].
				if (stateName.equalsIgnoreCase("NJ"))
                {
	                ArrayList<GroupRecord> interestRecords = model.findRecords("FDB_L1_INTEREST");
	                String pathGroupCount = "NJ/NJ1040/NJ1040_INTEREST_RFG_COUNT";
	                // The count matches the number of rows written below, so with three federal
	                // records the count is "3" and rows [1] to [3] are filled.
	                model.setValue(pathGroupCount, Integer.toString(interestRecords.size()));
					for (int idx = 0; idx < interestRecords.size(); idx++)
					{
						// pointer to current record
						GroupRecord record = interestRecords.get(idx);

						// get the box 1 amount for interest calculations
						int box1 = record.getIntValue("INT_BOX1");
						// Box 1 is treated as the taxable part and box 3 as the nontaxable part of
						// each record.
						int box3 = record.getIntValue("INT_BOX3");

						// put data into the state group
						String grpPrefix = "NJ/NJ1040/NJ1040_INTEREST_RFG[" + (idx+1) + "]";
						// The federal record id is stored under both RECINDEX and KEYID.
						model.setValue(grpPrefix+"/RECINDEX", Integer.toString(record.getRecId()));
						model.setValue(grpPrefix+"/KEYID", Integer.toString(record.getRecId()));

						// OWNER is copied into two fields with the same value.
						model.setValue(grpPrefix+"/OWNER", record.getValue("OWNER"));
						model.setValue(grpPrefix+"/INTEREST_OWNER", record.getValue("OWNER"));

						model.setValue(grpPrefix+"/PAYER", record.getValue("INT_SOURCE"));
						model.setValue(grpPrefix+"/INT_TYPE", record.getValue("INTEREST_TYPE"));

						// GROSS is the sum of the two boxes. For example, box1 100 and box3 25
						// give GROSS "125", TXBL "100" and NONTAX "25".
						model.setValue(grpPrefix+"/GROSS", Integer.toString(box1+box3));

						// The taxable amount is written as the value, the calculated value and the
						// override, all equal to box 1.
						model.setValue(grpPrefix+"/TXBL", Integer.toString(box1));
						model.setValue(grpPrefix+"/TXBL_CALC", Integer.toString(box1));
						model.setValue(grpPrefix+"/TXBL_OV", Integer.toString(box1));

						// The nontaxable amount gets the same three-way copy, from box 3.
						model.setValue(grpPrefix+"/NONTAX", Integer.toString(box3));
						model.setValue(grpPrefix+"/NONTAX_CALC", Integer.toString(box3));
						model.setValue(grpPrefix+"/NONTAX_OV", Integer.toString(box3));
					}
				}
				// For SC, only 1099-G records whose payer state is SC and whose unemployment
				// withholding is above zero become SC1099 rows.
				if(stateName.equalsIgnoreCase("SC"))
				{
                	// 1099-G records with SC unemployment withholding
                	ArrayList<GroupRecord> w2Records = model.findRecords("GL1099G");

                	// This counter is separate from idx so that qualifying records get consecutive
                	// 1-based slots. For example, records (SC,50), (NC,30), (SC,20) fill SC1099[1]
                	// from the first and SC1099[2] from the third.
                	int numOfUE = 1;

                	for (int idx = 0; idx < w2Records.size(); idx++)
                	{
                		// pointer to current record
                		GroupRecord w2 = w2Records.get(idx);

                		// The state match ignores case. Withholding of 0 or below skips the record
                		// and does not use a slot.
                		if(w2.getValue("PAYER_STATE").equalsIgnoreCase("SC") && (w2.getIntValue("ST_UNEMP_WH")>0))
                		{
                			String grpPrefix = "SC/SC1040/SC1099["+numOfUE+"]";
                			model.setValue(grpPrefix+"/OWNER",w2.getValue("OWNER"));
                			model.setValue(grpPrefix+"/PAYOR",w2.getValue("PAYER"));
                			// The same literal payer state id and description values are written
                			// to every row.
                			model.setValue(grpPrefix+"/PAYOR_ST_ID","253492233");
                			model.setValue(grpPrefix+"/DESCRIPTION","1099G");
                			model.setValue(grpPrefix+"/DESCRIPTION_RR","1099G");
                			model.setValue(grpPrefix+"/DESCRIPTION_SCR","3");
                			model.setValue(grpPrefix+"/SC_WHELD",w2.getValue("ST_UNEMP_WH"));
                			// The counter only advances after a row is written, so skipped records
                			// leave no gaps.
                			numOfUE += 1;
                		}
                	}

            		// county values
            		String county = model.getValue("SC/SC1040/CNTY");
            		// COUNTYCODE is "9" followed by the county answer, so "12" becomes "912".
            		// CNTYUSE is first built the same way from CNTY_USE.
            		model.setValue("SC/SC1040/COUNTYCODE","9"+county);
            		model.setValue("SC/SC1040/CNTYUSE","9"+model.getValue("SC/SC1040/CNTY_USE"));
            		// Unless the county is "99" or "88", CNTY_USE is overwritten with the county
            		// and CNTYUSE is rebuilt from it. So CNTY "12" with CNTY_USE "05" ends with
            		// CNTY_USE "12" and CNTYUSE "912", while CNTY "99" keeps "9" followed by
            		// CNTY_USE.
            		if(!county.equals("99") && !county.equals("88"))
            		{
            			model.setValue("SC/SC1040/CNTY_USE",county);
            			model.setValue("SC/SC1040/CNTYUSE","9"+county);
            		}
				}

				// For NY, each federal education-credit student record is merged into the NY201
				// student group. The taxpayer is matched when OWNER is "1", and every other owner
				// value is handled as the spouse.
				if (stateName.equalsIgnoreCase("NY"))
				{
					ArrayList<GroupRecord> hopeRecords = model.findRecords("FD8863_HOPE_STUDENT");
					// The existing NY201 rows are read once, before the loop, and matched by
					// ST_SSN.
					ArrayList<GroupRecord> student201Records = model.findRecords("NY201_STUDENT_RFG");

					for (int idx = 0; idx < hopeRecords.size(); idx++)
					{
						GroupRecord hope = hopeRecords.get(idx);
						String ssn = "";
						int newIndex = 1;

						// check which person we are
						if(hope.getValue("OWNER").equals("1"))
						{
							// found records whether any existing row had this person's SSN. Every
							// matching row is updated, not just the first.
							boolean found=false;
							ssn = TaxReturnHelper.getRawValue("TAXPAYER");
							for(GroupRecord record : student201Records)
							{
								if(record.getValue("ST_SSN").equals(ssn))
								{
									// update this
									record.setValue("COLLEGE_NAME", hope.getValue("FIRST_INSTITUTION_NAME"));
									record.setValue("CHK_GRADSCHOOL", hope.getValue("GRAD_STUDENT_CHKBX"));
									record.setValue("GRAD_SCH", hope.getValue("GRAD_STUDENT_CHKBX"));
									record.setValue("COLLEGEEIN", hope.getValue("FIRST_INSTITUTION_EIN"));

									record.setValue("FULL_NAME", TaxReturnHelper.getLabel("TAXPAYER"));
									record.setValue("ST_FN", TaxReturnHelper.getDisplayName("TAXPAYER"));
									record.setValue("ST_LN", TaxReturnHelper.getTitle("TAXPAYER"));

									// The tuition amount comes from the on-screen field tpNyAmount
									// and is stored as both the override and the paid value.
									record.setValue("QUAL_TUITION_OV", FormHelper.getFieldValueOrEmpty("tpNyAmount"));
									record.setValue("QUAL_TUITION_PD", FormHelper.getFieldValueOrEmpty("tpNyAmount"));

									found=true;
								}
							}

							// if this doesn't exist then add a new record
							if(!found)
							{
								// The new row takes the next free 1-based index. With two NY201
								// rows already present it is written at [3], and ST_SSN is set so
								// a later save matches it instead of appending again.
								newIndex = model.findRecords("NY201_STUDENT_RFG").size()+1;
								model.setValue("NY/NY201/NY201_STUDENT_RFG["+newIndex+"]/COLLEGE_NAME",hope.getValue("FIRST_INSTITUTION_NAME"));
								model.setValue("NY/NY201/NY201_STUDENT_RFG["+newIndex+"]/CHK_GRADSCHOOL",hope.getValue("GRAD_STUDENT_CHKBX"));
								model.setValue("NY/NY201/NY201_STUDENT_RFG["+newIndex+"]/GRAD_SCH",hope.getValue("GRAD_STUDENT_CHKBX"));
								model.setValue("NY/NY201/NY201_STUDENT_RFG["+newIndex+"]/COLLEGEEIN",hope.getValue("FIRST_INSTITUTION_EIN"));
								model.setValue("NY/NY201/NY201_STUDENT_RFG["+newIndex+"]/ST_SSN",TaxReturnHelper.getRawValue("TAXPAYER"));

								model.setValue("NY/NY201/NY201_STUDENT_RFG["+newIndex+"]/FULL_NAME", TaxReturnHelper.getLabel("TAXPAYER"));
								model.setValue("NY/NY201/NY201_STUDENT_RFG["+newIndex+"]/ST_FN", TaxReturnHelper.getDisplayName("TAXPAYER"));
								model.setValue("NY/NY201/NY201_STUDENT_RFG["+newIndex+"]/ST_LN", TaxReturnHelper.getTitle("TAXPAYER"));

								model.setValue("NY/NY201/NY201_STUDENT_RFG["+newIndex+"]/QUAL_TUITION_OV", FormHelper.getFieldValueOrEmpty("tpNyAmount"));
								model.setValue("NY/NY201/NY201_STUDENT_RFG["+newIndex+"]/QUAL_TUITION_PD", FormHelper.getFieldValueOrEmpty("tpNyAmount"));
							}
						}
						else
						{
							boolean found=false;
							// The spouse branch mirrors the taxpayer branch but reads SPOUSE
							// values and the spNyAmount field.
							ssn = TaxReturnHelper.getRawValue("SPOUSE");
							for(GroupRecord record : student201Records)
							{
								if(record.getValue("ST_SSN").equals(ssn))
								{
									// update this
									record.setValue("COLLEGE_NAME", hope.getValue("FIRST_INSTITUTION_NAME"));
									record.setValue("CHK_GRADSCHOOL", hope.getValue("GRAD_STUDENT_CHKBX"));
									record.setValue("GRAD_SCH", hope.getValue("GRAD_STUDENT_CHKBX"));
									record.setValue("COLLEGEEIN", hope.getValue("FIRST_INSTITUTION_EIN"));
									record.setValue("FULL_NAME", TaxReturnHelper.getLabel("SPOUSE"));
									record.setValue("ST_FN", TaxReturnHelper.getDisplayName("SPOUSE"));
									record.setValue("ST_LN", TaxReturnHelper.getTitle("SPOUSE"));

									// The spouse tuition comes from spNyAmount.
									record.setValue("QUAL_TUITION_OV", FormHelper.getFieldValueOrEmpty("spNyAmount"));
									record.setValue("QUAL_TUITION_PD", FormHelper.getFieldValueOrEmpty("spNyAmount"));

									found=true;
								}
							}
							// if this doesn't exist then add a new record
							if(!found)
							{
								newIndex = model.findRecords("NY201_STUDENT_RFG").size()+1;
								model.setValue("NY/NY201/NY201_STUDENT_RFG["+newIndex+"]/COLLEGE_NAME",hope.getValue("FIRST_INSTITUTION_NAME"));
								model.setValue("NY/NY201/NY201_STUDENT_RFG["+newIndex+"]/CHK_GRADSCHOOL",hope.getValue("GRAD_STUDENT_CHKBX"));
								model.setValue("NY/NY201/NY201_STUDENT_RFG["+newIndex+"]/GRAD_SCH",hope.getValue("GRAD_STUDENT_CHKBX"));
								model.setValue("NY/NY201/NY201_STUDENT_RFG["+newIndex+"]/COLLEGEEIN",hope.getValue("FIRST_INSTITUTION_EIN"));
								model.setValue("NY/NY201/NY201_STUDENT_RFG["+newIndex+"]/ST_SSN",TaxReturnHelper.getRawValue("SPOUSE"));

								model.setValue("NY/NY201/NY201_STUDENT_RFG["+newIndex+"]/FULL_NAME", TaxReturnHelper.getLabel("SPOUSE"));
								model.setValue("NY/NY201/NY201_STUDENT_RFG["+newIndex+"]/ST_FN", TaxReturnHelper.getDisplayName("SPOUSE"));
								model.setValue("NY/NY201/NY201_STUDENT_RFG["+newIndex+"]/ST_LN", TaxReturnHelper.getTitle("SPOUSE"));

								model.setValue("NY/NY201/NY201_STUDENT_RFG["+newIndex+"]/QUAL_TUITION_OV", FormHelper.getFieldValueOrEmpty("spNyAmount"));
								model.setValue("NY/NY201/NY201_STUDENT_RFG["+newIndex+"]/QUAL_TUITION_PD", FormHelper.getFieldValueOrEmpty("spNyAmount"));
							}
						}
					}
				}

                // For AR, the same federal student records are merged into AR1075 rows. Here
                // matching is by RELATION ("TAXPAYER" or "SPOUSE") rather than by SSN, and tuition
                // and school type come from screen fields.
                if (stateName.equalsIgnoreCase("AR"))
				{
					ArrayList<GroupRecord> hopeRecords = model.findRecords("FD8863_HOPE_STUDENT");
					ArrayList<GroupRecord> ar1075Records = model.findRecords("AR1075");

					for (int idx = 0; idx < hopeRecords.size(); idx++)
					{
						GroupRecord hope = hopeRecords.get(idx);
						int newIndex = 1;

						// check which person we are
						if(hope.getValue("OWNER").equals("1"))
						{
							boolean found=false;
							for(GroupRecord record : ar1075Records)
							{
								if(record.getValue("RELATION").equals("TAXPAYER"))
								{
									// update this
									record.setValue("INST_NAME", hope.getValue("FIRST_INSTITUTION_NAME"));
									record.setValue("IND_SSN", TaxReturnHelper.getRawValue("TAXPAYER"));
									record.setValue("IND_NAME", TaxReturnHelper.getLabel("TAXPAYER"));
									// Paid tuition and school type for the taxpayer come from the
									// tpTuitionPaid and tpSchoolType fields.
									record.setValue("FULL_TUITION_PD", FormHelper.getFieldValueOrEmpty("tpTuitionPaid"));
									record.setValue("SCHOOL_TYPE", FormHelper.getFieldValueOrEmpty("tpSchoolType"));
									found=true;
								}
							}

							// if this doesn't exist then add a new record
							if(!found)
							{
								// The new row is appended at the AR1075 count plus one, and
								// RELATION is written first so later saves find and update it.
								newIndex = model.findRecords("AR1075").size()+1;
								model.setValue("AR/AR1000/AR1075["+newIndex+"]/RELATION","TAXPAYER");
								model.setValue("AR/AR1000/AR1075["+newIndex+"]/INST_NAME",hope.getValue("FIRST_INSTITUTION_NAME"));
								model.setValue("AR/AR1000/AR1075["+newIndex+"]/IND_SSN",TaxReturnHelper.getRawValue("TAXPAYER"));
								model.setValue("AR/AR1000/AR1075["+newIndex+"]/IND_NAME", TaxReturnHelper.getLabel("TAXPAYER"));
								model.setValue("AR/AR1000/AR1075["+newIndex+"]/FULL_TUITION_PD", FormHelper.getFieldValueOrEmpty("tpTuitionPaid"));
								model.setValue("AR/AR1000/AR1075["+newIndex+"]/SCHOOL_TYPE", FormHelper.getFieldValueOrEmpty("tpSchoolType"));
							}
						}
						else
						{
							boolean found=false;
							for(GroupRecord record : ar1075Records)
							{
								if(record.getValue("RELATION").equals("SPOUSE"))
								{
									// update this
									record.setValue("INST_NAME", hope.getValue("FIRST_INSTITUTION_NAME"));
									record.setValue("IND_SSN", TaxReturnHelper.getRawValue("SPOUSE"));
									record.setValue("IND_NAME", TaxReturnHelper.getLabel("SPOUSE"));
									record.setValue("FULL_TUITION_PD", FormHelper.getFieldValueOrEmpty("spTuitionPaid"));
									record.setValue("SCHOOL_TYPE", FormHelper.getFieldValueOrEmpty("spSchoolType"));
									found=true;
								}
							}
							// if this doesn't exist then add a new record
							if(!found)
							{
								// Same append rule for the spouse, tagged with RELATION "SPOUSE".
								newIndex = model.findRecords("AR1075").size()+1;
								model.setValue("AR/AR1000/AR1075["+newIndex+"]/RELATION","SPOUSE");
								model.setValue("AR/AR1000/AR1075["+newIndex+"]/INST_NAME",hope.getValue("FIRST_INSTITUTION_NAME"));
								model.setValue("AR/AR1000/AR1075["+newIndex+"]/IND_SSN",TaxReturnHelper.getRawValue("SPOUSE"));
								model.setValue("AR/AR1000/AR1075["+newIndex+"]/IND_NAME", TaxReturnHelper.getLabel("SPOUSE"));
								model.setValue("AR/AR1000/AR1075["+newIndex+"]/FULL_TUITION_PD", FormHelper.getFieldValueOrEmpty("spTuitionPaid"));
								model.setValue("AR/AR1000/AR1075["+newIndex+"]/SCHOOL_TYPE", FormHelper.getFieldValueOrEmpty("spSchoolType"));
							}
						}
					}
				}

				// For KY, student records are merged into KY8863 rows keyed by the STUDENT marker:
				// "T" for the taxpayer and "S" for the spouse.
				if (stateName.equalsIgnoreCase("KY"))
				{
					ArrayList<GroupRecord> hopeRecords = model.findRecords("FD8863_HOPE_STUDENT");
					ArrayList<GroupRecord> kyRecords = model.findRecords("KY8863_HOPE_STUDENT");

					for (int idx = 0; idx < hopeRecords.size(); idx++)
					{
						GroupRecord hope = hopeRecords.get(idx);
						int newIndex = 1;
						// The school address joins street, city, state and ZIP with single spaces,
						// so parts "A", "B", "C", "D" give "A B C D". An empty part leaves a
						// double space.
						StringBuilder addressline = new StringBuilder(hope.getValue("FIRST_INSTITUTION_ADDRS"));
						addressline.append(" ");
						addressline.append(hope.getValue("FIRST_INSTITUTION_CITY"));
						addressline.append(" ");
						addressline.append(hope.getValue("FIRST_INSTITUTION_STATE"));
						addressline.append(" ");
						addressline.append(hope.getValue("FIRST_INSTITUTION_ZIP"));

						// check which person we are
						if(hope.getValue("OWNER").equals("1"))
						{
							boolean found=false;
							for(GroupRecord record : kyRecords)
							{
								// Every row marked "T" is updated with this record's school data
								// and the taxpayer's screen amounts.
								if(record.getValue("STUDENT").equals("T"))
								{
									// update this
									record.setValue("SCHOOL_ADDRESS", addressline.toString());
									record.setValue("SCHOOL", hope.getValue("FIRST_INSTITUTION_NAME"));
									record.setValue("KYAMOUNTALLOWED", FormHelper.getFieldValueOrEmpty("tpKyAmountAllowed"));
									record.setValue("Q_KYSCHOOL", FormHelper.getFieldValueOrEmpty("tpKySchool"));
									found=true;
								}
							}

							// if this doesn't exist then add a new record
							if(!found)
							{
								// The KY group is counted again so the appended row takes the next
								// free 1-based index.
								newIndex = model.findRecords("KY8863_HOPE_STUDENT").size()+1;
								model.setValue("KY/KY8863/KY8863_HOPE_STUDENT["+newIndex+"]/STUDENT","T");
								// RECINDEX is set to the federal record id only when a row is
								// created; updates leave it unchanged.
								model.setValue("KY/KY8863/KY8863_HOPE_STUDENT["+newIndex+"]/RECINDEX",Integer.toString(hope.getRecId()));
								model.setValue("KY/KY8863/KY8863_HOPE_STUDENT["+newIndex+"]/SCHOOL_ADDRESS",addressline.toString());
								model.setValue("KY/KY8863/KY8863_HOPE_STUDENT["+newIndex+"]/SCHOOL", hope.getValue("FIRST_INSTITUTION_NAME"));
								model.setValue("KY/KY8863/KY8863_HOPE_STUDENT["+newIndex+"]/KYAMOUNTALLOWED", FormHelper.getFieldValueOrEmpty("tpKyAmountAllowed"));
								model.setValue("KY/KY8863/KY8863_HOPE_STUDENT["+newIndex+"]/Q_KYSCHOOL", FormHelper.getFieldValueOrEmpty("tpKySchool"));
							}
						}
						else
						{
							boolean found=false;
							for(GroupRecord record : kyRecords)
							{
								// The spouse branch matches rows marked "S" and reads the
								// sp-prefixed screen fields.
								if(record.getValue("STUDENT").equals("S"))
								{
									// update this
									record.setValue("SCHOOL_ADDRESS", addressline.toString());
									record.setValue("SCHOOL", hope.getValue("FIRST_INSTITUTION_NAME"));
									record.setValue("KYAMOUNTALLOWED", FormHelper.getFieldValueOrEmpty("spKyAmountAllowed"));
									record.setValue("Q_KYSCHOOL", FormHelper.getFieldValueOrEmpty("spKySchool"));
									found=true;
								}
							}
							// if this doesn't exist then add a new record
							if(!found)
							{
								// The next free index is found by counting again, as in the
								// taxpayer branch.
								newIndex = model.findRecords("KY8863_HOPE_STUDENT").size()+1;
								model.setValue("KY/KY8863/KY8863_HOPE_STUDENT["+newIndex+"]/STUDENT","S");
								model.setValue("KY/KY8863/KY8863_HOPE_STUDENT["+newIndex+"]/RECINDEX",Integer.toString(hope.getRecId()));
								model.setValue("KY/KY8863/KY8863_HOPE_STUDENT["+newIndex+"]/SCHOOL_ADDRESS",addressline.toString());
								model.setValue("KY/KY8863/KY8863_HOPE_STUDENT["+newIndex+"]/SCHOOL", hope.getValue("FIRST_INSTITUTION_NAME"));
								model.setValue("KY/KY8863/KY8863_HOPE_STUDENT["+newIndex+"]/KYAMOUNTALLOWED", FormHelper.getFieldValueOrEmpty("spKyAmountAllowed"));
								model.setValue("KY/KY8863/KY8863_HOPE_STUDENT["+newIndex+"]/Q_KYSCHOOL", FormHelper.getFieldValueOrEmpty("spKySchool"));
							}
						}
					}
				}
				// For CT, each W-2 becomes one row at index idx+1, with FROMFORM "W2". Column B
				// and column C are read from the nested GLW2_STATEINFO paths.
				if (stateName.equalsIgnoreCase("CT"))
				{
					ArrayList<GroupRecord> w2Records = model.findRecords("GLW2");
					for (int idx = 0; idx < w2Records.size(); idx++)
					{
						GroupRecord w2 = w2Records.get(idx);
						model.setValue("CT/CTEITC/CTEITC_W2AND1099INFORMATION["+(idx+1)+"]/PAYER",w2.getValue("BC_ENAME"));
						model.setValue("CT/CTEITC/CTEITC_W2AND1099INFORMATION["+(idx+1)+"]/COLUMNA",w2.getValue("BB"));
						model.setValue("CT/CTEITC/CTEITC_W2AND1099INFORMATION["+(idx+1)+"]/COLUMNB",w2.getValue("GLW2_STATEINFO/ST_ID"));
						model.setValue("CT/CTEITC/CTEITC_W2AND1099INFORMATION["+(idx+1)+"]/COLUMNC",w2.getValue("GLW2_STATEINFO/ST_WAGES"));
						model.setValue("CT/CTEITC/CTEITC_W2AND1099INFORMATION["+(idx+1)+"]/FROMFORM","W2");
					}
				}
				// For WI, only the first two tuition rows are checked. If either parses to an
				// amount above zero, TUITION_WKSHT is set to "1"; otherwise it is left unchanged.
				if (stateName.equalsIgnoreCase("WI"))
				{
					String tutionAmount1 = model.getValue("WI/WI1/WI1_TUITION_RFG[1]/AMOUNT");
					String tutionAmount2 = model.getValue("WI/WI1/WI1_TUITION_RFG[2]/AMOUNT");
					// parseIntSafe is used because the amounts are strings and may be empty.
					if (AppUtils.parseIntSafe(tutionAmount1)>0 || AppUtils.parseIntSafe(tutionAmount2)>0)
					{
						model.setValue("WI/WI1/TUITION_WKSHT", "1");
					}
				}
				// For ID, taxpayer months are summed with spouse months only when the return is
				// not single.
				if (stateName.equalsIgnoreCase("ID"))
				{
					// if months are zero for both taxpayer and spouse, answer OGROCCR with "0"
					int months = model.getInt("ID/ID40/TAXPAYER/MONTHS");

					if (TaxReturnHelper.isNotSingle())
					{
						months += model.getInt("ID/ID40/SPOUSE/MONTHS");
					}

					// For example, a married return with taxpayer 0 and spouse 3 gives 3 and
					// writes "". Zero in total writes "0".
					model.setValue("ID/ID40/OGROCCR", months == 0 ? "0" : "");
				}

				// For GA, Q_FOOD is "1" if any of the three low-income answers is "1", and "0"
				// otherwise, so it is rewritten on every save.
				if (stateName.equalsIgnoreCase("GA"))
				{
					// set Q_FOOD from the low income answers
					if (model.getValue("GA/GA500/GA_LOWINC_GW0").equals("1")  ||
							model.getValue("GA/GA500/GA_LOWINC_GW1").equals("1")  ||
							model.getValue("GA/GA500/GA_LOWINC_GW2").equals("1"))
					{
						model.setValue("GA/GA500/Q_FOOD", "1");
					}
					else
					{
						model.setValue("GA/GA500/Q_FOOD", "0");
					}
				}

				// All the state-specific writes above are already in the answer store whether or
				// not the network is up. Only the calculation start depends on connectivity.
				if (AppUtils.isNetworkAvailable(getActivity()))
				{
					// update top level filing status
					TaxReturnHelper.setFilingStatus(TaxReturnHelper.getFilingStatusCode());

					// close any existing info activity
					getActivity().sendBroadcast(new Intent("com.fentafen.AtHome_1040EZ.CLOSE_RELATED_ACTIVITY"));

					// hide error banner before performing calcs
					ErrorBanner.hideErrors(rootView);

					// show progress and proceed to calcs
					showLoading();

			    	// calcTask runs on a new plain thread, off the main thread, after the loading
			    	// indicator is shown. Any view work it does must be posted back to the UI
			    	// thread, as Android requires.
			    	new Thread(calcTask).start();
				}
				else
				{
					// show connection lost message
					AppUtils.showAlertDialog(getString(R.string.error_text),
							 getString(R.string.error_connection_lost_text),
							 getActivity());
				}
			}
        }
    }


    /**
     * Fills in the values in the map provided to the fragment.  The map
     * is used to replace the placeholders in the template with the values
     * determined for each replacement.
     */
    private void fillTemplateValues(HashMap<String,String> map)
    {
		// we use the answer store to fill in certain elements, if we
		// have one; otherwise we are using defaults as entered
    	if (AppState.getInstance().getAppData().getAnswerStore() != null)
    	{
    		// name of the state for which the return is being filed
    		map.put("{stateName}", stateCode);

    		// labels for taxpayer and spouse
    		map.put("{taxpayerFullName}", TaxReturnHelper.getLabel("taxpayer"));
    		// The map is only filled when an answer store exists. Without one, the map keeps its
    		// incoming defaults, and the template's {stateName} and name placeholders get whatever
    		// those defaults supply.
    		map.put("{spouseFullName}", TaxReturnHelper.getLabel("spouse"));
        }
    }

    /** Task run on a background thread after the form has been saved. */
    final Runnable calcTask = new StateFinishTask(this);


	/**
	 * Returns a fixed identifier string, not a localized title.
	 */
	@Override
	public String getTitle()
	{
		return "StateFragment";
	}

}
