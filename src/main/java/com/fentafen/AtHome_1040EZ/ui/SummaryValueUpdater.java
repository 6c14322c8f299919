/*
 * Final stage of the summary animation. It fades in the status label and the amount, sets up the
 * third progress ring, and colours both according to whether the status is the refund label.
 */
package com.fentafen.AtHome_1040EZ.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.fentafen.AtHome_1040EZ.R;
import com.fentafen.AtHome_1040EZ.widget.CircularProgressButton;
import com.fentafen.ui.animation.AnimationUtils2;

class SummaryValueUpdater implements Runnable {
	final DashboardSummaryAdapter adapter;
	TextView valueView;
	TextView titleView;
	String valueText;
	String titleText;
	CircularProgressButton progressButton;
	int startAngle;
	int angle;
	
	public SummaryValueUpdater(DashboardSummaryAdapter adapter, TextView titleView, String titleText, TextView valueView, String valueText, CircularProgressButton progressButton, int startAngle, int angle)
	{
		this.adapter = adapter;
		this.valueView = valueView;
		this.titleView = titleView;
		this.titleText = titleText;
		this.valueText = valueText;
		this.progressButton = progressButton;
		this.startAngle = startAngle;
		this.angle = angle;
	}
	
	@Override
	public void run() {
		AnimationUtils2.fadeIn(titleView, null, 200L, 1000);
		AnimationUtils2.fadeIn(valueView, null, 200L, 1000);
		valueView.setText(valueText);
		titleView.setText(titleText);
		
		// The adapter passes 360 minus its own angle as angle. So an adapter angle of 240 gives
		// startAngle 240, angle 120 and endOffset 240.
		progressButton.startAngle = startAngle;
		progressButton.endOffset = 360 - angle;
		
		// Uses the same ring settings as the reveal stages: indeterminate mode, a one-second
		// duration and progress 99.
		progressButton.setIndeterminateProgressMode(true);
		progressButton.setProgressDuration(1000);
		progressButton.setProgress(99);
		progressButton.setVisibility(View.VISIBLE);
		
		Context context = valueView.getContext();
		
		// The status is compared by exact string with the adapter's refund text; anything else,
		// including the owe text, is shown in red.
		if (titleText.equals(adapter.refundText)) {
			valueView.setTextColor(context.getResources().getColor(R.color.dark_green));
			progressButton.setColorIndicator(context.getResources().getColor(R.color.green));
		} else {
			valueView.setTextColor(context.getResources().getColor(R.color.red));
			progressButton.setColorIndicator(context.getResources().getColor(R.color.red));
		}
	}
}
