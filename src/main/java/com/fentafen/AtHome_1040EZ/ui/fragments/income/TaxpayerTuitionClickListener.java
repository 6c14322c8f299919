/*
 * Opens a new FD1098T form owned by the taxpayer, hosted by IncomeFormFragment in BlockActivity.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.income;

import android.content.Intent;
import android.view.View;

import com.fentafen.AtHome_1040EZ.ui.FormHelper;
import com.fentafen.AtHome_1040EZ.ui.phone.BlockActivity;

import java.util.HashMap;

class TaxpayerTuitionClickListener implements View.OnClickListener {
	final IncomeFragment fragment;

	TaxpayerTuitionClickListener(IncomeFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View view) {
		// These replacements are built for the owner passed in, not from the defaults used by the
		// other income forms.
		HashMap<String, String> mappings = FormHelper.buildReplacementsWithRecId("Taxpayer");

		fragment.startActivity(new Intent(fragment.getActivity(), BlockActivity.class).putExtra(
				"classname", IncomeFormFragment.class.getName()).putExtra("form_owner",
				"Taxpayer").putExtra(
				"form", "FD1098T").putExtra(
				"mapping", mappings.toString()).putExtra("newForm", true));
	}
}
