package com.fentafen.AtHome_1040EZ.widget;

/**
 * Set on HrbListView: supplies the pinch scale bounds and is told once per gesture when the scale
 * reaches one of them.
 */
public interface ScaleTriggerListener {
    float getMinScale();

    float getMaxScale();

    void onScaleTrigger(float scaleFactor);
}
