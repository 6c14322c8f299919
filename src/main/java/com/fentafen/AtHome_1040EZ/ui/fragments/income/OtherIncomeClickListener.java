/*
 * Opens a new Taxpayer-owned OtherIncome form in BlockActivity through IncomeFormFragment. The
 * default replacement map crosses the Intent as its toString() text, not as a map object.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.income;

import android.content.Intent;
import android.view.View;

import com.fentafen.AtHome_1040EZ.ui.FormHelper;
import com.fentafen.AtHome_1040EZ.ui.phone.BlockActivity;

import java.util.HashMap;

class OtherIncomeClickListener implements View.OnClickListener {
	final IncomeFragment fragment;

	OtherIncomeClickListener(IncomeFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View view) {
		HashMap<String, String> mappings = FormHelper.buildDefaultReplacements();

		fragment.startActivity(new Intent(fragment.getActivity(), BlockActivity.class).putExtra(
						"classname", IncomeFormFragment.class.getName()).putExtra("form_owner",
						"Taxpayer").putExtra(
						"form", "OtherIncome").putExtra("mapping",
						mappings.toString()).putExtra("newForm", true));
	}
}
