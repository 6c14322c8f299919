package com.fentafen.AtHome_1040EZ.ui.fragments.status;

import android.view.View;
import android.view.View.OnClickListener;

import com.fentafen.AtHome_1040EZ.type.TextTriple;
import com.fentafen.AtHome_1040EZ.util.AppUtils;

/**
 * Click listener handling the pressing of the state refund link within the page for an individual state's
 * status.
 * 
 */
class StateRefundClickListener implements OnClickListener {
    final StatusPagerAdapter adapter;
    private final TextTriple state;

    StateRefundClickListener(StatusPagerAdapter adapter, TextTriple state) {
        this.adapter = adapter;
        this.state = state;
    }

    @Override
    public void onClick(View v) {
        // The link shown comes from the cached value keyed by the state code held as the entry's
        // first text.
        AppUtils.showLeaveAppDialog(AppUtils.getCachedValue(state.getFirst()), adapter.statusFragment.getActivity());
    }
}
