/*
 * Animator listener that runs when the error banner finishes collapsing and stores the view's
 * final layout height in ErrorBanner.errorHeight, which ErrorsToggleListener passes to its next
 * height animation.
 */
package com.fentafen.AtHome_1040EZ.ui;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.fentafen.ui.animation.NoOpAnimatorListener;

class CollapseEndListener extends NoOpAnimatorListener {
    private final View targetView;
    final ErrorsToggleListener owner;

    CollapseEndListener(ErrorsToggleListener owner, View targetView) {
	this.owner = owner;
	this.targetView = targetView;
    }

    @Override
    public void onAnimationEnd(Animator transaction) {
	ErrorBanner.errorHeight = targetView.getLayoutParams().height;		
    }
}
