/*
 * Passes the typed feedback text and the activity to ServiceFacade.removeEntry, then schedules
 * FeedbackFinishRunnable on the activity's UI thread.
 */
package com.fentafen.AtHome_1040EZ.ui;

import android.app.Activity;

import com.fentafen.AtHome_1040EZ.filing.ServiceFacade;

class FeedbackSendRunnable implements Runnable
{
	final FeedbackFragment	fragment;

	FeedbackSendRunnable(FeedbackFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void run()
	{
		ServiceFacade.removeEntry(fragment.feedbackText.getText().toString(), this.fragment.getActivity());
		Activity activity = fragment.getActivity();
		// If the fragment has detached meanwhile, the finish step is skipped entirely.
		if (activity != null)
		{
			activity.runOnUiThread(new FeedbackFinishRunnable(this));
		}
	}
}
