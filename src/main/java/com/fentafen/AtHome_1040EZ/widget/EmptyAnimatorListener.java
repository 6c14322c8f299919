package com.fentafen.AtHome_1040EZ.widget;

/**
 * animator listener that ignores all events.
 */
class EmptyAnimatorListener implements com.d.a.b {
    private final ArcSpinnerDrawable ownerClass;

    EmptyAnimatorListener(ArcSpinnerDrawable ownerClass) {
        this.ownerClass = ownerClass;
    }

    /**
     * All four callbacks are empty, so attaching this listener changes no behaviour.
     */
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
