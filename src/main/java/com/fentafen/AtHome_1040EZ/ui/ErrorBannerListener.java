/*
 * Animation callback for the collapse that ErrorBanner.showErrors starts. When the collapse
 * finishes, it copies the container's final layout height into the shared banner height and clears
 * the shared animating flag.
 */
package com.fentafen.AtHome_1040EZ.ui;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.fentafen.ui.animation.NoOpAnimatorListener;

class ErrorBannerListener extends NoOpAnimatorListener
{
	private final View	errorView;

	ErrorBannerListener(View errorContainer)
	{
		this.errorView = errorContainer;
	}

	@Override
	public void onAnimationEnd(Animator animation)
	{
		// The height is read from the layout params rather than a constant, so it reflects where
		// the animation actually stopped.
		ErrorBanner.errorHeight = errorView.getLayoutParams().height;
		// Cleared when the animation ends, so showErrors may start again.
		ErrorBanner.animating = false;
	}
}
