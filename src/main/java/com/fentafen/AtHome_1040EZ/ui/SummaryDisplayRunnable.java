/*
 * Delayed auto-open of the summary panel. It opens page 0 and records the "summaryDisplayed"
 * preference, so SummaryItem.bindView does not schedule it again.
 */
package com.fentafen.AtHome_1040EZ.ui;

import com.fentafen.AtHome_1040EZ.util.AppUtils;

class SummaryDisplayRunnable implements Runnable
{
	final SummaryItem	item;

	SummaryDisplayRunnable(SummaryItem item)
	{
		this.item = item;
	}

	@Override
	public void run()
	{
		// A non-zero height means the panel is already open, so nothing happens and the preference
		// stays unset.
		if (item.dashboard.summaryHeight == 0)
		{
			AppUtils.putBooleanPref("summaryDisplayed", true);
			item.expand(0);
		}
	}
}
