package com.fentafen.ui.animation;

import android.view.View;

import com.d.a.an;
import com.d.a.au;
import com.fentafen.AtHome_1040EZ.ErrorLogger;

/**
 * Called on each animation frame. It turns the animated value into the view's layout height.
 */
class HeightUpdateListener implements au {

	private final View view;

	HeightUpdateListener(View view) {
		this.view = view;
	}

	// Applies the animated value as the view's layout height
	@Override
	public void a(an animation) {
		try {
			Integer value = (Integer) animation.k();
			// The value must be an Integer; anything else is logged, not thrown. requestLayout
			// makes the new height take effect.
			view.getLayoutParams().height = value.intValue();
			view.requestLayout();

		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

}
