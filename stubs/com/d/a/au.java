/*
 * Thin adapter: the obfuscated name the code uses for NineOldAndroids'
 * ValueAnimator.AnimatorUpdateListener; a(an) is onAnimationUpdate.
 */
package com.d.a;

public interface au {
    void a(an animation);
}
