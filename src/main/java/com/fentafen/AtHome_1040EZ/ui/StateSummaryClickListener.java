/*
 * Tap handler for the state summary block that toggles the summary panel open on detail page 1.
 */
package com.fentafen.AtHome_1040EZ.ui;

import android.view.View;

class StateSummaryClickListener implements View.OnClickListener
{
	final SummaryItem	summary;

	StateSummaryClickListener(SummaryItem summary)
	{
		this.summary = summary;
	}

	@Override
	public void onClick(View v)
	{
		summary.expand(1);
	}
}
