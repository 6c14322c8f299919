/*
 * List adapter for both dashboard drawers that lets each item build its own row. getView checks
 * the item's class and calls its createView, falling back to the base adapter for any other
 * object. The constructor calls refresh, so a subclass override of refresh runs before that
 * subclass's own constructor body and field initialisers.
 */
package com.fentafen.AtHome_1040EZ.ui.phone;

import android.view.View;
import android.view.ViewGroup;

import com.fentafen.AtHome_1040EZ.util.BaseArrayAdapter;

class DrawerAdapter extends BaseArrayAdapter {
    final ActivityDashboard dashboard;

    @Override
    public boolean isEnabled(int i) {
        // Every position is disabled, so the ListView's own selection and item clicks never act.
        // Rows respond only through click listeners set on their views.
        return false;
    }

    @Override
    public void refresh() {
    }

    @Override
    public String getLogTag() {
        return "DrawerAdapter";
    }

    public DrawerAdapter(ActivityDashboard activitydashboard) {
        this.dashboard = activitydashboard;
        refresh();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewgroup) {
        // Item types are tested in this order, and the first match builds the row.
        Object obj = getItem(i);
        if (obj instanceof DrawerListItem) {
            return ((DrawerListItem) obj).createView(view, viewgroup);
        }
        if (obj instanceof DrawerHeaderItem) {
            return ((DrawerHeaderItem) obj).createView(view, viewgroup);
        }
         if (obj instanceof DrawerAboutItem) {
            return ((DrawerAboutItem) obj).createView(view, viewgroup);
        } else if (obj instanceof DrawerCheckItem) {
            return ((DrawerCheckItem) obj).createView(view, viewgroup);
        } else {
            return super.getView(i, view, viewgroup);
        }
    }
}
