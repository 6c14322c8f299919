/*
 * Leaves the status page for the dashboard. The click starts the dashboard from the status
 * fragment's activity, which it reaches through the pager adapter, and then finishes that
 * activity.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.status;

import android.view.View;
import android.view.View.OnClickListener;

import com.fentafen.AtHome_1040EZ.util.AppUtils;

/**
 * Click listener handling the exit view of the status page.
 * 
 */
class ExitClickListener implements OnClickListener {
    final StatusPagerAdapter adapter;

    ExitClickListener(StatusPagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View arg0) {
        AppUtils.startDashboard(adapter.statusFragment.getActivity(), false);
        adapter.statusFragment.getActivity().finish();
    }
}
