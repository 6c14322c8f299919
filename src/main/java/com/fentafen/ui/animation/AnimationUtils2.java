/*
 * Static helpers that start one-shot view animations: height, rotation, slide and fade, most
 * lasting 300 ms, each with an optional start offset and listener. animateHeight drives a value
 * animator whose frames HeightUpdateListener applies to the view's layout height, while the others
 * use framework view animations. slideInDefault simply delegates to slideIn. Each helper catches
 * its own failures and passes them to ErrorLogger.log rather than rethrowing.
 */
package com.fentafen.ui.animation;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;

import com.nineoldandroids.animation.ValueAnimator;
import com.fentafen.AtHome_1040EZ.ErrorLogger;

public class AnimationUtils2 {

	// Animates the view's layout height from initialHeight to finalHeight
	public static void animateHeight(final View view, int initialHeight, final int finalHeight, com.nineoldandroids.animation.Animator.AnimatorListener listener) {

		try {
			// The animator only produces integers between the two heights; HeightUpdateListener
			// writes each one into the view's layout params, e.g. 0 rising to 240 and slowing near
			// the end.
			ValueAnimator animator = ValueAnimator.ofInt(new int[]{initialHeight, finalHeight});
			animator.setInterpolator(new DecelerateInterpolator());
			animator.addUpdateListener(new HeightUpdateListener(view));
			// Wrapping the single animator in a set lets the optional listener receive start and
			// end events for the whole run; the set's 300 ms duration is applied to the animator
			// it plays.
			final com.nineoldandroids.animation.AnimatorSet set = new com.nineoldandroids.animation.AnimatorSet();
			set.setDuration(300L);
			set.playTogether(new com.nineoldandroids.animation.Animator[]{animator});
			if (listener != null) {
				set.addListener(listener);
			}
			set.start();
		} catch (Exception t) {
			ErrorLogger.log(t);
		}

	}

	/**
	 * With reverse true the view turns from 0 to 90 degrees; with reverse false it turns back from
	 * 90 to 0.
	 */
	public static void rotateView(final View view, final Animation.AnimationListener listener, final boolean reverse, long offset) {
		float fromDegrees = 0.0f;
		float toDegrees = 90.0f;

		if (!reverse) {
			fromDegrees = 90.0f;
			toDegrees = 0.0f;
		}


		try {
			// Both pivots are 0.5 relative to the view itself, so it rotates about its own centre.
			final RotateAnimation translateAnimation = new RotateAnimation(fromDegrees, toDegrees, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			translateAnimation.setDuration(300);
			// An offset of zero or less is ignored and the rotation begins at once.
			if (offset > 0)
				translateAnimation.setStartOffset(offset);
			// FillAfter keeps the final angle once the animation ends instead of snapping back to
			// the start angle.
			translateAnimation.setFillAfter(true);

			if (listener != null) {
				translateAnimation.setAnimationListener(listener);
			}

			view.startAnimation(translateAnimation);

		} catch (Throwable t) {
			ErrorLogger.log(t);
		}

	}

	public static void slideOut(final View view, Animation.AnimationListener listener, long startOffset) {
		try {
			// Moves the view from its own position to one full parent width to the right; the
			// vertical position stays unchanged.
			final TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_PARENT, 1f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
			if (startOffset > 0)
				translateAnimation.setStartOffset(startOffset);

			translateAnimation.setInterpolator(view.getContext(), android.R.anim.accelerate_interpolator);
			translateAnimation.setDuration(300);

			if (listener != null) {
				translateAnimation.setAnimationListener(listener);
			}


			view.startAnimation(translateAnimation);
			// The view is marked GONE right after the animation starts, so code that must run when
			// the slide finishes belongs in the listener.
			view.setVisibility(View.GONE);

		} catch (Throwable t) {
			ErrorLogger.log(t);
		}
	}

	/**
	 * Same as slideIn with a fixed 300 ms duration.
	 */
	public static void slideInDefault(final View view, Animation.AnimationListener listener, long startOffset) {
		slideIn(view, listener, startOffset, 300);
	}

	public static void slideIn(final View view, Animation.AnimationListener listener, long startOffset, int duration) {
		try {
			// Starts one parent width to the right and ends at the view's own position, the mirror
			// of slideOut.
			final TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
			if (startOffset > 0)
				translateAnimation.setStartOffset(startOffset);

			translateAnimation.setInterpolator(view.getContext(), android.R.anim.accelerate_interpolator);
			translateAnimation.setDuration(duration);

			if (listener != null) {
				translateAnimation.setAnimationListener(listener);
			}


			view.startAnimation(translateAnimation);
			view.setVisibility(View.VISIBLE);

		} catch (Throwable t) {
			ErrorLogger.log(t);
		}
	}

	public static void fadeIn(final View view, Animation.AnimationListener listener, long startOffset, int duration) {

		try {
			final AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
			if (startOffset > 0)
				alphaAnimation.setStartOffset(startOffset);
			alphaAnimation.setDuration(duration);
			if (listener != null) {
				alphaAnimation.setAnimationListener(listener);
			}

			// Made VISIBLE before starting, so the alpha change from 0 to 1 plays on a shown view.
			view.setVisibility(View.VISIBLE);
			view.startAnimation(alphaAnimation);

		} catch (Throwable t) {
			ErrorLogger.log(t);
		}
	}

	public static void fadeOut(final View view, Animation.AnimationListener listener, long startOffset, int duration) {

		try {
			final AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
			if (startOffset > 0)
				alphaAnimation.setStartOffset(startOffset);

			alphaAnimation.setDuration(duration);
			if (listener != null) {
				alphaAnimation.setAnimationListener(listener);
			}

			// Alpha runs from 1 to 0 over the given duration, and the view is set GONE as soon as
			// the animation starts.
			view.startAnimation(alphaAnimation);
			view.setVisibility(View.GONE);

		} catch (Throwable t) {
			ErrorLogger.log(t);
		}
	}

}
