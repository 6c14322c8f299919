/*
 * Drawer toggle for ActivityDashboard that rebuilds the options menu on every open and close. It
 * keeps the dashboard's two open flags in step with the drawers. Opening a drawer records a page
 * view for its side. Closing the left drawer scrolls its list back to the first row. Any pane
 * whose id is not lhs_pane is treated as the right drawer.
 */
package com.fentafen.AtHome_1040EZ.ui.phone;

import android.app.Activity;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ListView;

import com.fentafen.AtHome_1040EZ.R;
import com.fentafen.AtHome_1040EZ.AnalyticsTracker;

class DashboardDrawerToggle extends ActionBarDrawerToggle {
    final ActivityDashboard dashboard;

    DashboardDrawerToggle(ActivityDashboard activitydashboard, Activity activity, DrawerLayout drawerlayout, int i, int j, int k) {
        super(activity, drawerlayout, i, j, k);
        this.dashboard = activitydashboard;
    }

    @Override
    public void onDrawerClosed(View view) {
        // Rebuilds the options menu so it reflects the new drawer state.
        this.dashboard.supportInvalidateOptionsMenu();
        if (view.getId() == R.id.lhs_pane) {
            ((ListView) this.dashboard.findViewById(R.id.lhs_drawer_listview)).setSelection(0);
            this.dashboard.leftDrawerOpen = false;
            return;
        }
        // Anything other than the left pane, in practice rhs_pane, clears the right flag.
        this.dashboard.rightDrawerOpen = false;
    }

    @Override
    public void onDrawerOpened(View view) {
        this.dashboard.supportInvalidateOptionsMenu();
        if (view.getId() == R.id.lhs_pane) {
            // Page name "leftnav" for the left drawer and "rightnav" for the right.
            AnalyticsTracker.trackPage("dashboard", "leftnav");
            this.dashboard.leftDrawerOpen = true;
            return;
        }
        AnalyticsTracker.trackPage("dashboard", "rightnav");
        this.dashboard.rightDrawerOpen = true;
    }

    // Only one drawer may be open: sliding one closes the other
    @Override
    public void onDrawerSlide(View view, float f) {
        // For example, if the left pane starts sliding while rightDrawerOpen is true, the flag is
        // cleared and the END drawer closes. The same check runs on every slide event but acts
        // only once, because the flag is then false.
        if (view.getId() == R.id.lhs_pane) {
            if (this.dashboard.rightDrawerOpen) {
                this.dashboard.rightDrawerOpen = false;
                this.dashboard.drawerLayout.closeDrawer(8388613);
            }
        } else if (this.dashboard.leftDrawerOpen) {
            this.dashboard.leftDrawerOpen = false;
            this.dashboard.drawerLayout.closeDrawer(8388611);
        }
    }
}
