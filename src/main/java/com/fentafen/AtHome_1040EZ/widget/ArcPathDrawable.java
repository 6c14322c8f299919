/*
 * Draws a fixed stroked arc that starts at 12 o'clock and sweeps by sweepAngle inside a
 * size-by-size square. Each draw rebuilds one reused Path from a lazily cached arc rectangle inset
 * by half the stroke, then shifts it to the bounds origin. The paint is also built lazily on first
 * draw. setSweepAngle does not invalidate, so whoever changes it must trigger a redraw.
 */
package com.fentafen.AtHome_1040EZ.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * arc path drawable.
 */
class ArcPathDrawable extends Drawable {
    private int size;
    private int strokeWidth;
    private int color;
    private Paint paint;
    private Path path;
    private final float startAngle;
    private float sweepAngle;
    private RectF arcBounds;

    public ArcPathDrawable(int size,
            int strokeWidth,
            int color) {
        this.size = size;
        this.strokeWidth = strokeWidth;
        this.color = color;
        // Android measures 0 degrees at 3 o'clock, so -90 puts the arc's start at the top.
        startAngle = -90.0f;
        sweepAngle = 0f;
    }

    @SuppressWarnings("unused")
    public void setSweepAngle(float sweepAngle) {
        this.sweepAngle = sweepAngle;
    }

    public int getSize() {
        return size;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        if (path == null) {
            path = new Path();
        }

        // Clearing first stops arcs from earlier draws from piling up in the reused path.
        path.reset();
        path.addArc(getArcBounds(), startAngle, sweepAngle);
        // The arc rectangle is built from 0,0, so it is moved onto the bounds; for example, bounds
        // at left 10 and top 20 shift the arc by (10, 20).
        path.offset(bounds.left, bounds.top);

        canvas.drawPath(path, getPaint());
    }

    @Override
    public void setAlpha(int alpha) {
        // no need to implement
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        // no need to implement

    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    private RectF getArcBounds() {
        if (arcBounds == null) {
            // Half the stroke is computed in float, so 5 gives 2.5. The rect is
            // cached, and size and strokeWidth have no setters.
            float strokeSize = strokeWidth / 2f;
            // With size 40 and stroke 4 the rectangle runs from 2 to 38, so the full stroke width
            // stays inside the square.
            arcBounds = new RectF(strokeSize, strokeSize, getSize() - strokeSize, getSize() - strokeSize);
        }

        return arcBounds;
    }

    /**
     * Colour and stroke width are copied into the paint only once, on first draw.
     */
    private Paint getPaint() {
        if (paint == null) {
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(color);
        }
        return paint;
    }
}
