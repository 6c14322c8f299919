/*
 * Thin adapter: the obfuscated name the code uses for NineOldAndroids'
 * Animator.AnimatorListener; implementers override the served callbacks.
 */
package com.d.a;

import com.nineoldandroids.animation.Animator;

public interface b extends Animator.AnimatorListener {
}
