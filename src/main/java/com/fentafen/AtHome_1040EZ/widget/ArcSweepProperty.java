/*
 * Exposes ArcSpinnerDrawable's sweep angle as a nineoldandroids Property so an ObjectAnimator can
 * animate it. get supplies the start value. set is called on each frame and goes through
 * setSweepAngle, which invalidates the drawable so it redraws.
 */
package com.fentafen.AtHome_1040EZ.widget;

/**
 * property for arc animation.
 */
class ArcSweepProperty extends com.nineoldandroids.util.Property<ArcSpinnerDrawable, Float> {

    private final ArcSpinnerDrawable ownerClass;

    ArcSweepProperty(ArcSpinnerDrawable ownerClass, Class<Float> type, String name) {
        super(type, name);
        this.ownerClass = ownerClass;
    }

    @Override
    public Float get(ArcSpinnerDrawable object) {
        return object.getSweepAngle();
    }

    @Override
    public void set(ArcSpinnerDrawable object, Float value) {
        object.setSweepAngle(value);
    }
}
