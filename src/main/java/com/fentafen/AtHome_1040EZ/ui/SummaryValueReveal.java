/*
 * One reveal stage of the summary animation: it slides in a row and fades the amount view in with
 * that row's text. Its ProgressAnimationListener reads these fields to drive the ring and post
 * nextAction.
 */
package com.fentafen.AtHome_1040EZ.ui;

import android.view.View;
import android.widget.TextView;

import com.fentafen.AtHome_1040EZ.widget.CircularProgressButton;
import com.fentafen.ui.animation.AnimationUtils2;

class SummaryValueReveal implements Runnable {
	final DashboardSummaryAdapter adapter;
	View view;
	TextView valueView;
	String valueText;
	CircularProgressButton progressButton;
	int startAngle;
	int angle;
	Runnable nextAction;
	
	public SummaryValueReveal(DashboardSummaryAdapter adapter, View view, TextView valueView, String valueText, CircularProgressButton progressButton, int startAngle, int angle, Runnable nextAction)
	{
		this.adapter = adapter;
		this.view = view;
		this.valueView = valueView;
		this.valueText = valueText;
		this.progressButton = progressButton;
		this.startAngle = startAngle;
		this.angle = angle;
		this.nextAction = nextAction;
	}
	
	@Override
	public void run() {
		AnimationUtils2.slideIn(view, new ProgressAnimationListener(this), 200L, 500);
		AnimationUtils2.fadeIn(valueView, null, 200L, 2000);
		// The amount view shows each row's figure in turn until SummaryValueUpdater replaces it
		// with the final amount.
		valueView.setText(valueText);
	}
}
