/*
 * Ties a SummaryValueReveal's slide-in animation to its progress ring and to the next stage of the
 * summary chain.
 */
package com.fentafen.AtHome_1040EZ.ui;

import android.view.View;
import android.view.animation.Animation;

import com.fentafen.AtHome_1040EZ.TaxPrepMobileApplication;
import com.fentafen.common.animation.AnimationListenerAdapter;

class ProgressAnimationListener extends AnimationListenerAdapter {
	final SummaryValueReveal task;
	
	ProgressAnimationListener(SummaryValueReveal task) {
		this.task = task;
	}
	
	@Override
	public void onAnimationStart(Animation animation)
	{
		// At start, the ring is configured from the task's angles and made visible; endOffset is
		// 360 minus the sweep, so 240 gives 120.
		task.progressButton.setIndeterminateProgressMode(true);
		task.progressButton.setProgressDuration(1000);
		task.progressButton.setProgress(99);
		task.progressButton.startAngle = task.startAngle;
		task.progressButton.endOffset = 360 - task.angle;
		
		task.progressButton.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onAnimationEnd(Animation animation)
	{
		// At the end, the next stage is posted after one second; a null nextAction ends the chain.
		if (task.nextAction != null)
		{
			TaxPrepMobileApplication.runOnUiThreadDelayed(task.nextAction, 1000);
		}
	}
}
