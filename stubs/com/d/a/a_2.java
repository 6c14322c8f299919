/*
 * Thin adapter: the obfuscated name the code uses for NineOldAndroids' Animator. It holds the
 * served animator that its subclasses build and hands every call on to it.
 */
package com.d.a;

import com.nineoldandroids.animation.Animator;

public abstract class a_2 {
    final Animator animator;

    a_2(Animator animator) {
        this.animator = animator;
    }
}
