/*
 * Thin adapter: the obfuscated name the code uses for NineOldAndroids' ObjectAnimator.
 * a(target, property, float...) is ofFloat, b(long) setDuration, a(b) addListener, a() start and
 * b() cancel.
 */
package com.d.a;

import com.d.b.c;
import com.nineoldandroids.animation.ObjectAnimator;

public class t extends a_2 {

    t(ObjectAnimator animator) {
        super(animator);
    }

    public static <T> t a(T target, c<T, Float> property, float... values) {
        return new t(ObjectAnimator.ofFloat(target, property, values));
    }

    public void b(long duration) {
        animator.setDuration(duration);
    }

    public void a(b listener) {
        animator.addListener(listener);
    }

    public void a() {
        animator.start();
    }

    public void b() {
        animator.cancel();
    }
}
