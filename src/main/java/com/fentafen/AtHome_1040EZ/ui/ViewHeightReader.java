package com.fentafen.AtHome_1040EZ.ui;

import android.view.View;

import com.fentafen.ui.animation.NoOpAnimatorListener;

/**
 * Stores the layout height of a view in {@link ErrorBanner#errorHeight} when the animation callback fires.
 */
class ViewHeightReader extends NoOpAnimatorListener {

    /**
     * The view for which we want to record the height.
     */
    private final View view;

    /**
     * Constructs a new {@link ViewHeightReader} object.
     *
     * @param view The view to read the height of.
     */
    ViewHeightReader(View view) {
        this.view = view;
    }

    /** {@inheritDoc} */
    @Override public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
        // The value is the layout parameter, not the measured height, so it can be a constant such
        // as MATCH_PARENT or WRAP_CONTENT rather than pixels.
        int heightToCapture = view.getLayoutParams().height;
        // Written to a static field, so every banner shares the last captured height.
        ErrorBanner.errorHeight = heightToCapture;
    }
}
