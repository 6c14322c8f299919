package com.fentafen.AtHome_1040EZ.ui;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.fentafen.ui.animation.NoOpAnimatorListener;

/**
 * Stores the animated layout's height as the dashboard's summary height when the animation ends.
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
	public void onAnimationEnd(Animator animation)
	{
		item.dashboard.summaryHeight = layout.getLayoutParams().height;
	}
}
