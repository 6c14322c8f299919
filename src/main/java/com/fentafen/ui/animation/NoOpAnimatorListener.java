/*
 * Animator listener whose four callbacks do nothing, for callers that must pass a listener or
 * override only some callbacks.
 */
package com.fentafen.ui.animation;

import com.nineoldandroids.animation.Animator;

public class NoOpAnimatorListener implements Animator.AnimatorListener {
	@Override
	public void onAnimationStart(Animator animation) {
	}

	@Override
	public void onAnimationEnd(Animator animation) {
	}

	@Override
	public void onAnimationCancel(Animator animation) {
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
	}
}
