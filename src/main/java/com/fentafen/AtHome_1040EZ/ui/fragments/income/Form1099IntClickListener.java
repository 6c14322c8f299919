/*
 * Starts a new 1099-INT entry from the income list, choosing the screen from the fragment's
 * filingStatus string.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.income;

import android.content.Intent;
import android.view.View;

import com.fentafen.AtHome_1040EZ.ui.FormHelper;
import com.fentafen.AtHome_1040EZ.ui.phone.BlockActivity;

import java.util.HashMap;

class Form1099IntClickListener implements View.OnClickListener {
	final IncomeFragment fragment;

	Form1099IntClickListener(final IncomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(final View v) {
		// If single filer, launch form fragment.
		// If MFJ, launch owner fragment, then launch form fragment.
		if (fragment.filingStatus.equalsIgnoreCase("1")) {
			// Status 1 goes straight to IncomeFormFragment with the owner fixed as Taxpayer and
			// the default replacement map sent as its toString text.
			final HashMap<String, String> replaceMap = FormHelper.buildDefaultReplacements();
			fragment.startActivity(new Intent(fragment.getActivity(), BlockActivity.class).putExtra("classname", IncomeFormFragment.class.getName()).putExtra("form_owner", "Taxpayer").putExtra("form", "1099INT").putExtra("mapping", replaceMap.toString()).putExtra("newForm", true));
		} else if (fragment.filingStatus.equalsIgnoreCase("2")) {
			// Status 2 first opens IncomeSelectOwnerFragment, naming IncomeFormFragment as the
			// next screen, and sends no mapping. Any other status does nothing.
			fragment.startActivity(new Intent(fragment.getActivity(), BlockActivity.class).putExtra("classname", IncomeSelectOwnerFragment.class.getName()).putExtra("nextclassname", IncomeFormFragment.class.getName()).putExtra("1099INT", true).putExtra("filingStatus", "2").putExtra("justOwner", true).putExtra("form", "1099INT").putExtra("newForm", true));
		}
	}
}
