package com.fentafen.AtHome_1040EZ.ui.fragments.personalinfo;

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
import com.fentafen.AtHome_1040EZ.ui.FieldEventCallback;
import com.fentafen.AtHome_1040EZ.ui.FormHelper;
import com.fentafen.AtHome_1040EZ.ui.FormValidator;
import com.fentafen.AtHome_1040EZ.ui.ErrorBanner;
import com.fentafen.AtHome_1040EZ.ui.fragments.baseutil.BaseFormFragment;
import com.fentafen.AtHome_1040EZ.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Fragment that displays personal info.
 */
public class PersonalInfoFragment extends BaseFormFragment {

    
    boolean fromDrawer = false;
    private boolean fromOcr = false;
    
	// our rule callback
    private FieldEventCallback fieldListener = new PersonalInfoFieldListener(this);

    @Override
    public String getTitle() {
        return "PersonalInfoFragment";
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsTracker.trackPage("personalinfo", "personal info");
        
        if (getActivity() != null) {
            // When the required personal info already exists, the form starts in reload mode,
            // which changes what saveForm requires and whether segments are applied.
            reloadOnCreate = TaxReturnHelper.hasRequiredPersonalInfo();
            
            Bundle extras = getActivity().getIntent().getExtras();
            // Both flags keep their false defaults when the intent has no extras.
            if (extras != null) {
                fromDrawer = extras.getBoolean("fromDrawer", false);
                fromOcr = extras.getBoolean("fromOCR", false);
            }
            
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_form_container, container, false);
        
        // keep a copy of the answers each time this screen is shown (back brings it back)
        AppState.getInstance().getAppData().beginEditing();
        
        // show the personal information section of the EZ form
        formTag = "GLPERSONALINFO";
        
        try {
            
            // With no profile, no form is loaded, but the scroll listener is still attached and
            // the view is returned.
            if (AppState.getInstance().getProfile() != null) {

                HashMap<String, String> replacements = FormHelper.buildReplacementsWithRecId("Taxpayer");
                
                // set the section title
                if (fromOcr) {
                    replacements.put("{taxpayerPersonInfoSection}", getResources().getString(R.string.pi_review));
                } else {
                    replacements.put("{taxpayerPersonInfoSection}", getResources().getString(R.string.pi_enter));
                }
                
                onFormReady();
                
                // apply the replacements to the form
                formName = AppState.getInstance().getProfile().getResourcePath(formTag);
                // Placeholders such as {taxpayerPersonInfoSection} are replaced in the form XML
                // before loadForm reads it.
                formName = AppUtils.applyReplacements(formName, replacements);
                
                // track where we've been
                FormHelper.setCalledFrom("personalinfo:personal info");
                
                // load the controller
                loadForm();
            }
        } catch(Exception ex) {
            ErrorLogger.logException(ex);
        }

        // attach our scroll listeners
        attachScrollListener();
        return rootView;
    }

    @Override
    protected FieldEventCallback getFormModel() {
        return fieldListener;
    }

	@Override
	protected void saveForm() {
	   
        try {
            // build the list of fields that should already be present
            ArrayList<String> fieldList = new ArrayList<String>();
            
            // outside reload mode, require the "more about you" and unique situations fields
            if (!reloadOnCreate) {
    			fieldList.add("taxpayerMoreAboutYou");
    			fieldList.add("taxpayerUniqueSituations");
    			
    			// if filing jointly, require the spouse fields too
                if (TaxReturnHelper.getFilingStatusCode().equals("2")) {
                    fieldList.add("spouseMoreAboutYou");
                    fieldList.add("spouseUniqueSituations");
                }
            }
            
    		// dismiss the keyboard
    		FormHelper.hideKeyboard(getActivity(), getActivity().getCurrentFocus());
    
    		// validate all the fields, insuring the ones in the list are present
    		ArrayList<ErrorBanner> errorLabels = new ArrayList<ErrorBanner>();
    		boolean validFields = new FormValidator(formController, fieldList).validate(errorLabels);
    		// The answers are saved and marked dirty only after validation passes, and this
    		// happens before the network check. A lost connection still leaves them saved.
    		if (validFields) {
    
    			// set the return as dirty
    			AppState.getInstance().getAppData().setModified(true);

    			// save any changes
    			AppState.getInstance().getAppData().getAnswerStore().save();
    			
    			showLoading();
    			
    			// clear the errors
                ErrorBanner.hideErrors(rootView);
    
    			boolean canSend = AppUtils.isNetworkAvailable(getActivity());
    	        if (canSend) {

                    // Related activities are told to close before the load runnable starts.
                    getActivity().sendBroadcast(new Intent("com.fentafen.AtHome_1040EZ.CLOSE_RELATED_ACTIVITY"));
    	            
    	            // run the remaining load tasks on a separate thread
                    new Thread(validateRunnable).start();
    	            
    			} else {
    			    
    			    hideLoading();
    			    AppUtils.showAlertDialog(getString(R.string.error_text), 
    			                          getString(R.string.error_connection_lost_text),
    			                          getActivity());
    			}
    		} else {
    
    			// display an error message to prevent the user from proceeding
    			ErrorBanner.showErrorList(errorLabels, rootView);
    		}
        } catch (Exception ex) {
            ErrorLogger.logException(ex);
        }
	}

	// runnable to perform the remaining load tasks 
    final Runnable validateRunnable = new PersonalInfoLoadRunnable(this);
}
