/*
 * ListView that logs and swallows exceptions thrown during layout and touch handling. Once a
 * ScaleTriggerListener is set, it also feeds touches to a pinch detector. ScaleGestureListener
 * reads and updates this view's scaleFactor, triggerHit, minScale and maxScale fields. This class
 * creates the detector lazily and resets the gesture state when a touch sequence ends. Every touch
 * still goes on to ListView's own handling for scrolling and item clicks.
 */
package com.fentafen.AtHome_1040EZ.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ListView;

import com.fentafen.AtHome_1040EZ.ErrorLogger;

public class HrbListView extends ListView {

    private ScaleGestureDetector scaleDetector;
    float scaleFactor = 1.f;
    ScaleTriggerListener scaleTriggerListener;
    boolean triggerHit = false;
    float minScale = 0.5f;
    float maxScale = 1.5f;
    
    public HrbListView(Context context) {
        super(context, null);
    }

    public HrbListView(Context context,
            AttributeSet attrs) {
        super(context,
              attrs);
    }

    public void setOnScaleTriggerListener(ScaleTriggerListener onScaleTriggerListener) {
        this.scaleTriggerListener = onScaleTriggerListener;
    }
    
    @Override
    protected void layoutChildren() {
        // A layout exception is logged rather than allowed to crash the app.
        try {
            super.layoutChildren();
        } catch (Exception exception) {
            ErrorLogger.logException(exception);
        }
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Once a listener is set, let the ScaleGestureDetector inspect all events.
        try {
            // These locals shadow the fields, so that a listener's value is checked before it
            // replaces a default.
            float minScale, maxScale;
            if(scaleTriggerListener != null) {
                // The limits are read only once, when the detector is first created, so a listener
                // set later keeps the original detector and limits.
                if (scaleDetector == null) {
                    minScale = scaleTriggerListener.getMinScale();
                    // Only values strictly between 0 and 1 are accepted; a listener returning 0 or
                    // 1.2 leaves the default of 0.5.
                    if(minScale < 1.0f && minScale > 0.0f) {
                        this.minScale = minScale;
                    }
                    maxScale = scaleTriggerListener.getMaxScale();
                    // Only values above 1 are accepted; otherwise the default of 1.5 stays.
                    if(maxScale > 1.0f) {
                        this.maxScale = maxScale;
                    }
                    scaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureListener(this));
                }
                scaleDetector.onTouchEvent(ev);
            }
            
            final int action = ev.getAction();
            // Masking removes the pointer index bits, so multi-touch events still match these
            // constants.
            switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            {
                // Resetting at the end of each gesture makes the next pinch start from 1 and lets
                // it fire the trigger again.
                scaleFactor = 1.f;
                triggerHit = false;
            }
            }
          
            boolean ret = super.onTouchEvent(ev);
            return ret;
        } catch (Exception exception) {
            ErrorLogger.logException(exception);
        }
        // This is reached only after an exception, and reports the event as not handled.
        return false;
    }

}
