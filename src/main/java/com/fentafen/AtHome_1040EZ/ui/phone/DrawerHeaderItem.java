/*
 * Section header row for the drawers that shows its title in upper case. A recycled row is reused
 * only when its id marks it as a header layout. The title must not be null, or toUpperCase throws.
 */
package com.fentafen.AtHome_1040EZ.ui.phone;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fentafen.AtHome_1040EZ.R;

class DrawerHeaderItem {
    final ActivityDashboard dashboard;
    String title;

    public DrawerHeaderItem(ActivityDashboard activitydashboard, String s) {
        dashboard = activitydashboard;
        title = s;
    }

    public View createView(View view, ViewGroup viewgroup) {
        if(view == null || view.getId() != R.layout.drawer_header_item) {
            view = LayoutInflater.from(dashboard.getBaseContext()).inflate(R.layout.drawer_header_item, null);
            view.setId(R.layout.drawer_header_item);
        }
        ((TextView) view.findViewById(R.id.text)).setText(title.toUpperCase());
        return view;
    }
}
