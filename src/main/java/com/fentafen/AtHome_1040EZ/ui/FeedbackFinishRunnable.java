/*
 * Final step of sending feedback. If the fragment still has a live, unfinished activity, it
 * notifies the fragment and then closes the activity.
 */
package com.fentafen.AtHome_1040EZ.ui;

class FeedbackFinishRunnable implements Runnable
{
	final FeedbackSendRunnable	task;

	FeedbackFinishRunnable(FeedbackSendRunnable task)
	{
		this.task = task;
	}

	@Override
	public void run()
	{
		// The guard skips both calls when the fragment has detached or its activity is already
		// finishing.
		if (task.fragment.getActivity() != null && !task.fragment.getActivity().isFinishing())
		{
			task.fragment.onFeedbackSent();
			task.fragment.getActivity().finish();
		}
	}
}
