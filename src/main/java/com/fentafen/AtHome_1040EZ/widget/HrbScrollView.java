/*
 * ScrollView that passes each scroll position change to one optional listener, after the framework
 * has finished its own handling.
 */
package com.fentafen.AtHome_1040EZ.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class HrbScrollView extends ScrollView {

    private OnScrollChangedListener scrollListener;
    
    public HrbScrollView(Context context) {
        super(context, null);
    }

    public HrbScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if(scrollListener != null) {
            // The listener receives this view, the new left and top offsets, and the old ones.
            scrollListener.onScrollChanged(this,  l, t,  oldl, oldt);
        }
    }
    
    /**
     * A new listener replaces the previous one, and null stops the forwarding.
     */
    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        scrollListener = listener;
    }
}
