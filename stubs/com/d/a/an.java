/*
 * Thin adapter: the obfuscated name the code uses for NineOldAndroids' ValueAnimator.
 * b(int...) is ofInt, a(Interpolator) setInterpolator, a(au) addUpdateListener and
 * k() getAnimatedValue.
 */
package com.d.a;

import android.view.animation.Interpolator;

import com.nineoldandroids.animation.ValueAnimator;

public class an extends a_2 {

    an(ValueAnimator animator) {
        super(animator);
    }

    public static an b(int... values) {
        return new an(ValueAnimator.ofInt(values));
    }

    public void a(Interpolator interpolator) {
        animator.setInterpolator(interpolator);
    }

    public void a(final au listener) {
        ((ValueAnimator) animator).addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                listener.a(an.this);
            }
        });
    }

    public Object k() {
        return ((ValueAnimator) animator).getAnimatedValue();
    }
}
