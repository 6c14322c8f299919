/*
 * Congratulations screen that shows the federal refund and leads on to personal info entry. When
 * the taxpayer already has a first name, it shows a loading state and runs OcrCongratsTask on a
 * new thread. A refund value of exactly zero hides the refund panels. The Next menu item opens
 * PersonalInfoFragment in a new BlockActivity flagged fromOCR and closes the current activity.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.ocr;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fentafen.AtHome_1040EZ.ErrorLogger;
import com.fentafen.AtHome_1040EZ.R;
import com.fentafen.AtHome_1040EZ.filing.TaxReturnHelper;
import com.fentafen.AtHome_1040EZ.ui.fragments.baseutil.BaseFragment;
import com.fentafen.AtHome_1040EZ.ui.fragments.personalinfo.PersonalInfoFragment;
import com.fentafen.AtHome_1040EZ.ui.phone.BlockActivity;
import com.fentafen.AtHome_1040EZ.util.AppUtils;
import com.fentafen.AtHome_1040EZ.util.BaseActivity;

public class OcrCongratsFragment extends BaseFragment {

	/** Startup task to be ran on another thread to avoid stalling the UI */
	final Runnable refreshTask = new OcrCongratsTask(this);
	
	@Override
	public String getTitle() {
		return "OcrCongratsFragment";
	}

	@Override
	public void configureActionBar(BaseActivity activity) {
		activity.getTitleBar().setTitle(R.string.txt_congrats_header);
		
		super.configureActionBar(activity);
	}	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_ocr_congrats, container, false);
		
		//Federal refund amount
		TextView tv = (TextView) rootView.findViewById(R.id.fed_refund_amount);
		tv.setTypeface(AppUtils.getRegularFont());
		// getRefund supplies the displayed text, while getRefundValue below decides whether the
		// refund panels are shown at all.
		tv.setText(AppUtils.formatCurrencyWithSymbol(TaxReturnHelper.getRefund(), false));
		
		((TextView) rootView.findViewById(R.id.txt_congrats)).setTypeface(AppUtils.getRegularFont());
		((TextView) rootView.findViewById(R.id.txt_almost_done)).setTypeface(AppUtils.getBoldFont());

		if (TaxReturnHelper.hasFirstName("taxpayer")) {
			// Loading is shown before the thread starts, so it is already visible when the task
			// begins.
			showLoading();
			// Start loading another thread
			new Thread(refreshTask).start();
		}
		
		// The amount text above is set in all cases, and only a zero value hides both refund
		// layouts.
		if (TaxReturnHelper.getRefundValue() == 0) {
			rootView.findViewById(R.id.ocr_layout_fed_refund).setVisibility(View.GONE);
			rootView.findViewById(R.id.refund_layout).setVisibility(View.GONE);
		}
		
		return rootView;
	}
	
	@Override
	public boolean createOptionsMenu(Menu menu) {
		// Inflation errors are logged and not rethrown, and true is returned either way.
		try {
			if(getActivity() != null) {
				// No menu is added while the fragment has no activity.
				getActivity().getMenuInflater().inflate(R.menu.menu_next, menu);
			}
		} catch (Exception e) {
			ErrorLogger.logException(e);
		}

		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
			case R.id.menu_next: {
				getActivity().startActivity(
					new Intent(getActivity(), BlockActivity.class)
						.putExtra("classname", PersonalInfoFragment.class.getName())
						.putExtra("fromOCR", true)
				);
				
				// Finishing removes this screen, so pressing Back from personal info does not
				// return here.
				getActivity().finish();
			}
				break;
		}

		// Every item, whether handled or not, is reported as consumed.
		return true;
	}
}
