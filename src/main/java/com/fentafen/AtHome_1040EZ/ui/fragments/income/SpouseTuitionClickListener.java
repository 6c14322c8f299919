/*
 * Spouse counterpart of the taxpayer tuition listener, which opens a new FD1098T form owned by
 * "Spouse".
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.income;

import android.content.Intent;
import android.view.View;

import com.fentafen.AtHome_1040EZ.ui.FormHelper;
import com.fentafen.AtHome_1040EZ.ui.phone.BlockActivity;

import java.util.HashMap;

class SpouseTuitionClickListener implements View.OnClickListener {
	final IncomeFragment fragment;

	SpouseTuitionClickListener(IncomeFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View view) {
		// The owner string here must match the form_owner extra below, so both sides refer to the
		// spouse.
		HashMap<String, String> mappings = FormHelper.buildReplacementsWithRecId("Spouse");
		fragment.startActivity(new Intent(fragment.getActivity(), BlockActivity.class).putExtra(
				"classname", IncomeFormFragment.class.getName()).putExtra("form_owner",
				"Spouse").putExtra("form",
				"FD1098T").putExtra("mapping",
				mappings.toString()).putExtra("newForm", true));
	}
}
