/*
 * Lets the user choose the owner of a new form and passes the choice on. onCreate reads the
 * launching intent's extras, maps the numeric filing status to "single" or "jointly", sets the
 * title and calls configureOwnerList. onCreateView builds a list view and binds an
 * IncomeOwnerAdapter to it. Next either returns the selection to the caller as a result or starts
 * BlockActivity with the next class name, with the same extras in both cases.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.income;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fentafen.AtHome_1040EZ.AnalyticsTracker;
import com.fentafen.AtHome_1040EZ.ErrorLogger;
import com.fentafen.AtHome_1040EZ.R;
import com.fentafen.AtHome_1040EZ.filing.TaxReturnHelper;
import com.fentafen.AtHome_1040EZ.ui.FormHelper;
import com.fentafen.AtHome_1040EZ.ui.fragments.baseutil.BaseFragment;
import com.fentafen.AtHome_1040EZ.ui.phone.BlockActivity;
import com.fentafen.AtHome_1040EZ.util.AppUtils;
import com.fentafen.AtHome_1040EZ.util.BaseActivity;
import com.fentafen.AtHome_1040EZ.widget.HrbListView;

/**
 * Income Selecting Owner Fragment
 */
public class IncomeSelectOwnerFragment extends BaseFragment {

	IncomeOwnerAdapter listController;

	/**
	 * Holds "single" or "jointly" after onCreate. A stored code other than empty, "1" or "2" is
	 * left unmapped.
	 */
	String filingStatus;
	/**
	 * Defaults to "Taxpayer"; onNextPressed compares against that literal to set the taxpayerW2
	 * extra.
	 */
	String formOwner;
	// Intent extra data
	String formType;
	boolean has1099Int;
	private boolean forResult;
	boolean justOwner;
	boolean justStatus;
	private boolean fromIncome;
	private String nextClassName;

	
	public IncomeSelectOwnerFragment(){
		formOwner = "Taxpayer";
		formType = "W2";
		has1099Int = false;
		forResult = false;
		justOwner = false;
		justStatus = false;
		fromIncome = false;
		filingStatus = TaxReturnHelper.getFilingStatus();
	}
	
	@Override
	public String getTitle() {
		return "IncomeSelectOwnerFragment";
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			if (getActivity() != null) {
				Bundle extras = getActivity().getIntent().getExtras();
				if (extras != null) {
					// A missing "form" extra makes formType null, which the check below resets to
					// "W2".
					formType = extras.getString("form");
					has1099Int = extras.getBoolean("1099INT");
					forResult = extras.getBoolean("forResult", false);
					justOwner = extras.getBoolean("justOwner", false);
					justStatus = extras.getBoolean("justStatus", false);
					fromIncome = extras.getBoolean("fromIncome", false);
					nextClassName = extras.getString("nextclassname");
					String status = extras.getString("filingStatus");
					if (!AppUtils.isEmpty(status)) {
						this.filingStatus = status;
					}
				}

				// An empty status and "1" both map to "single", and "2" maps to "jointly";
				// onNextPressed maps these back to codes.
				if (AppUtils.isEmpty(this.filingStatus) || this.filingStatus.equals("1")) {
					this.filingStatus = "single";
				}
				else if (this.filingStatus.equals("2")) {
					this.filingStatus = "jointly";
				}

				if (AppUtils.isEmpty(formType)) {
					formType = "W2";
				}
				if (getActivity() instanceof BaseActivity) {
					BaseActivity bact = (BaseActivity) getActivity();
					// The title depends only on justOwner, and the same title text is sent as the
					// analytics page name.
					if (justOwner) {
						bact.getActionBarHelper().setTitle(getString(R.string.select_form_owner_text));
					}
					else {
						bact.getActionBarHelper().setTitle("W-2 " + getString(R.string.filing_status_text));
					}
					AnalyticsTracker.trackPage("myforms", bact.getActionBarHelper().getTitle().toString());
				}
				configureOwnerList();
				// The next screen's Done closes this picker, so back leads to the screen before it.
				registerCloseReceiver();
			}
		} catch (Exception e) {
			ErrorLogger.logException(e);
		}

	}

	@Override
	public boolean createOptionsMenu(Menu menu) {
		try {
			if (getActivity() != null) {
				MenuInflater inflater = getActivity().getMenuInflater();
				inflater.inflate(R.menu.menu_next, menu);
			}
		} catch (Exception e) {
			ErrorLogger.logException(e);
		}

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.menu_next:
				onNextPressed();
				return true;

			default:
				return true;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout root = new LinearLayout(container.getContext());
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundResource(R.drawable.app_background);

		View shadow = new View(container.getContext());
		// Alpha 51 of 255 gives a faint 1 dp dark line across the top of the screen.
		shadow.setBackgroundColor(Color.argb(51, 0, 0, 0));
		root.addView(shadow, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
																							AppUtils.dpToPx(1.0)));

        HrbListView listView = new HrbListView(container.getContext());
		listView.setBackgroundColor(Color.TRANSPARENT);
		// A transparent cache hint and zero divider height let the app background show through
		// with no separators between rows.
		listView.setCacheColorHint(0);
		listView.setDividerHeight(0);

		LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
																				LinearLayout.LayoutParams.MATCH_PARENT);
		int margin = AppUtils.dpToPx(9.0);
		listParams.topMargin = margin;
		listParams.rightMargin = margin;
		listParams.leftMargin = margin;
		root.addView(listView, listParams);

		// Bind adapter
		this.listController = new IncomeOwnerAdapter(this);
		this.listController.setListView(listView);

		return root;
	}

	/**
	 * Rebuilds the owner rows from the current status and owner once the list exists.
	 */
	void configureOwnerList() {
		if (this.listController != null) {
			this.listController.refresh();
		}
	}

	/**
	 * Submission on selection field owner of important document.
	 */
	private void onNextPressed() {
		// When forResult is false and no next class name was given, extra stays null and Next does
		// nothing.
		Intent extra = null;
		if (this.forResult) {
			extra = new Intent();
		}
		else if (this.nextClassName != null) {
			extra = (new Intent(getActivity(), BlockActivity.class)).putExtra("classname", this.nextClassName);
		}

		if (extra != null) {
			// Any value other than "single" is sent as "2"; for example, an unmapped "3" from
			// onCreate becomes "2" here and is also saved through TaxReturnHelper.
			String status = this.filingStatus.equals("single") ? "1" : "2";
			TaxReturnHelper.setFilingStatus(status);

			extra.putExtra("taxpayerW2", this.formOwner.equals("Taxpayer"));
			extra.putExtra("filingStatus", status);
			extra.putExtra("form", this.formType);
			extra.putExtra("form_owner", this.formOwner);
			extra.putExtra("fromIncome", fromIncome);
			// The mapping extra is built from the chosen owner and passed as a string.
			extra.putExtra("mapping", FormHelper.buildReplacementsWithRecId(this.formOwner).toString());
			extra.putExtra("newForm", true);

			if (this.forResult) {
				// In result mode the selection goes back to the calling activity, which is then
				// closed instead of starting a new screen.
				getActivity().setResult(Activity.RESULT_OK, extra);
				getActivity().finish();
			}
			else {
				getActivity().startActivity(extra);
			}
		}
	}

}
