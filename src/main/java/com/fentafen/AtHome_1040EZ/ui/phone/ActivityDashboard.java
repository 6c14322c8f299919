/*
 * Dashboard screen that hosts DashboardFragment as its root, with a left menu drawer and a right
 * sign-in drawer. Each drawer is a DrawerAdapter bound to its own ListView. onCreate hands drawer
 * events to DashboardDrawerToggle, which keeps leftDrawerOpen and rightDrawerOpen current and
 * closes one drawer when the other slides. Drawer rows reach the top fragment through getFragment
 * and close drawers through drawerLayout directly. Both adapters reload their items on every
 * resume.
 */
package com.fentafen.AtHome_1040EZ.ui.phone;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.MenuItem;
import android.widget.ListView;

import com.fentafen.AtHome_1040EZ.R;
import com.fentafen.AtHome_1040EZ.ui.DashboardFragment;
import com.fentafen.AtHome_1040EZ.util.BaseSinglePaneActivity;
import com.fentafen.AtHome_1040EZ.util.AppUtils;

public class ActivityDashboard extends BaseSinglePaneActivity {
    /**
     * Package-private because the drawer toggle and the row click listener close drawers through
     * it directly.
     */
    DrawerLayout drawerLayout;
    /**
     * Set only by DashboardDrawerToggle callbacks; DrawerLayout does not update these flags
     * itself.
     */
    boolean leftDrawerOpen = false;
    private DrawerAdapter leftDrawerAdapter;
    private ActionBarDrawerToggle drawerToggle;
    boolean rightDrawerOpen = false;
    private DrawerAdapter rightDrawerAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dashboard;
    }

    @Override
    protected Fragment createRootFragment() {
        return new DashboardFragment();
    }

    @Override
    protected String getScreenName() {
        return "ActivityDashboard";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setLogo(R.drawable.signin_new_logo);
        getSupportActionBar().setTitle("");
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // 8388611 is Gravity.START and 8388613 is Gravity.END, so each side gets its own shadow
        // drawable.
        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, 8388611);
        drawerLayout.setDrawerShadow(R.drawable.rhs_drawer_shadow, 8388613);
        drawerLayout.setFocusableInTouchMode(false);
        // The dashboard is passed twice: first as the object whose flags the toggle updates, then
        // as the Activity the base toggle needs.
        drawerToggle = new DashboardDrawerToggle(this, this, drawerLayout, R.drawable.ic_drawer, R.string.drawer_open, R.string.drawer_close);
        // Registering the toggle routes open, close and slide events to it; without this the open
        // flags would never change.
        drawerLayout.setDrawerListener(drawerToggle);
        findViewById(R.id.lhs_pane).setBackgroundColor(getResources().getColor(R.color.drawer_background));
        findViewById(R.id.rhs_pane).setBackgroundColor(getResources().getColor(R.color.drawer_background));
        ListView lhsListView = (ListView) findViewById(R.id.lhs_drawer_listview);
        // A transparent background and cache hint let the pane colour set above show through the
        // list, including while it scrolls.
        lhsListView.setBackgroundColor(0);
        lhsListView.setCacheColorHint(0);
        lhsListView.setDividerHeight(0);
        leftDrawerAdapter = new MainDrawerMenu(this);
        leftDrawerAdapter.setListView(lhsListView);
        ListView rhsListView = (ListView) findViewById(R.id.rhs_drawer_listview);
        rhsListView.setBackgroundColor(0);
        rhsListView.setCacheColorHint(0);
        rhsListView.setDividerHeight(0);
        rightDrawerAdapter = new SignInDrawerMenu(this);
        rightDrawerAdapter.setListView(rhsListView);
        // Narrow screens get slimmer drawer panes
        if (AppUtils.getScreenWidth() <= AppUtils.dpToPx(320.0d)) {
            findViewById(R.id.lhs_pane).getLayoutParams().width = AppUtils.dpToPx(260.0d);
            findViewById(R.id.rhs_pane).getLayoutParams().width = AppUtils.dpToPx(260.0d);
        }
    }

    @Override
    protected void onResume() {
        // refresh reloads the items, and notifyDataSetChanged makes the ListView redraw them, so
        // drawer contents follow changes made on other screens.
        if (leftDrawerAdapter != null) {
            leftDrawerAdapter.refresh();
            leftDrawerAdapter.notifyDataSetChanged();
        }
        if (rightDrawerAdapter != null) {
            rightDrawerAdapter.refresh();
            rightDrawerAdapter.notifyDataSetChanged();
        }
        super.onResume();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Called after state restore so the drawer indicator matches whether a drawer is already
        // open.
        drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle gets the item first and consumes taps on the drawer indicator; other items
        // fall through to the activity.
        return drawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    /**
     * The fragment on top, which the drawer items drive.
     */
    Fragment getFragment() {
        // Drawer click handling casts this to DashboardFragment for most left-drawer rows.
        return getCurrentFragment();
    }

    public boolean isDrawerOpen(int gravity) {
        // Reports closed until onCreate has found the layout.
        return drawerLayout != null ? drawerLayout.isDrawerOpen(gravity) : false;
    }

    public void toggleDrawer(int gravity) {
        if (drawerLayout != null) {
            if (drawerLayout.isDrawerOpen(gravity)) {
                drawerLayout.closeDrawer(gravity);
            } else {
                drawerLayout.openDrawer(gravity);
            }
        }
    }

    /**
     * Closes the START (left) and END (right) drawers; closing one that is already closed has no
     * effect.
     */
    public void closeDrawers() {
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(8388611);
            drawerLayout.closeDrawer(8388613);
        }
    }
}
