/*
 * Animatable drawable that draws a stroked arc whose sweep is driven by a nineoldandroids
 * ObjectAnimator through ArcSweepProperty. The constructor builds the paint and the animator.
 * onBoundsChange fits the arc rectangle inside the bounds, and draw renders it with the current
 * start and sweep angles. start and stop check the running flag, start or cancel the animator, and
 * invalidate. Each angle setter invalidates so the next frame shows the new value.
 */
package com.fentafen.AtHome_1040EZ.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

/**
 * drawable that draws an animated arc.
 */
class ArcSpinnerDrawable extends Drawable implements Animatable {
    private final RectF arcBounds = new RectF();
    private float startAngle;
    private float sweepAngle;
    private int duration = 600;
    private Paint paint;
    private com.nineoldandroids.animation.ObjectAnimator animator;
    private boolean running;
    private com.nineoldandroids.util.Property<ArcSpinnerDrawable, Float> arcProperty;
    private float strokeWidth;

    public ArcSpinnerDrawable(int color,
            float strokeWidth,
            int sweepAngle) {
        // The property must exist before setupAnimator runs, because the animator is built around
        // it.
        arcProperty = new ArcSweepProperty(this, Float.class, "arc");
        this.strokeWidth = strokeWidth;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(color);
        setupAnimator(sweepAngle);
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawArc(arcBounds, startAngle, sweepAngle, false, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSPARENT;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);

        // strokeWidth is a float, so halving keeps fractions; bounds 0..100 with stroke 4 give an
        // arc rectangle of 2.5..97.5 once the 0.5 margin is added.
        final float strokeSize = strokeWidth / 2;
        final float additionalMargin = 0.5f;
        arcBounds.left = bounds.left + strokeSize + additionalMargin;
        arcBounds.right = bounds.right - strokeSize - additionalMargin;
        arcBounds.top = bounds.top + strokeSize + additionalMargin;
        arcBounds.bottom = bounds.bottom - strokeSize - additionalMargin;
    }

    /**
     * The duration is read here, inside the constructor, so the animator gets the value the field
     * holds at that moment (600 by default).
     */
    private void setupAnimator(int offset) {
        animator = com.nineoldandroids.animation.ObjectAnimator.ofFloat(this,
                        arcProperty,
                        new float[]{360.0f - offset});
        animator.setDuration(duration);
        // The attached listener does nothing, so running stays true after the animation finishes
        // on its own, and start will not replay it until stop has been called.
        animator.addListener(new EmptyAnimatorListener(this));
    }

    @Override
    public void start() {
        // The guard means a second start call does not restart an animation that is already marked
        // running.
        if (!isRunning()) {
            running = true;
            animator.start();
            invalidateSelf();
        }
    }

    @Override
    public void stop() {
        if (isRunning()) {
            running = false;
            // Cancelling leaves sweepAngle at whatever value the animation had reached.
            animator.cancel();
            invalidateSelf();
        }
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    public void setStartAngle(float startAngle) {
        this.startAngle = startAngle;
        invalidateSelf();
    }

    public void setSweepAngle(float sweepAngle) {
        this.sweepAngle = sweepAngle;
        invalidateSelf();
    }

    public float getSweepAngle() {
        return sweepAngle;
    }
}
