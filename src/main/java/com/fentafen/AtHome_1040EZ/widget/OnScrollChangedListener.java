package com.fentafen.AtHome_1040EZ.widget;

import android.view.View;

/**
 * Told by HrbScrollView of each scroll change, with the new (l, t) and previous (oldl, oldt)
 * offsets.
 */
public interface OnScrollChangedListener {
    void onScrollChanged(View view, int l, int t, int oldl, int oldt);
}
