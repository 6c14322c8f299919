/*
 * Moves focus to the feedback text field and then brings up the soft keyboard for it.
 */
package com.fentafen.AtHome_1040EZ.ui;

import android.view.View;

class FeedbackFocusRunnable implements Runnable
{
	final FeedbackFragment	fragment;

	FeedbackFocusRunnable(FeedbackFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void run()
	{
		fragment.feedbackText.requestFocus(View.FOCUS_DOWN);
		FormHelper.showKeyboard((View) fragment.feedbackText);
	}
}
