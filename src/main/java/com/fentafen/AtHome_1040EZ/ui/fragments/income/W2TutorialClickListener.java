/*
 * Starts W-2 entry through the OCR tutorial from the income list.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.income;

import android.content.Intent;
import android.view.View;

import com.fentafen.AtHome_1040EZ.ui.fragments.ocr.OcrTutorialFragment;
import com.fentafen.AtHome_1040EZ.ui.phone.BlockActivity;

// Filing status 1 opens the OCR tutorial directly.
	   // Filing status 2 selects the owner first, then opens the OCR tutorial.
	class W2TutorialClickListener implements View.OnClickListener {
		
		/**
		 * Keeps the income list fragment, whose filingStatus picks the route on each click.
		 */
		W2TutorialClickListener(final IncomeFragment fragment) {
			this.fragment = fragment;
		}
		
		final IncomeFragment fragment;

		@Override
		public void onClick(final View v) {
			if (fragment.filingStatus.equalsIgnoreCase("1")) {
				// The status is forwarded as is, so the tutorial receives 1.
				fragment.startActivity(new Intent(fragment.getActivity(), BlockActivity.class).putExtra("classname", OcrTutorialFragment.class.getName()).putExtra("filingStatus", fragment.filingStatus).putExtra("fromIncome", true));
			} else if (fragment.filingStatus.equalsIgnoreCase("2")) {
				// The owner screen gets OcrTutorialFragment as its next screen, along with form W2
				// and newForm. Statuses other than 1 and 2 do nothing.
				fragment.startActivity(new Intent(fragment.getActivity(), BlockActivity.class).putExtra("classname", IncomeSelectOwnerFragment.class.getName()).putExtra("nextclassname", OcrTutorialFragment.class.getName()).putExtra("form", "W2").putExtra("filingStatus", "2").putExtra("justOwner", true).putExtra("fromIncome", true).putExtra("newForm", true));
			}
		}
	}
