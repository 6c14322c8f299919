package com.fentafen.AtHome_1040EZ.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.fentafen.AtHome_1040EZ.ui.phone.BlockActivity;

/**
 * Opens the detailed summary when a page of the dashboard summary pager is tapped; the state block
 * is hidden when the pager shows the federal page only.
 */
class SummaryItemClickListener implements View.OnClickListener {

    final DashboardSummaryAdapter adapter;

    SummaryItemClickListener(DashboardSummaryAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        Context context = view.getContext();
        context.startActivity(new Intent(context, BlockActivity.class)
                .putExtra("classname", SummaryFragment.class.getName())
                .putExtra("noState", adapter.federalOnly));
    }
}
