/*
 * Scheduled by IncomeFormListener after a W-2 state name is entered, it scrolls the owning
 * IncomeFormFragment by 80dp converted to pixels.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.income;

import com.fentafen.AtHome_1040EZ.util.AppUtils;

// Scrolls the form by 80dp.
class DelayedFormUpdate implements Runnable {
	final IncomeFormListener formListener;
	
	DelayedFormUpdate(final IncomeFormListener formListener) {
		this.formListener = formListener;
	}
	
	@Override
	public void run() {
		formListener.fragment.scrollBy(AppUtils.dpToPx(80.0));
	}
}
