/*
 * Frame callback for animateHeight: it casts the animator's current value to Integer, stores it as
 * the view's layout height and requests a new layout; any exception, such as missing layout
 * params, is logged.
 */
package com.fentafen.ui.animation;

import android.view.View;

import com.nineoldandroids.animation.ValueAnimator;
import com.fentafen.AtHome_1040EZ.ErrorLogger;

class HeightUpdateListener implements ValueAnimator.AnimatorUpdateListener {

	private final View view;

	HeightUpdateListener(View view) {
		this.view = view;
	}

	// Applies the animated value as the view's layout height
	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		try {
			Integer value = (Integer) animation.getAnimatedValue();
			view.getLayoutParams().height = value.intValue();
			view.requestLayout();

		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

}
