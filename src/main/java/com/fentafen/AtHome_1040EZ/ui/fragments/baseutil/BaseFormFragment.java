package com.fentafen.AtHome_1040EZ.ui.fragments.baseutil;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.ScrollView;

import com.fentafen.AtHome_1040EZ.AppState;
import com.fentafen.AtHome_1040EZ.ErrorLogger;
import com.fentafen.AtHome_1040EZ.R;
import com.fentafen.AtHome_1040EZ.type.Chapter;
import com.fentafen.AtHome_1040EZ.ui.ErrorBanner;
import com.fentafen.AtHome_1040EZ.ui.FieldEventCallback;
import com.fentafen.AtHome_1040EZ.ui.FormHelper;
import com.fentafen.AtHome_1040EZ.util.AppUtils;
import com.fentafen.AtHome_1040EZ.widget.HrbScrollView;

import java.util.HashMap;

/**
 * Base for form screens: loads the form once into formController, then rebuilds it on later loads,
 * and can ask for confirmation before leaving.
 */
public abstract class BaseFormFragment extends BaseFragment {

	protected String formName;
	public String formTag;
	public Chapter formController;
	public boolean reloadOnCreate;
	public boolean needsRefresh = false;
	private boolean confirmingBack;
	protected HashMap<String, String> formData;
	
	public BaseFormFragment() {
		super();
		confirmingBack = false;
		formData = FormHelper.buildDefaultReplacements();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Error counts are static in ErrorBanner, so a new form starts from zero rather than
		// inheriting another screen's errors.
		ErrorBanner.resetCounts();
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// Counts saved in onPause are brought back here, after another screen may have changed or
		// reset them.
		ErrorBanner.restoreCounts();
		if (needsRefresh) {
			needsRefresh = false;
			// The flag is cleared before loading so a reload that starts another activity does not
			// loop.
			loadForm();
		}
	}

	@Override
	public void onPause() {
		ErrorBanner.saveCounts();
		super.onPause();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			if (data != null) {
				// Only an OK result that carries data triggers a reload on the next resume; empty
				// or cancelled results leave the form as it is.
				needsRefresh = true;
			}
		}
	}
	
	@Override
	public void onDestroyView() {
		if (formController != null) {
			formController.refreshAll();
		}
		super.onDestroyView();
	}

	@Override
	public boolean handleBackPressed() {
		boolean result = false;
		
		// When confirmation is on, the back press is consumed by the dialog, and leaving happens
		// only from its OK button.
		if (isConfirmingBack()) {
			showBackKeyDialog(getActivity());
			result = true;
		} else {
			// Without confirmation, the same reset as clearForm runs before the activity handles
			// back.
			FormHelper.markChanged();
			AppState.getInstance().getAppData().endEditing();
			result = super.handleBackPressed();
		}
		
		return result;
	}

	@Override
	public boolean createOptionsMenu(Menu menu) {
		try {
			if (getActivity() != null) {
				getActivity().getMenuInflater().inflate(R.menu.menu_done, menu);
				MenuItem item = menu.findItem(R.id.menu_done);
				if (item != null) {
					item.setTitle(getDoneTitle());
				}
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		
		return super.createOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean consumed = false;
		
		switch (item.getItemId()) {
		case R.id.menu_done:
			saveForm();
			consumed = true;
			break;
		default:
			consumed = super.onOptionsItemSelected(item);
			break;
		}
		
		return consumed;
	}
	
	protected abstract FieldEventCallback getFormModel();
	
	protected abstract void saveForm();
	
	protected void onFormReady() {
		
	}
	
	protected void loadForm() {
		// The first load builds formController; later loads reuse it and only rebind the callback
		// and views.
		if (formController == null) {
			onFormLoading();
			
			formController = FormHelper.loadForm(formName, 
													getFormKey(), 
													getFormArgs(), 
													rootView,
													getFormModel());
			
			onFormLoaded();
		} else {
			FormHelper.setCallback(getFormModel());
			FormHelper.buildForm(formController, rootView);
		}
		
		// The banner is hidden only when no label is still marked in error.
		if (ErrorBanner.getErrorCount() == 0) {
			ErrorBanner.hideErrors(rootView);
		}
	}
	
	protected boolean isConfirmingBack() {
		return confirmingBack;
	}

	public void setConfirmingBack() {
		this.confirmingBack = true;
	}
	
	public void clearConfirmingBack() {
		this.confirmingBack = false;
	}
	
	protected String getDoneTitle() {
		return getString(R.string.done_text);
	}
	
	protected String getFormKey() {
		// Default key passed to FormHelper.loadForm; subclasses override it to pick another node.
		return "//form";
	}
	
	protected Bundle getFormArgs() {
		return null;
	}
	
	protected void onFormLoading() {
		
	}
	
	protected void onFormLoaded() {
		
	}
	
	protected void clearForm() {
		FormHelper.markChanged();
		AppState.getInstance().getAppData().endEditing();
	}
	
	public void scrollBy(int distance) {
		if (rootView != null) {
			HrbScrollView scrollView = (HrbScrollView) rootView.findViewById(R.id.form_scrollview);
			// A null result fails this check, so a layout without the scroll view is skipped.
			if (scrollView instanceof ScrollView) {
				scrollView.smoothScrollBy(0, distance);
			}
		}
	}
	
	private void showBackKeyDialog(Activity activity) {
		
		// Dialog configuration 
		final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(AppUtils.getStringResource("confirm_back_key"));
		// Not cancelable, so the user must press OK or Cancel.
		builder.setCancelable(false);
		
		// ok button
		builder.setPositiveButton(R.string.ok_text, new ConfirmBackKeyListener(this, activity));
		
		// cancel button
		builder.setNegativeButton(R.string.cancel_text, new CancelDialogListener(this));
		
		// show dialog
		final AlertDialog dialog = builder.create();
        dialog.show();
		
        // button backgrounds
        Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        if (negativeButton != null) {
        	negativeButton.setBackgroundResource(R.drawable.bg_selection);
        }
        // Buttons exist only after show(), so backgrounds are set afterwards.
        Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (positiveButton != null) {
        	positiveButton.setBackgroundResource(R.drawable.bg_selection);
        }
	}
}
