/*
 * Handles a tap on an income option by opening the GL1098 form, choosing the route from the host
 * fragment's filingStatus. Status "1" opens IncomeFormFragment directly as a new Taxpayer form,
 * and the default replacements are passed as the map's toString() text. Status "2" first opens
 * IncomeSelectOwnerFragment in owner-only mode and names IncomeFormFragment as the screen that
 * follows.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.income;

import android.content.Intent;
import android.view.View;

import com.fentafen.AtHome_1040EZ.ui.FormHelper;
import com.fentafen.AtHome_1040EZ.ui.phone.BlockActivity;

import java.util.HashMap;

class IncomeOptionClickListener implements View.OnClickListener {
	final IncomeFragment fragment;

	IncomeOptionClickListener(IncomeFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View view) {
		// Any other status, including an empty one, starts nothing.
		if (fragment.filingStatus.equalsIgnoreCase("1")) {
			HashMap<String, String> mappings = FormHelper.buildDefaultReplacements();

			fragment.startActivity(new Intent(fragment.getActivity(), BlockActivity.class).putExtra(
							"classname", IncomeFormFragment.class.getName()).putExtra("form_owner",
							"Taxpayer").putExtra(
							"form", "GL1098").putExtra("mapping",
							mappings.toString()).putExtra("newForm", true));
		} else if (fragment.filingStatus.equalsIgnoreCase("2")) {
			fragment.startActivity(new Intent(fragment.getActivity(), BlockActivity.class).putExtra(
					"classname", IncomeSelectOwnerFragment.class.getName()).putExtra(
					"nextclassname", IncomeFormFragment.class.getName()).putExtra(
					"filingStatus", "2").putExtra(
					"justOwner", true).putExtra("form", "GL1098"));
		}
	}
}
