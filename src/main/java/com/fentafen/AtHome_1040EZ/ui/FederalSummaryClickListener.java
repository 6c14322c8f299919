/*
 * Tap handler for the federal summary block that toggles the summary panel open on detail page 0.
 */
package com.fentafen.AtHome_1040EZ.ui;

import android.view.View;

class FederalSummaryClickListener implements View.OnClickListener
{
	final SummaryItem	summary;

	FederalSummaryClickListener(SummaryItem summary)
	{
		this.summary = summary;
	}

	@Override
	public void onClick(View v)
	{
		summary.expand(0);
	}
}
