package com.fentafen.ui.animation;

/**
 * Implements every callback as empty, so it can be passed where a listener must not be null.
 */
public class NoOpAnimatorListener implements com.d.a.b {
	@Override
	public void b(com.d.a.a_2 animation) {
	}

	@Override
	public void a(com.d.a.a_2 animation) {
	}

	@Override
	public void c(com.d.a.a_2 animation) {
	}

	@Override
	public void d(com.d.a.a_2 animation) {
	}
}
