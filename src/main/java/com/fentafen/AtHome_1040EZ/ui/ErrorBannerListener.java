package com.fentafen.AtHome_1040EZ.ui;

import android.view.View;

import com.d.a.a_2;
import com.fentafen.ui.animation.NoOpAnimatorListener;

/**
 * Records the banner height from the animated view and ends the animating state.
 */
class ErrorBannerListener extends NoOpAnimatorListener
{
	private final View	errorView;

	ErrorBannerListener(View errorContainer)
	{
		this.errorView = errorContainer;
	}

	@Override
	public void onAnimationUpdate(a_2 animation)
	{
		ErrorBanner.errorHeight = errorView.getLayoutParams().height;
		// Cleared on the first frame, so showErrors may start again before this animation
		// completes.
		ErrorBanner.animating = false;
	}
}
