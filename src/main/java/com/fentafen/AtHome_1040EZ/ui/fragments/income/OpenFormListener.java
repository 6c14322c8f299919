/*
 * Opens an existing income form from the list in IncomeFormFragment, passing the owner, the form
 * name and a replacement map built from the filing status and owner.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.income;

import android.content.Intent;
import android.view.View;

import com.fentafen.AtHome_1040EZ.ui.FormHelper;
import com.fentafen.AtHome_1040EZ.ui.phone.BlockActivity;
import com.fentafen.AtHome_1040EZ.util.AppUtils;

import java.util.HashMap;

class OpenFormListener implements View.OnClickListener {
	private final String ownerCode;
	private final int filingStatus;
	private final String formName;
	final IncomeFragment fragment;
	
	OpenFormListener(final IncomeFragment fragment, final String ownerCode, final int filingStatus, final String formName) {
		this.fragment = fragment;
		this.ownerCode = ownerCode;
		this.filingStatus = filingStatus;
		this.formName = formName;
	}

	@Override
	public void onClick(final View v) {
		String owner = ownerCode;
		
		// Codes 1, 2 and 3 become taxpayer, spouse and joint. Any other code passes through
		// unchanged, so 4 stays 4.
		if (!AppUtils.isEmpty(owner)) {
			if (owner.equals("1")) {
				owner = "taxpayer";
			} else if (owner.equals("2")) {
				owner = "spouse";
			} else if (owner.equals("3")) {
				owner = "joint";
			}
		}
		
		final HashMap<String, String> replaceMap = FormHelper.buildReplacements(filingStatus, owner);
		
		// No newForm extra is sent here, unlike the listeners that add a form.
		fragment.startActivity(new Intent(fragment.getActivity(), BlockActivity.class).putExtra("classname", IncomeFormFragment.class.getName()).putExtra("form_owner", owner).putExtra("form", formName).putExtra("mapping", replaceMap.toString()));
	}
}
