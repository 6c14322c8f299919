/*
 * Base for the app's fragments: it holds rootView, a loading dialog and helpers shared by form
 * screens. bindField wires a label and EditText pair to EditTextClickListener and
 * EditTextFocusListener; the focus listener uses hasTextChanged and restoreLabel to clear a
 * label's error mark once its value changes. refreshLabel and restoreLabel keep ErrorBanner's
 * static error count in step with the labels, and attachScrollListener lets ScrollChangedListener
 * re-show the banner while scrolling. A close broadcast receiver is registered at most once and
 * unregistered in onDestroyView.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.baseutil;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fentafen.AtHome_1040EZ.ErrorLogger;
import com.fentafen.AtHome_1040EZ.R;
import com.fentafen.AtHome_1040EZ.ui.ErrorBanner;
import com.fentafen.AtHome_1040EZ.ui.FormHelper;
import com.fentafen.AtHome_1040EZ.ui.dialog.LoadingDialogFragment;
import com.fentafen.AtHome_1040EZ.util.AppUtils;
import com.fentafen.AtHome_1040EZ.util.BaseActivity;
import com.fentafen.AtHome_1040EZ.widget.HrbScrollView;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class BaseFragment extends Fragment {

	public abstract String getTitle();
	
	/**
	 * 16 dp converted to pixels; ScrollChangedListener re-shows the banner only after scrolling
	 * further than this.
	 */
	static final int scrollThreshold = AppUtils.dpToPx(16.0);
	/**
	 * Written by ScrollChangedListener: scrollY is the offset from the last scroll event,
	 * lastScrollY the offset at which the banner was last shown.
	 */
	int scrollY = 0;
	int lastScrollY = 0;
	
	public View rootView;
	private LoadingDialogFragment loadingDialog;
	/**
	 * Last text seen per field tag, read and updated by hasTextChanged.
	 */
	private HashMap<Object, String> textValues = new HashMap<Object, String>();
	/**
	 * Guards against registering closeReceiver twice and tells onDestroyView whether to
	 * unregister.
	 */
	private boolean receiverRegistered;
	
	public boolean createOptionsMenu(Menu menu) {
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return false;
	}

	public void configureActionBar(BaseActivity activity) {
		try {	
			activity.getTitleBar().setIcon(R.drawable.ic_action_hrb_square);
			activity.getSupportActionBar().setHomeButtonEnabled(false);
			
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	public void showLoading() {
		// Any failure, such as having no activity, is swallowed, and then no dialog appears.
		try {
			FragmentManager fm = getActivity().getSupportFragmentManager();
			loadingDialog = new LoadingDialogFragment();
			loadingDialog.show(fm, "fragment_pin");
		} catch (Exception ex) {
		}
	}

	public void hideLoading() {
		try {
			if (loadingDialog != null) {
				// Dismiss only while the activity is alive; the reference is dropped either way.
				if (getActivity() != null && !getActivity().isFinishing()) {
					loadingDialog.dismiss();
				}
			}
			loadingDialog = null;
		} catch (Exception ex) {
		}
	}

	public boolean handleBackPressed() {
		// Only a BaseActivity can pop a fragment; otherwise the press is reported as unhandled.
		return (getActivity() instanceof BaseActivity) ? 
				(((BaseActivity) getActivity()).popFragment()) : 
				false;
	}
	
	protected void attachScrollListener() {
		if (rootView != null) {
			HrbScrollView scrollView = (HrbScrollView) rootView.findViewById(R.id.form_scrollview);
			if (scrollView instanceof HrbScrollView) {
				((HrbScrollView) scrollView).setOnScrollChangedListener(new ScrollChangedListener(this));
			}
		}
	}
	
	public void addItem(ArrayList<ErrorBanner> list, String text) {
		ErrorBanner item = new ErrorBanner();
		item.text = text;
		list.add(item);
	}	
	
	public void refreshLabel(View itemView) {
		TextView label = null;
		
		if (itemView instanceof TextView) {
			label = (TextView) itemView;
		} else {
			label = (TextView) itemView.findViewById(R.id.label);
		}
		
		if (label != null) {
			// markError decides whether the label gets marked; each mark it reports adds one to
			// the shared error count.
			if (FormHelper.markError(label)) {
				ErrorBanner.incrementErrorCount();
			}
		}		
	}
	
	public void restoreLabel(View itemView) {
		TextView label = null;
		
		if (itemView instanceof TextView) {
			label = (TextView) itemView;
		} else {
			label = (TextView) itemView.findViewById(R.id.label);
		}
		
		if (label != null) {
			String text = label.getText().toString();
			// A label starting with "@ " counts as marked: "@ Wages" becomes "Wages", gets the
			// normal text color and takes one off the count; unmarked labels leave the count
			// alone.
			if (text.startsWith("@ ")) {
				label.setText(text.substring(2));
				label.setTextColor(itemView.getContext().getResources().getColor(R.color.form_item_text));
				ErrorBanner.decrementErrorCount();
			}
		}
		
		// Checked even when nothing was unmarked, so the banner hides whenever the count is zero.
		if (ErrorBanner.getErrorCount() == 0) {
			ErrorBanner.hideErrors(rootView);
		}
	}
	
	protected EditText bindField(View itemView, Object field) {
		// Both a label and a value view must exist in itemView; a missing one throws here.
		TextView label = (TextView) itemView.findViewById(R.id.label);
		label.setTypeface(AppUtils.getBoldFont());
		
		EditText textField = (EditText) itemView.findViewById(R.id.value);
		textField.setTypeface(AppUtils.getBoldFont());
		// The tag is the key hasTextChanged uses for this field.
		textField.setTag(field);

		itemView.setOnClickListener(new EditTextClickListener(this, textField));
		textField.setOnFocusChangeListener(new EditTextFocusListener(this, textField, label));
		
		return textField;
	}
	
	protected boolean hasTextChanged(EditText editText) {
		boolean result = false;
		
		// Untagged fields never count as changed and aren't recorded. The first call for a tag
		// only records the text and returns false; later calls compare with the last recorded
		// text, so "10" then "12" returns true, and store the new text.
		if (editText.getTag() != null) {
			String newValue = editText.getText().toString();
			
			if (textValues.containsKey(editText.getTag())) {
				String oldValue = textValues.get(editText.getTag());
				result = !oldValue.equals(newValue);
			}
			
			textValues.put(editText.getTag(), newValue);
		}
		
		return result;
	}
	
	public int getColorValue(int colorId) {
		return getResources().getColor(colorId);
	}
	
	protected void registerCloseReceiver() {
		if (!receiverRegistered) {
			IntentFilter filter = new IntentFilter("com.fentafen.AtHome_1040EZ.CLOSE_RELATED_ACTIVITY");
			getActivity().registerReceiver(closeReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
			receiverRegistered = true;
		}
	};
	
	BroadcastReceiver closeReceiver = new CloseRelatedActivityReceiver(this);

	@Override
	public void onDestroyView() {
		try {
			// Pairs with registerCloseReceiver; errors such as a detached activity are logged
			// rather than thrown.
			if (receiverRegistered) {
				getActivity().unregisterReceiver(closeReceiver);
				receiverRegistered = false;
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		super.onDestroyView();
	}	
}
