/*
 * Represents one checkbox row in the owner-selection list. The row draws itself into a recycled or
 * newly inflated view, and when it is checked it writes its choice back into the owning fragment.
 * Its click listener keeps a reference to this item, but it toggles whichever item the tapped row
 * is tagged with.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.income;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.fentafen.AtHome_1040EZ.R;
import com.fentafen.AtHome_1040EZ.util.AppUtils;

class OwnerOptionItem {
    final IncomeSelectOwnerFragment fragment;
	
	View.OnClickListener clickListener;
	String value;
	String label;
	boolean checked;

	public OwnerOptionItem(IncomeSelectOwnerFragment fragment, String value, String label, boolean checked) {
	    this.fragment = fragment;
		this.clickListener = new OwnerOptionClickListener(this);
		this.value = value;
		this.label = label;
		this.checked = checked;
	}

	public View getView(View rowView, ViewGroup parent) {
		// The layout id is reused as the view id, so a recycled row built for another item type is
		// replaced rather than reused.
		if (rowView == null || rowView.getId() != R.layout.form_inline_checkbox) {
			rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.form_inline_checkbox, null);
			rowView.setId(R.layout.form_inline_checkbox);
			// The listener is attached only on inflation, so a recycled row keeps the listener of
			// the item that created it.
			rowView.setOnClickListener(clickListener);
		}	

		CheckBox cb = (CheckBox) rowView.findViewById(R.id.checkbox);
		cb.setTypeface(AppUtils.getRegularFont());
		cb.setText(label);
		cb.setChecked(checked);
		
		// The tag is reset on every bind, because that is how the listener finds the item now
		// shown in the row.
		rowView.setTag(this);

		return rowView;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;

		if (this.checked) {
			// A filing status value also resets the owner to Taxpayer, and any other value, such
			// as "Spouse" or "Joint", becomes the owner. Unchecking leaves the fragment unchanged.
			if (value.equals("single") || value.equals("jointly")) {
				fragment.formOwner = "Taxpayer";
				fragment.filingStatus = value;
			} else {
				fragment.formOwner = value;
			}
		}
	}
}
