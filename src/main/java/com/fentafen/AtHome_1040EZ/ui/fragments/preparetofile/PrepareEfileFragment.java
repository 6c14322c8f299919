/*
 * Drives the e-file signature screen. It fills placeholders into a form template, loads the form,
 * and on save checks the prior-year AGI/PIN answers before submitting on a background thread.
 * onCreateView fills formData first, because the form file name is passed through
 * applyReplacements with that map before loadForm runs. saveForm collects FormValidator errors and
 * its own checks into one list, and it starts submitTask only when that list is empty and a
 * network is available. submitTask (EfileUploadRunnable) uploads the return off the main thread;
 * its result runnable calls onEfileReady to copy date-of-birth answers to the filing state, then
 * opens the disqualification screen or SubmitReturnPurchaseProductFragment.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.preparetofile;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fentafen.AtHome_1040EZ.AnalyticsTracker;
import com.fentafen.AtHome_1040EZ.AppState;
import com.fentafen.AtHome_1040EZ.ErrorLogger;
import com.fentafen.AtHome_1040EZ.R;
import com.fentafen.AtHome_1040EZ.TaxPrepMobileApplication;
import com.fentafen.AtHome_1040EZ.filing.TaxReturnHelper;
import com.fentafen.AtHome_1040EZ.type.AnswerStore;
import com.fentafen.AtHome_1040EZ.type.StateConfig;
import com.fentafen.AtHome_1040EZ.type.FormField;
import com.fentafen.AtHome_1040EZ.ui.ErrorBanner;
import com.fentafen.AtHome_1040EZ.ui.FieldEventCallback;
import com.fentafen.AtHome_1040EZ.ui.FormHelper;
import com.fentafen.AtHome_1040EZ.ui.FormValidator;
import com.fentafen.AtHome_1040EZ.ui.fragments.baseutil.BaseFormFragment;
import com.fentafen.AtHome_1040EZ.ui.phone.BlockActivity;
import com.fentafen.AtHome_1040EZ.util.AppUtils;
import com.fentafen.AtHome_1040EZ.util.BaseActivity;

import java.util.ArrayList;

public class PrepareEfileFragment extends BaseFormFragment {

	@Override
	public String getTitle() {
		return "PrepareEfileFragment";
	}

	@Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The page is tracked once per fragment creation, not on every view rebuild.
        AnalyticsTracker.trackPage("filing", "e-file signature");
        registerCloseReceiver();
    }

	@Override
	public void configureActionBar(BaseActivity p_activity)
	{

		p_activity.getSupportActionBar().setTitle(R.string.title_efile_signature);
		super.configureActionBar(p_activity);

	}

	// Inflate Prepare E-file page layout
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		rootView = inflater.inflate(R.layout.fragment_form_container, container, false);


		// A session on the app data is begun each time the view is built, before any answers or
		// profile are read.
		AppState.getInstance().getAppData().beginEditing();

		// Determine form tag to be used
		formTag = "EFILE";

		try
		{
			// With no profile, no placeholders are filled and no form is loaded, but the empty
			// container is still returned with its scroll listener attached.
			if (AppState.getInstance().getProfile() != null)
			{

				// This stays empty unless the federal status is "owe" and the filing state is not
				// one of the seven listed. For example, status "OWE" with state "ca" is uppercased
				// to "CA", which is not listed, so the consent text is used.
				String efileString = "";
				String refundStatus = TaxReturnHelper.getFederalRefundStatus();

				if (refundStatus.equalsIgnoreCase("owe"))
				{
					// The state code is uppercased so that a lower-case code from getFilingState
					// still matches the upper-case list.
					String filingState = TaxReturnHelper.getFilingState().toUpperCase();

					if (filingState.equals("AR") || filingState.equals("ID") || filingState.equals("IN")
					        || filingState.equals("MI") || filingState.equals("MO") || filingState.equals("OR")
					        || filingState.equals("UT"))
					{
						// NOP
					}
					else
					{
						efileString = AppUtils.getStringResource("efile_consent");
					}
				}

				// The key is always put, with an empty string when no consent text applies, so the
				// placeholder always has a value.
				formData.put("{fedBaldue}", efileString);

				String stateEfileSignature = "";
				// The state signature is added only after the state availability date has passed
				// and when the FILEFEDONLY preference is not exactly "true". A missing preference
				// defaults to "" and counts as filing the state too.
				if (StateConfig.isAvailableDatePassed() && !AppUtils.getStringPref("FILEFEDONLY", "").equals("true"))
					stateEfileSignature = StateConfig.replacePlaceholders(StateConfig.efileSignature);

				formData.put("{state-efile-signature}", stateEfileSignature);
				// onFormReady runs only after both placeholders are in formData and before the
				// form name is resolved from the profile.
				onFormReady();

				// Get the form file name for the particular return
				formName = AppState.getInstance().getProfile().getResourcePath(formTag);

				// Once we have the formName, handle whatever replacements we need to make within the file
				formName = AppUtils.applyReplacements(formName, formData);

				// Load the form
				loadForm();
				// Update called from field with the latest information
				FormHelper.setCalledFrom("filing:" + ((BaseActivity) getActivity()).getSupportActionBar().getTitle().toString().toLowerCase());
			}

		}
		catch (Exception e)
		{
			// Any failure while building the form is logged, and the partly built view is still
			// returned below.
			ErrorLogger.logException(e);
		}
		attachScrollListener();
		return rootView;
	}

	private FieldEventCallback formNavigator = new EfileFieldCallback(this);

	@Override
	protected FieldEventCallback getFormModel() {
		return formNavigator;
	}

	// Save the form
	@Override
	protected void saveForm()
	{
		// The keyboard is hidden before validation so that error banners are not covered.
		FormHelper.hideKeyboard(getActivity(), getActivity().getCurrentFocus());

		// validate form and parse the errors
		FormValidator formValidator = new FormValidator(formController);
		ArrayList<ErrorBanner> errorList = new ArrayList<ErrorBanner>();

		AnswerStore answerStore = AppState.getInstance().getAppData().getAnswerStore();

		// Validator errors go into the list first, so they appear ahead of the AGI/PIN errors
		// added below.
		formValidator.validate(errorList);

		// If Federal TP one of AGI and PIN is manadatory
		if (FormHelper.isFlagSet("EF/FDEFILE/PRIORYEARPININFOIND"))
		{
			String priorYearAgi = answerStore.getValue("EF/FDEFILE/TAXPAYER_SIGNATURE_DETAILS/PRIORYEARAGI");
			String priorYearPin = answerStore.getValue("EF/FDEFILE/TAXPAYER_SIGNATURE_DETAILS/PRIORYEARPIN");
			if (priorYearAgi.length() == 0 && priorYearPin.length() == 0)
				addItem(errorList, AppUtils.getStringResource("efileTpAgiOrPinRequired"));
		}
		// If Federal SPOUSE in case of MFJ, one of AGI and PIN is mandatory
		if (TaxReturnHelper.getFilingStatusCode().equals("2"))
		{
			String priorYearAgi = answerStore.getValue("EF/FDEFILE/SPOUSE_SIGNATURE_DETAILS/PRIORYEARAGI");
			String priorYearPin = answerStore.getValue("EF/FDEFILE/SPOUSE_SIGNATURE_DETAILS/PRIORYEARPIN");
			if (priorYearAgi.length() == 0 && priorYearPin.length() == 0)
				addItem(errorList, AppUtils.getStringResource("efileSpAgiOrPinRequired"));
		}
		// Only an empty error list reaches submission; otherwise the banners are shown and nothing
		// is sent.
		if (errorList.size() == 0)
		{
			if (AppUtils.isNetworkAvailable(getActivity()))
			{
				// Only connected, continue to submit request
				AnalyticsTracker.trackEfileComplete();
				// connectivity found, display loading pop up window
				showLoading();

				// remove previous error banners
				ErrorBanner.hideErrors(rootView);

				// The upload runs on its own thread, and all view work afterwards is posted
				// back through TaxPrepMobileApplication.post.
				new Thread(submitTask).start();
			}
			else
			{
				// Device not connected
				AppUtils.showAlertDialog(getString(R.string.error_text),
				        getString(R.string.error_connection_lost_text), getActivity());
			}
		}
		else
		{
			ErrorBanner.showErrorList(errorList, rootView);
		}
	}

	Runnable submitTask = new EfileUploadRunnable(this);

	// Runs on the main thread once the return is uploaded.
	void onEfileReady()
	{
		// For each signer whose date of birth is answered, the field's value is copied to the
		// matching state path.
		if (FormHelper.isFlagSet("EF/FDEFILE/TAXPAYER_SIGNATURE_DETAILS/DATEOFBIRTH"))
		{
			saveFieldForState(FormHelper.getField("EF/FDEFILE/TAXPAYER_SIGNATURE_DETAILS/DATEOFBIRTH"),
			        FormHelper.getFieldValue("EF/FDEFILE/TAXPAYER_SIGNATURE_DETAILS/DATEOFBIRTH"));
		}

		if (FormHelper.isFlagSet("EF/FDEFILE/SPOUSE_SIGNATURE_DETAILS/DATEOFBIRTH"))
		{
			saveFieldForState(FormHelper.getField("EF/FDEFILE/SPOUSE_SIGNATURE_DETAILS/DATEOFBIRTH"),
			        FormHelper.getFieldValue("EF/FDEFILE/SPOUSE_SIGNATURE_DETAILS/DATEOFBIRTH"));
		}
	}

	// Copies a federal e-file value to the matching path of the filing state
	void saveFieldForState(FormField fromField, String value)
	{

		// Nothing is written when state e-file is not available.
		if (StateConfig.isEfileAvailable())
		{
			String filingState = TaxReturnHelper.getFilingState().toUpperCase();

			// The path is rewritten to the state's form. For example, with state "NY",
			// "EF/FDEFILE/TAXPAYER_SIGNATURE_DETAILS/DATEOFBIRTH" becomes
			// "EF/NYEFILE/TAXPAYER_SIGNATURE_DETAILS/DATEOFBIRTH", and DIRECTDEPOSITLIST and
			// DIRECTDEPOSITINFO become NYDDLIST and NYDDINFO.
			String fromFormPath = fromField.getPath().replace("FDEFILE", filingState + "EFILE").replace("DIRECTDEPOSITLIST",

			filingState + "DDLIST").replace("DIRECTDEPOSITINFO",

			filingState + "DDINFO");

			// Account types are shortened, so "Checking" becomes "C" and "Savings" becomes "S".
			// Values without those words, such as dates, pass through unchanged.
			value = value.replace("Checking", "C").replace("Savings", "S");
			AppState.getInstance().getAppData().getAnswerStore().setValue(fromFormPath, value);


		}
	}
}
