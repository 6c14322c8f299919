/*
 * Shows one income form, chosen by a tag such as W2, G1099, 1099INT, FD1098T or 1095A, inside a
 * common form container, with behavior added through the base form fragment's hooks. onCreate
 * reads the launching intent's extras: a mapping string parsed into formData (which supplies
 * recId), the form tag, OCR and new-form flags, and the owner, which defaults to "taxpayer".
 * onCreateView resolves the form's resource path from the profile, fills it from formData and
 * loads it. onFormLoading and onFormLoaded then prefill or derive answer-store values and expand
 * W-2 segments that OCR filled. saveForm runs per-tag checks or sums, validates, and on success
 * with a network starts the submit task on a new thread.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.income;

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
import com.fentafen.AtHome_1040EZ.type.AnswerStore;
import com.fentafen.AtHome_1040EZ.ui.ErrorBanner;
import com.fentafen.AtHome_1040EZ.ui.FieldEventCallback;
import com.fentafen.AtHome_1040EZ.ui.FormHelper;
import com.fentafen.AtHome_1040EZ.ui.FormValidator;
import com.fentafen.AtHome_1040EZ.ui.fragments.baseutil.BaseFormFragment;
import com.fentafen.AtHome_1040EZ.util.AppUtils;
import com.fentafen.AtHome_1040EZ.util.BaseActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;

public class IncomeFormFragment extends BaseFormFragment {
	/**
	 * Set from the "ocrSuccess" extra; when true, onCreate shows the review dialog, onFormLoaded
	 * expands filled W-2 segments, and clearForm may remove the W-2 record.
	 */
	boolean ocrSuccess = false;
	/**
	 * Set from the "newForm" extra; it turns on the W-2 apartment prefill and turns off the 1098-T
	 * total recalculation in onFormLoading.
	 */
	private boolean newForm = false;
	/**
	 * These three flags are set only in onFormLoaded after OCR; saveForm turns each true flag into
	 * a segment name handed to FormValidator as its excludedIfHidden list.
	 */
	private boolean hasBox12 = false;
	private boolean hasBox13 = false;
	private boolean hasBox14 = false;

	/**
	 * Taken from the "{recId}" entry of the parsed mapping and substituted into every record path
	 * below; it stays null when the mapping is empty or lacks that key.
	 */
	String recId;
	/**
	 * Owner name from the "form_owner" extra; "taxpayer" selects owner code "1" and the address
	 * copy, and its upper-case form becomes a personal-info path segment.
	 */
	String owner;

	@Override
	public String getTitle() {
		return "IncomeFormFragment";
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String mapping;

		if (this.getActivity() != null) {
			Bundle bundle = this.getActivity().getIntent().getExtras();
			if (bundle != null) {
				mapping = bundle.getString("mapping");
				// The mapping is parsed only when it is non-empty; otherwise formData and recId
				// keep whatever values they already had.
				if (!AppUtils.isEmpty(mapping)) {
					this.formData = parseMapping(mapping);
					this.recId = this.formData.get("{recId}");
				} 

				this.formTag = bundle.getString("form");
                this.ocrSuccess = bundle.getBoolean("ocrSuccess", false);
                this.newForm = bundle.getBoolean("newForm", false);
				this.owner = bundle.getString("form_owner");
				
				// A form filled by OCR asks the user to review its values, and setConfirmingBack
				// is applied to leaving the form.
				if (this.ocrSuccess) {
					AppUtils.showAlertDialog(this.getString(R.string.review_w2_popup), this.getString(R.string.review_w2_popup_content), this.getActivity());
					this.setConfirmingBack();
				}
			}
			
			// The default applies whether the extras were missing or just had no owner, but only
			// when an activity is attached.
			if (AppUtils.isEmpty(this.owner)) {
				this.owner = "taxpayer";
			}
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		this.rootView = inflater.inflate(R.layout.fragment_form_container,
				container, false);

		// A copy of the answers is kept before the form loads, so leaving without saving brings
		// them back.
		AppState.getInstance().getAppData().beginEditing();

		// Any failure while resolving or loading the form is logged here, and the container view
		// is still returned with its scroll listener attached.
		try{
			if (AppState.getInstance().getProfile() != null) {
	
				this.onFormReady();
				this.formName = AppState.getInstance().getProfile().getResourcePath(this.formTag);
				// Placeholders in the profile's resource path are filled from the parsed mapping,
				// so the loaded form depends on the launching extras.
				this.formName = AppUtils.applyReplacements(this.formName, this.formData);
				this.loadForm();				
				
				//tracking page and form helper usercall 
				if (this.getActivity() instanceof BaseActivity) {
					// The action bar title, lowercased, is both the tracked page name and the
					// suffix of the "myforms:" caller tag; for a title "Wages" that gives
					// "myforms:wages".
					String from = ((BaseActivity) this.getActivity()).getSupportActionBar().getTitle().toString();
					AnalyticsTracker.trackPage("myforms", from.toLowerCase());
					FormHelper.setCalledFrom("myforms" + ":" + from.toLowerCase());
				}
				
			}
		}catch(Exception e){
			ErrorLogger.log(e);
		}
		
		this.attachScrollListener();
		return this.rootView;
	}

	@Override
	protected void clearForm() {
		super.clearForm();
		
		// Checked left to right: removeRecord runs only for an OCR-filled W2, and ResetStateTask
		// starts only when it returns true; String.valueOf turns a null recId into the text
		// "null".
		if (this.formTag.equalsIgnoreCase("W2") && this.ocrSuccess && TaxReturnHelper.removeRecord(String.valueOf(this.recId))) {
			 new Thread(new ResetStateTask(this)).start();
		}
	}

	@Override
	protected Bundle getFormArgs() {

		Bundle bundle = new Bundle();
		// Only the owner is passed on, under the key "owner", not the "form_owner" key it was read
		// from.
		bundle.putString("owner", this.owner);
		return bundle;
	}
	
	@Override
	protected String getDoneTitle() {
		return this.formTag.equalsIgnoreCase("1095A") ? this.getString(R.string.next_text) : this.getString(R.string.done_text);
	}

	@Override
	protected void onFormLoading() {
		if (this.formTag.equalsIgnoreCase("W2")) {
			
			// Any owner other than "taxpayer", in any case, is stored as "2"; for owner "spouse"
			// and recId 5 this writes "2" to GL/GLW2[@RECID=5]/OWNER.
			String ownerXpath = "GL/GLW2[@RECID={recId}]/OWNER".replace("{recId}", this.recId);
			AnswerStore aStore = AppState.getInstance().getAppData().getAnswerStore();
			aStore.setValue(ownerXpath, this.owner.equalsIgnoreCase("taxpayer") ? "1" : "2");

			// On a new W-2 with a non-empty apartment, the employee address becomes the personal
			// address line plus " Apt " plus the apartment, so "12 Oak St" and "4B" give "12 Oak
			// St Apt 4B"; an empty apartment leaves the address as is.
			if (this.newForm) {
				String apt = aStore.getValue("GL/GLPERSONALINFO/ADDRESS/APARTMENT");
				if (!AppUtils.isEmpty(apt)) {
					String xpathPrev = "GL/GLPERSONALINFO/ADDRESS/ADDRESSLINE1";
					String xpathAddr = "GL/GLW2[@RECID={recId}]/BE_ADDRESS";
					xpathAddr = xpathAddr.replace("{recId}", this.recId);
					String newAddr = aStore.getValue(xpathPrev) + " Apt " + apt;
					aStore.setValue(xpathAddr, newAddr);
				}
			}
		} else if(this.formTag.equalsIgnoreCase("FD1098T")) {
			
			// Totals are recalculated only for an existing 1098-T; the same three expense fields
			// feed both expenseTotal and educationExpenses.
			if(!this.newForm) {
				FormHelper.updateTotal(new String[] { "tuitionAndFees", "reqCourseMaterials", "otherCourseMaterials" }, "expenseTotal");
				FormHelper.updateTotal(new String[] { "tuitionAndFees", "reqCourseMaterials", "otherCourseMaterials" }, "educationExpenses");
				FormHelper.updateTotal(new String[] { "loans", "yourFunds", "grantsAndScholarships" }, "paidTotal");
			}
		}
	}

	@Override
	protected void onFormLoaded() {
		
		// Segments are expanded only after OCR: box 12 when any of its four codes is non-empty,
		// box 13 when any of its three flags passes isTrueValue, and box 14 when its description
		// or amount is non-empty.
		if (this.ocrSuccess) {
	        if (!AppUtils.isEmpty(FormHelper.getFieldValue("box12CodeA")))
	            this.hasBox12 = true;

	        if (!AppUtils.isEmpty(FormHelper.getFieldValue("box12CodeB")))
	            this.hasBox12 = true;

	        if (!AppUtils.isEmpty(FormHelper.getFieldValue("box12CodeC")))
	            this.hasBox12 = true;

	        if (!AppUtils.isEmpty(FormHelper.getFieldValue("box12CodeD")))
	            this.hasBox12 = true;

	        if (this.hasBox12)
	            FormHelper.getQuestion("box12Segment").setExpanded(true);

	        AnswerStore a = AppState.getInstance().getAppData().getAnswerStore();

			String xpathBox13a = "GL/GLW2[@RECID={recId}]/W2_STATUTORY_FLAG";
			xpathBox13a = xpathBox13a.replace("{recId}", this.recId);
			String valueBox13a = a.getValue(xpathBox13a);
			if (FormHelper.isTrueValue(valueBox13a)) {
				this.hasBox13 = true;
			}

			String xpathBox13b = "GL/GLW2[@RECID={recId}]/W2_PENSIONPLAN_FLAG";
			xpathBox13b = xpathBox13b.replace("{recId}", this.recId);
			String valueBox13b = a.getValue(xpathBox13b);
			if (FormHelper.isTrueValue(valueBox13b)) {
				this.hasBox13 = true;
			}

			String xpathBox13c = "GL/GLW2[@RECID={recId}]/W2_3RDPARTY_FLAG";
			xpathBox13c = xpathBox13c.replace("{recId}", this.recId);
			String valueBox13c = a.getValue(xpathBox13c);
			if (FormHelper.isTrueValue(valueBox13c)) {
				this.hasBox13 = true;
			}

			if (this.hasBox13) {
				FormHelper.getQuestion("box13Segment").setExpanded(true);
			}	        

			String xpathBox14Desc = "GL/GLW2[@RECID={recId}]/MOBILE_BOX14_DESC";
			xpathBox14Desc = xpathBox14Desc.replace("{recId}", this.recId);
			String valueBox14Desc = a.getValue(xpathBox14Desc);
			
			if (valueBox14Desc.length() > 0) {
				this.hasBox14 = true;
			}

			String xpathBox14Amount = "GL/GLW2[@RECID={recId}]/MOBILE_BOX14_AMOUNT";
			xpathBox14Amount = xpathBox14Amount.replace("{recId}", this.recId);
			String valueBox14Amount = a.getValue(xpathBox14Amount);
			
			if (valueBox14Amount.length() > 0) {
				this.hasBox14 = true;
			}
			
			if (this.hasBox14) {
				FormHelper.getQuestion("box14Segment").setExpanded(true);
			}
		}
	}
	
	@Override
	protected FieldEventCallback getFormModel() {
		return this.callback;
	}

	@Override
	protected void saveForm() {
		
		// Only segments expanded by onFormLoaded are listed; with no OCR the list stays empty.
		ArrayList<String> excludedIfHidden = new ArrayList<String>();
		
		if (this.hasBox12) {
			excludedIfHidden.add("box12Segment");
		}
		
		if (this.hasBox13) {			
			excludedIfHidden.add("box13Segment");
		}
		
		if (this.hasBox14) {			
			excludedIfHidden.add("box14Segment");
		}		

		
		// The keyboard is hidden before validation so a banner or dialog isn't covered by it.
		FormHelper.hideKeyboard(getActivity(), getActivity().getCurrentFocus());

		FormValidator validator = new FormValidator(this.formController, excludedIfHidden);
		ArrayList<ErrorBanner> errorList = new ArrayList<ErrorBanner>();
		
		// The per-tag step runs before validator.validate: the 1099INT check may add an error to
		// errorList, while the G1099 and 1095A steps only write answers, and the same list then
		// goes to the validator.
		if (this.formTag.equalsIgnoreCase("1099INT")) {
			this.validate1099Int(errorList);
		} 
		else if (this.formTag.equalsIgnoreCase("G1099")) {
			this.validateG1099(errorList);
		} 
		else if (this.formTag.equalsIgnoreCase("1095A")) {
			this.compute1095A(errorList);
		}
		
		// Order on success: set filing status, broadcast the close action, copy the name only when
		// personal info is incomplete, clear banners, show loading, then start the submit thread.
		if (validator.validate(errorList)) {
		    if (AppUtils.isNetworkAvailable(this.getActivity())) {
		        TaxReturnHelper.setFilingStatus(TaxReturnHelper.getFilingStatusCode());
		        this.getActivity().sendBroadcast(new Intent("com.fentafen.AtHome_1040EZ.CLOSE_RELATED_ACTIVITY"));
		        if (!TaxReturnHelper.hasRequiredPersonalInfo()) {
		            this.copyNameToPersonalInfo();
		        }
		        ErrorBanner.hideErrors(this.rootView);
		        this.showLoading();
		        new Thread(this.submitTask).start();
		    }
		    else {
		        // Without a network the submit task isn't started and the form stays open with its
		        // entries.
		        AppUtils.showAlertDialog(this.getString(R.string.error_text), this.getString(R.string.error_connection_lost_text), this.getActivity());
		    }
		}
		else {
		    ErrorBanner.showErrorList(errorList, this.rootView);
		}
	}
    
    /**
     * Built once per fragment; each successful save starts it on a new thread.
     */
    final Runnable submitTask = new PopulateSsnTask(this);

	
	/**
	 * Copies name parts and SSN from the current record into the owner's personal info, and the
	 * address only when the owner is "taxpayer"; W2, G1099 and GL1098 tags have sources, GL1098
	 * has no SSN source, and any other tag copies nothing. For owner "spouse" the first name goes
	 * to GL/GLPERSONALINFO/SPOUSE/NAME/FIRSTNAME.
	 */
	private void copyNameToPersonalInfo() {
		
		String xpathDestFirstName = "GL/GLPERSONALINFO/{owner}/NAME/FIRSTNAME";
		String xpathDestLastName = "GL/GLPERSONALINFO/{owner}/NAME/LASTNAME";
		String xpathDestMidInitial = "GL/GLPERSONALINFO/{owner}/NAME/MIDINITIAL";
		String xpathDestSSN = "GL/GLPERSONALINFO/{owner}/SSN";
		String xpathDestSuffix = "GL/GLPERSONALINFO/{owner}/NAME/SUFFIX";

		xpathDestFirstName = xpathDestFirstName.replace("{owner}", this.owner.toUpperCase());
		xpathDestLastName = xpathDestLastName.replace("{owner}", this.owner.toUpperCase());
		xpathDestMidInitial = xpathDestMidInitial.replace("{owner}", this.owner.toUpperCase());
		xpathDestSuffix = xpathDestSuffix.replace("{owner}", this.owner.toUpperCase());
		xpathDestSSN = xpathDestSSN.replace("{owner}", this.owner.toUpperCase());

		String xpathSourceFirstName = null;
		String xpathSourceLastName = null;
		String xpathSourceMidInitial = null;
		String xpathSourceSuffix = null;
		
		String xpathSourceAddressLine1 = null;
		String xpathSourceCity = null;
		String xpathSourceState = null;
		String xpathSourceZip = null;
		
		String xpathSourceSSN = null;

		if (this.formTag.equalsIgnoreCase("W2")) {
			xpathSourceFirstName = "GL/GLW2[@RECID={recId}]/BE_FNAME".replace("{recId}", this.recId);
			xpathSourceMidInitial = "GL/GLW2[@RECID={recId}]/BE_MNAME".replace("{recId}", this.recId);
			xpathSourceLastName = "GL/GLW2[@RECID={recId}]/BE_LNAME".replace("{recId}", this.recId);
			xpathSourceSuffix = "GL/GLW2[@RECID={recId}]/BE_SUFF".replace("{recId}", this.recId);
			xpathSourceSSN = "GL/GLW2[@RECID={recId}]/EMPLOYEESSN".replace("{recId}", this.recId);
			
			if (this.owner.equalsIgnoreCase("taxpayer")) {
				xpathSourceAddressLine1 = "GL/GLW2[@RECID={recId}]/BE_ADDRESS".replace("{recId}", this.recId);
				xpathSourceCity = "GL/GLW2[@RECID={recId}]/BE_CITY".replace("{recId}", this.recId);
				xpathSourceState = "GL/GLW2[@RECID={recId}]/BE_STATE".replace("{recId}", this.recId);
				xpathSourceZip = "GL/GLW2[@RECID={recId}]/BE_ZIP".replace("{recId}", this.recId);
			}
		} else if (this.formTag.equalsIgnoreCase("G1099")) {
			xpathSourceFirstName = "GL/GL1099G[@RECID={recId}]/FNAME".replace("{recId}", this.recId);
			xpathSourceMidInitial = "GL/GL1099G[@RECID={recId}]/MNAME".replace("{recId}", this.recId);
			xpathSourceLastName = "GL/GL1099G[@RECID={recId}]/LNAME".replace("{recId}", this.recId);
			xpathSourceSuffix = "GL/GL1099G[@RECID={recId}]/SNAME".replace("{recId}", this.recId);
			xpathSourceSSN = "GL/GL1099G[@RECID={recId}]/SSN".replace("{recId}", this.recId);
			
			if (this.owner.equalsIgnoreCase("taxpayer")) {
				xpathSourceAddressLine1 = "GL/GL1099G[@RECID={recId}]/ADDRESS".replace("{recId}", this.recId);
				xpathSourceCity = "GL/GL1099G[@RECID={recId}]/CITY".replace("{recId}", this.recId);
				xpathSourceState = "GL/GL1099G[@RECID={recId}]/STATEAB".replace("{recId}", this.recId);
				xpathSourceZip = "GL/GL1099G[@RECID={recId}]/ZIP".replace("{recId}", this.recId);
			}
		} else if (this.formTag.equalsIgnoreCase("GL1098")) {
			xpathSourceFirstName = "GL/GL1098E[@RECID={recId}]/FNAME".replace("{recId}", this.recId);
			xpathSourceMidInitial = "GL/GL1098E[@RECID={recId}]/MNAME".replace("{recId}", this.recId);
			xpathSourceLastName = "GL/GL1098E[@RECID={recId}]/LNAME".replace("{recId}", this.recId);
			xpathSourceSuffix = "GL/GL1098E[@RECID={recId}]/SNAME".replace("{recId}", this.recId);
			
			if (this.owner.equalsIgnoreCase("taxpayer")) {
				xpathSourceAddressLine1 = "GL/GL1098E[@RECID={recId}]/ADDRESS".replace("{recId}", this.recId);
				xpathSourceCity = "GL/GL1098E[@RECID={recId}]/CITY".replace("{recId}", this.recId);
				xpathSourceState = "GL/GL1098E[@RECID={recId}]/STATEAB".replace("{recId}", this.recId);
				xpathSourceZip = "GL/GL1098E[@RECID={recId}]/ZIP".replace("{recId}", this.recId);
			}
		}

		AnswerStore aStore = AppState.getInstance().getAppData().getAnswerStore();
		String value;
		
		// Each field is copied only when its source path was set above, so unset sources leave the
		// destination untouched.
		if (aStore != null) {
			if (xpathSourceFirstName != null) {
				value = aStore.getValue(xpathSourceFirstName);
				aStore.setValue(xpathDestFirstName, value);
			}

			if (xpathSourceLastName != null) {
				value = aStore.getValue(xpathSourceLastName);
				aStore.setValue(xpathDestLastName, value);
			}

			if (xpathSourceMidInitial != null) {
				value = aStore.getValue(xpathSourceMidInitial);
				aStore.setValue(xpathDestMidInitial, value);
			}

			if (xpathSourceSuffix != null) {
				value = aStore.getValue(xpathSourceSuffix);
				aStore.setValue(xpathDestSuffix, value);
			}
			
			if(xpathSourceAddressLine1 != null){
				value = aStore.getValue(xpathSourceAddressLine1);
				aStore.setValue("GL/GLPERSONALINFO/ADDRESS/ADDRESSLINE1", value);
			}

			if(xpathSourceCity != null){
				value = aStore.getValue(xpathSourceCity);
				aStore.setValue("GL/GLPERSONALINFO/ADDRESS/CITY", value);
			}			

			if(xpathSourceState != null){
				value = aStore.getValue(xpathSourceState);
				aStore.setValue("GL/GLPERSONALINFO/ADDRESS/STATE", value);
			}

			if(xpathSourceZip != null){
				value = aStore.getValue(xpathSourceZip);
				aStore.setValue("GL/GLPERSONALINFO/ADDRESS/ZIPCODE", value);
			}
			
			if (xpathSourceSSN != null) {
				value = aStore.getValue(xpathSourceSSN);
				aStore.setValue(xpathDestSSN, value);
			}			
		}
	}

	/**
	 * Expects a map printed as "{key=value, key2=value2}": line breaks become spaces, the first
	 * and last characters are dropped, each ", " becomes a line break, and Properties parses the
	 * lines. "{{recId}=3, kind=W2}" gives "{recId}" to "3" and "kind" to "W2"; a value that itself
	 * contains ", " is split onto a new line.
	 */
	private HashMap<String, String> parseMapping(String mapping) {
		
		HashMap<String, String> result = new HashMap<String, String>();
		
		try {
		
			Properties p = new Properties();
			mapping = mapping.replace("\n", " ").replace("\r", " ");
			mapping = mapping.substring(1, mapping.length() - 1);
			mapping = mapping.replace(", ", "\n");
			p.load(new java.io.StringReader(mapping));
			
			for (Object key : p.keySet()) {
				result.put((String) key, (String) p.get(key));
			}			
		}
		catch (IOException e) {
		    ErrorLogger.log(e);
		}
		
		return result;
	}

	/**
	 * Returned by getFormModel; as a field initializer it is created with the fragment, before
	 * onCreate.
	 */
	private FieldEventCallback callback = new IncomeFormListener(this);

	/**
	 * Writes no errors; it sets STATE_ID to "999999" when the payer state is KY in any case and
	 * the state withholding parses above zero, and clears it to "" otherwise. "ky" with "120"
	 * gives "999999"; "KY" with "0" gives "".
	 */
	private void validateG1099(ArrayList<ErrorBanner> errors) {
		
		String xpathPayerState = "GL/GL1099G[@RECID=%RECID%]/PAYER_STATE".replace("%RECID%", this.recId);
		String xpathStateWithheld = "GL/GL1099G[@RECID=%RECID%]/ST_UNEMP_WH".replace("%RECID%", this.recId);
		String xpathStateID = "GL/GL1099G[@RECID=%RECID%]/STATE_ID".replace("%RECID%", this.recId);
		
		AnswerStore aStore = AppState.getInstance().getAppData().getAnswerStore();
		String payerState = aStore.getValue(xpathPayerState);
		String stateWithheld = aStore.getValue(xpathStateWithheld);
		String stateID;
		
		if ((payerState.toUpperCase().equals("KY")) && (AppUtils.parseIntSafe(stateWithheld) > 0)) {
			stateID = "999999";
		} 
		else {
			stateID = "";
		}
		
		aStore.setValue(xpathStateID, stateID);
	}

	/**
	 * Adds one validation banner only when interest boxes 1 and 3 are both empty; a value in
	 * either box passes.
	 */
	private void validate1099Int(ArrayList<ErrorBanner> errorList) {
		
		String xpathBox1 = "FD/FDB/FDB_L1_INTEREST[@RECID=%RECID%]/INT_BOX1".replace("%RECID%", this.recId);
		String xpathBox3 = "FD/FDB/FDB_L1_INTEREST[@RECID=%RECID%]/INT_BOX3".replace("%RECID%", this.recId);
		
		AnswerStore aStore = AppState.getInstance().getAppData().getAnswerStore();
		String valueBox1 = aStore.getValue(xpathBox1);
		String valueBox3 = aStore.getValue(xpathBox3);
		
		if (AppUtils.isEmpty(valueBox1) && AppUtils.isEmpty(valueBox3)) {
			ErrorBanner error = new ErrorBanner();
			error.text = this.getString(R.string.validation);
			errorList.add(error);
		}
	}

	/**
	 * Adds up the twelve monthly premium, SLCSP and advance-payment values into their totals,
	 * joins the recipient name, and sets the Alaska and Hawaii flags for the 8962 answers. With
	 * January 100, February 150 and the other months 0, TOTPREMIUM becomes "250".
	 */
	private void compute1095A(ArrayList<ErrorBanner> errors) {
	    
	    String results = "FD/FD1095A[@RECID=%RECID%]/";
	    
	    String[] premiumKeys = { "PREMIUM_JAN", "PREMIUM_FEB", "PREMIUM_MAR", "PREMIUM_APR", "PREMIUM_MAY", "PREMIUM_JUN", "PREMIUM_JUL", "PREMIUM_AUG", "PREMIUM_SEP", "PREMIUM_OCT", "PREMIUM_NOV", "PREMIUM_DEC" };
	    
	    String[] slcspKeys = { "SLCSP_JAN", "SLCSP_FEB", "SLCSP_MAR", "SLCSP_APR", "SLCSP_MAY", "SLCSP_JUN", "SLCSP_JUL", "SLCSP_AUG", "SLCSP_SEP", "SLCSP_OCT", "SLCSP_NOV", "SLCSP_DEC" };
	    
	    String[] advPaymentKeys = { "ADVPAYMT_JAN", "ADVPAYMT_FEB", "ADVPAYMT_MAR", "ADVPAYMT_APR", "ADVPAYMT_MAY", "ADVPAYMT_JUN", "ADVPAYMT_JUL", "ADVPAYMT_AUG", "ADVPAYMT_SEP", "ADVPAYMT_OCT", "ADVPAYMT_NOV", "ADVPAYMT_DEC" };
	    
	    AnswerStore answerStore = AppState.getInstance().getAppData().getAnswerStore();
	    
	    // Premium
	    int totalPremiumValue = 0;
	    
	    for (String key : premiumKeys) {
	        // The record path is rebuilt with recId on every read; the totals are stored as plain
	        // integer text.
	        totalPremiumValue += answerStore.getInt(results.replace("%RECID%", this.recId) + key);
	    }

	    answerStore.setValue(results.replace("%RECID%", this.recId) + "TOTPREMIUM", Integer.toString(totalPremiumValue));
	    
	    // SLCSP
	    int totalSLCSPValue = 0;
	    
	    for (String key : slcspKeys) {
	        totalSLCSPValue += answerStore.getInt(results.replace("%RECID%", this.recId) + key);
	    }
	    
	    answerStore.setValue(results.replace("%RECID%", this.recId) + "TOTSLCSP", Integer.toString(totalSLCSPValue));
	    
	    // Advance Premium Tax Credit
	    int totalAdvanceValue = 0;
	    
	    for (String key : advPaymentKeys) {
	        totalAdvanceValue += answerStore.getInt(results.replace("%RECID%", this.recId) + key);
	    }
	    
	    answerStore.setValue(results.replace("%RECID%", this.recId) + "TOTADVPYMT", Integer.toString(totalAdvanceValue));
	    
	    // Recipent Name
	    String firstName = answerStore.getValue(results.replace("%RECID%", this.recId) + "FNAME_RECIPIENT");
	    String lastName = answerStore.getValue(results.replace("%RECID%", this.recId) + "LNAME_RECIPIENT");
	    // First and last names are joined by one space, so two empty names store a single space.
	    String value = firstName + " " + lastName;
	    answerStore.setValue(results.replace("%RECID%", this.recId) + "RECIPIENTNAME", value);
	    
	    // ALASKA or HAWAII
	    String alaska = "0";
	    String hawaii = "0";
	    
	    String state = answerStore.getValue("GL/GLPERSONALINFO/ADDRESS/STATE");
	    
	    if (state.equals("AK")) {
	        alaska = "1";
	    }
	    else if (state.equals("HI")) {
	        hawaii = "1";
	    }
	    answerStore.setValue("FD/FD8962/Q_LIVEDIN_ALASKA", alaska);
	    answerStore.setValue("FD/FD8962/Q_LIVEDIN_HAWAII", hawaii);
	}
}
