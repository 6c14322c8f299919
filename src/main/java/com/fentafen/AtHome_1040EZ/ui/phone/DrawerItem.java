/*
 * Base for drawer entries. Subclasses supply a title, and getView inflates or reuses the row
 * layout, writes that title into its text view and tags the view with this item. The dashboard and
 * clickListener fields must be set before getView has to inflate a row, because inflation reads
 * the dashboard's context and attaches the listener.
 */
package com.fentafen.AtHome_1040EZ.ui.phone;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fentafen.AtHome_1040EZ.R;

/**
 * Abstract base drawer menu item
 */
abstract class DrawerItem {

    /**
     * Called to get the title of the item
     * @return
     */
    abstract String getTitle();

    /**
     * Called to bind the list/grid view item to this item
     * @param view : The view to bind (or null to inflate a new one)
     * @param parent : The parent view group
     * @return
     */
    public View getView(View view, ViewGroup parent) {
        // has this been modified?
        if ((view == null) || (view.getId() != R.layout.drawer_test_item)) {

            // inflate a new view
            LayoutInflater inflater = LayoutInflater.from(dashboard.getBaseContext());
            view = inflater.inflate(R.layout.drawer_test_item, null);
            // The layout resource id doubles as the view id, which is how the check above
            // recognises a reusable row of this kind; a row of another kind, such as the welcome
            // row, is replaced.
            view.setId(R.layout.drawer_test_item);
            view.setOnClickListener(this.clickListener);
        }

        // assign data
        TextView testTitle = (TextView) view.findViewById(R.id.text);
        testTitle.setText(getTitle());
        // The tag is set on every bind, including reused rows, so it always refers to the item
        // currently shown in the row.
        view.setTag(this);
        return view;
    }

	View.OnClickListener clickListener;
    ActivityDashboard dashboard;
}
