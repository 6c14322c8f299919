/*
 * Animator listener whose four callbacks all do nothing. Attaching it to ArcSpinnerDrawable's
 * animator adds no behaviour on start, end, cancel or repeat. Any reaction to animation events
 * therefore has to come from somewhere else.
 */
package com.fentafen.AtHome_1040EZ.widget;

import com.nineoldandroids.animation.Animator;

/**
 * animator listener that ignores all events.
 */
class EmptyAnimatorListener implements Animator.AnimatorListener {
    private final ArcSpinnerDrawable ownerClass;

    EmptyAnimatorListener(ArcSpinnerDrawable ownerClass) {
        this.ownerClass = ownerClass;
    }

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
