/*
 * Scroll listener attached by BaseFragment.attachScrollListener; while errors exist it re-shows
 * the banner once the view has moved more than the 16 dp threshold since the banner was last
 * shown.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.baseutil;

import android.view.View;

import com.fentafen.AtHome_1040EZ.ui.ErrorBanner;
import com.fentafen.AtHome_1040EZ.widget.OnScrollChangedListener;

class ScrollChangedListener implements OnScrollChangedListener {
    final BaseFragment fragment;

    ScrollChangedListener(BaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollChanged(View view, int l, int t, int oldl, int oldt) {
        if (ErrorBanner.hasErrors()) {
            // The gap uses the offset stored by the previous event, so the banner shows one event
            // after crossing the threshold; with no errors neither offset is updated.
            if (Math.abs(fragment.lastScrollY - fragment.scrollY) > BaseFragment.scrollThreshold) {
                ErrorBanner.showErrors(fragment.rootView);
                fragment.lastScrollY = t;
            }
            fragment.scrollY = t;
        }
    }
}
