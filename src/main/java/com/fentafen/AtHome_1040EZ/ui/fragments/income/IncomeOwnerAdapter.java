/*
 * Builds the rows of the owner-selection screen from the fragment's flags and the return's saved
 * filing status. Each row object renders itself. onRefresh runs at construction and again after
 * every option tap, and it rebuilds the whole list. Filing status choices appear only when no
 * status is saved and owner-only mode is off. Owner choices appear in owner-only mode, or for a
 * joint return when the fragment is not limited to status.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.income;

import android.view.View;
import android.view.ViewGroup;

import com.fentafen.AtHome_1040EZ.R;
import com.fentafen.AtHome_1040EZ.filing.TaxReturnHelper;
import com.fentafen.AtHome_1040EZ.util.AppUtils;
import com.fentafen.AtHome_1040EZ.util.BaseArrayAdapter;

class IncomeOwnerAdapter extends BaseArrayAdapter {
    final IncomeSelectOwnerFragment fragment;
	
	String sessionId;
	
	public IncomeOwnerAdapter(IncomeSelectOwnerFragment fragment) {
	    this.fragment = fragment;
		// sessionId holds the saved filing status code, "1" or "2". It is read once here, so later
		// changes to the return are not seen.
		sessionId = TaxReturnHelper.getFilingStatus();
		
		// Taxpayer is the default owner and is set before the first build, so the "myself" box
		// starts out checked.
		fragment.formOwner = "Taxpayer";
		refresh();
	}

	@Override
	public void refresh() {
		// The items are recreated each time, so each row's checked state comes from the fragment
		// fields and not from the old items.
		items.clear();
		
		// header options
		if (!fragment.justOwner && AppUtils.isEmpty(sessionId)) {
			items.add(new IncomeHeaderItem(fragment, fragment.getString(R.string.filing_status_text).toUpperCase() + ":"));
			items.add(new IncomeLabelItem(fragment, fragment.getString(R.string.filing_status_getstarted_text)));
			items.add(new OwnerOptionItem(fragment, "single", fragment.getString(R.string.single_text), fragment.filingStatus.equals("single")));
			items.add(new OwnerOptionItem(fragment, "jointly", fragment.getString(R.string.married_filing_jointly_text), fragment.filingStatus.equals("jointly")));
		} else {
			// A saved "1" maps to single and "2" maps to jointly. Any other code leaves
			// filingStatus unchanged.
			if (sessionId.equals("1")) {
                fragment.filingStatus = "single";
			} else if (sessionId.equals("2")) {
                fragment.filingStatus = "jointly";
			}
		}
		
		// Example: with justOwner and justStatus both false, a "jointly" status adds a header and
		// two or three owner rows, while "single" adds none.
		if (fragment.justOwner || (!fragment.justStatus && fragment.filingStatus.equals("jointly"))) {
			String header = fragment.formType;
			// Internal form codes are turned into display names, and unknown codes are shown
			// unchanged.
			if (fragment.formType.equals("W2")) {
				header = "W-2";
			} else if (fragment.formType.equals("1099INT")) {
				header = "1099-INT";
			} else if (fragment.formType.equals("G1099")) {
				header = "1099-G";
			} else if (fragment.formType.equals("GL1098")) {
				header = "1098-E";
			} else if (fragment.formType.equals("1095A")) {
				header = "1095-A";
			}
			
			// For example, formType "W2" replaces "{form}" in the string with "W-2".
			String headerText = fragment.getString(R.string.yourself_or_spouse_text).replace("{form}", header);
			items.add(new IncomeHeaderItem(fragment, headerText));
			
			items.add(new OwnerOptionItem(fragment, "Taxpayer", fragment.getString(R.string.myself_text), fragment.formOwner.equals("Taxpayer")));
			items.add(new OwnerOptionItem(fragment, "Spouse", fragment.getString(R.string.my_spouse_text), fragment.formOwner.equals("Spouse")));
			// The joint owner choice is offered only when has1099Int is set.
			if (fragment.has1099Int)
			{
				items.add(new OwnerOptionItem(fragment, "Joint", fragment.getString(R.string.joint_text), fragment.formOwner.equals("Joint")));	
			}
		}

		super.notifyDataSetChanged();
	}	

	@Override
	public String getLogTag() {
		return "FragmentAdapter";
	}

	@Override
	public boolean isEnabled(int position) {
		// Rows are never selectable as list items, so taps reach the option rows only through
		// their own click listeners.
		return false;
	}

	@Override
	public View getView(int position, View rowView, ViewGroup parent) {
		Object item = getItem(position);

		if (item instanceof IncomeLabelItem) {
			return ((IncomeLabelItem) item).getView(rowView, parent);
		}	else if (item instanceof IncomeHeaderItem) {
			return ((IncomeHeaderItem) item).getView(rowView, parent);
		} else if (item instanceof OwnerOptionItem) {
			return ((OwnerOptionItem) item).getView(rowView, parent);
		} else {
			// Any other item type falls back to the base adapter's view.
			return super.getView(position, rowView, parent);
		}
	}
}
