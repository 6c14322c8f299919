package com.fentafen.AtHome_1040EZ.ui;

import android.view.View;

import com.d.a.a_2;
import com.fentafen.ui.animation.NoOpAnimatorListener;

/**
 * Keeps the dashboard's stored summary height in step with the animated layout on every frame.
 */
class SummaryExpandListener extends NoOpAnimatorListener
{
	final SummaryItem	item;

	private final View	layout;

	SummaryExpandListener(SummaryItem item, View layout)
	{
		this.item = item;
		this.layout = layout;
	}

	@Override
	public void onAnimationUpdate(a_2 animation)
	{
		item.dashboard.summaryHeight = layout.getLayoutParams().height;
	}
}
