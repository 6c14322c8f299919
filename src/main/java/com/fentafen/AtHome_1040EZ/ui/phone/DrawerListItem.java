/*
 * Clickable drawer row that shows a label and hides the check mark. The listener is attached only
 * when the row is inflated, while the label, check visibility and tag are rebound on every call.
 * DrawerItemClickListener therefore identifies the row from the view's tag.
 */
package com.fentafen.AtHome_1040EZ.ui.phone;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fentafen.AtHome_1040EZ.R;

class DrawerListItem {
    final ActivityDashboard dashboard;
    View.OnClickListener clickListener;
    String label;
    Object tag;

    public DrawerListItem(ActivityDashboard activitydashboard, String s, Object obj) {
        dashboard = activitydashboard;
        // Each item builds its own listener, but only a row inflated for this item gets it.
        clickListener = new DrawerItemClickListener(this);
        label = s;
        tag = obj;
    }

    public View createView(View view, ViewGroup viewgroup) {
        if(view == null || view.getId() != R.layout.drawer_list_item) {
            view = LayoutInflater.from(dashboard.getBaseContext()).inflate(R.layout.drawer_list_item, null);
            view.setId(R.layout.drawer_list_item);
            view.setOnClickListener(clickListener);
        }
        ((TextView) view.findViewById(R.id.text)).setText(label);
        // 8 is View.GONE, so the check takes no space in plain list rows.
        view.findViewById(R.id.check).setVisibility(8);
        // The tag is rebound on each call so a recycled row reports this item when clicked.
        view.setTag(tag);
        return view;
    }
}
