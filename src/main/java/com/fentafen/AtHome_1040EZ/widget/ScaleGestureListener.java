/*
 * Multiplies pinch scale steps into HrbListView's scaleFactor, clamped to the view's minimum and
 * maximum. When the factor reaches either limit, it fires the view's trigger listener. The
 * triggerHit flag limits this to once per gesture, until the view resets the flag on up or cancel.
 */
package com.fentafen.AtHome_1040EZ.widget;

import android.util.Log;
import android.view.ScaleGestureDetector;

import com.fentafen.AtHome_1040EZ.ErrorLogger;

class ScaleGestureListener extends ScaleGestureDetector
        .SimpleOnScaleGestureListener {

    final HrbListView listView;
    
    ScaleGestureListener(HrbListView listView) {
        this.listView = listView;
    }
    
    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // The detector gives the change since the last event, so the steps multiply: 1.0 × 0.8 ×
        // 0.7 = 0.56, and a further 0.9 gives 0.504.
        listView.scaleFactor *= detector.getScaleFactor();

        // Don't let the object get too small or too large.
        listView.scaleFactor = Math.max(listView.minScale, Math.min(listView.scaleFactor, listView.maxScale));
        Log.d("TvListView", "onScale mScaleFactor=" + listView.scaleFactor);

        if(listView.triggerHit == false) {
            // The clamp assigns the limit value itself, so exact equality works; 0.504 × 0.9 =
            // 0.4536 is clamped to 0.5 and triggers.
            if (listView.scaleFactor == listView.minScale) {
                if(ErrorLogger.debugEnabled) {
                    Log.d("TvListView", "onScale mTriggerHit");
                }
                listView.triggerHit = true;                        }
            else if (listView.scaleFactor == listView.maxScale) {
                if(ErrorLogger.debugEnabled) {
                    Log.d("TvListView", "onScale mTriggerHit");
                }
                listView.triggerHit = true;
            }
            if(listView.triggerHit && listView.scaleTriggerListener != null) {
                listView.scaleTriggerListener.onScaleTrigger(listView.scaleFactor);
            }
        }
        // Returning true marks the event as handled, so the detector's next scale factor is
        // measured from this event.
        return (true);
    }

}
