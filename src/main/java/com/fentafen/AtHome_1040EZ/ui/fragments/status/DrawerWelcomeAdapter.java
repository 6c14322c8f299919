/*
 * Builds the welcome header view for the status page drawer, handing back a recycled view when it
 * already holds this layout and inflating a fresh one otherwise.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.status;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fentafen.AtHome_1040EZ.R;

/**
 * Drawer item showing the welcome header on the status page
 *
 */
class DrawerWelcomeAdapter extends DrawerHeaderItem {
    final StatusOfReturnFragment statusFragment;

    public DrawerWelcomeAdapter(StatusOfReturnFragment statusFragment) {
        super(statusFragment, null);
        this.statusFragment = statusFragment;
    }

    @Override
    public View createView(View reuse, ViewGroup container) {
        if (reuse != null && reuse.getId() == R.layout.drawer_welcome_item) {
            return reuse;
        }
        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        View v = inflater.inflate(R.layout.drawer_welcome_item, null);
        // The layout resource ID doubles as the view ID, and that is what the reuse check above
        // compares against; without it no inflated view would ever be reused.
        v.setId(R.layout.drawer_welcome_item);
        return v;
    }
}
