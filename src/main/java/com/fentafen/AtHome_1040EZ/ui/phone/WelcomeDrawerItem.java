/*
 * Header entry that shows the fixed welcome layout at the top of the sign-in drawer. It passes a
 * null title to its parent and overrides createView, so no title is bound.
 */
package com.fentafen.AtHome_1040EZ.ui.phone;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fentafen.AtHome_1040EZ.R;

/**
 * Welcome drawer menu item
 */
class WelcomeDrawerItem extends DrawerHeaderItem {
    final ActivityDashboard activity;

    /**
     * Constructor
     * @param activityDashboard
     */
    public WelcomeDrawerItem(ActivityDashboard activityDashboard) {
        super(activityDashboard, null);
        this.activity = activityDashboard;
    }

    /**
     * Called to bind the list/grid view item to this item
     * @param view : The view to bind (or null to inflate a new one)
     * @param viewGroup : The parent view group
     * @return
     */
    @Override
    public View createView(View view, ViewGroup viewGroup) {
        // has this been modified?
        if ((view == null) || (view.getId() != R.layout.drawer_welcome_item)) {
            // inflate a new view
            LayoutInflater inflater = LayoutInflater.from(activity.getBaseContext());
            view = inflater.inflate(R.layout.drawer_welcome_item, null);
            // As in DrawerItem, the layout id is stored as the view id so a recycled welcome row
            // is reused and any other row is replaced. No click listener or tag is set, so this
            // row holds no reference to its item.
            view.setId(R.layout.drawer_welcome_item);
        }
        return view;
    }
}
