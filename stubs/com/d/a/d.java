/*
 * Thin adapter: the obfuscated name the code uses for NineOldAndroids' AnimatorSet.
 * b(long) is setDuration, a(a_2...) playTogether, a(b) addListener and a() start.
 */
package com.d.a;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;

public class d extends a_2 {

    public d() {
        super(new AnimatorSet());
    }

    public void b(long duration) {
        animator.setDuration(duration);
    }

    public void a(a_2... animators) {
        Animator[] served = new Animator[animators.length];
        for (int i = 0; i < animators.length; i++) {
            served[i] = animators[i].animator;
        }
        ((AnimatorSet) animator).playTogether(served);
    }

    public void a(b listener) {
        animator.addListener(listener);
    }

    public void a() {
        animator.start();
    }
}
