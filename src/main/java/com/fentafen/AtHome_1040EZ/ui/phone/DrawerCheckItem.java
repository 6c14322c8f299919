/*
 * Builds the row through DrawerListItem's createView, then makes its check view visible. Apart
 * from the visible check, the row is the same as the parent's.
 */
package com.fentafen.AtHome_1040EZ.ui.phone;

import android.view.View;
import android.view.ViewGroup;

import com.fentafen.AtHome_1040EZ.R;

/**
 * Drawer row like DrawerListItem but with its check mark shown.
 */
class DrawerCheckItem extends DrawerListItem {

    DrawerCheckItem(ActivityDashboard dashboard, String label, Object tag) {
        super(dashboard, label, tag);
    }

    @Override
    public View createView(View view, ViewGroup viewgroup) {
        view = super.createView(view, viewgroup);
        view.findViewById(R.id.check).setVisibility(View.VISIBLE);
        return view;
    }
}
