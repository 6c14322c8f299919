/*
 * Section header row for the drawer that shows its title in upper case. It sets no click listener,
 * and the adapter marks every row disabled, so taps on it do nothing.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.status;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fentafen.AtHome_1040EZ.R;

class DrawerHeaderItem
{

    final StatusOfReturnFragment fragment;

    public DrawerHeaderItem(StatusOfReturnFragment fragment1,String defaultTitle)
    {
        fragment=fragment1;
        title = defaultTitle;
    }

     String title;

    public View createView(View convertView, ViewGroup parent)
    {
        // Reuse follows the same id-marker rule as DrawerItem, with the header layout id as the
        // marker.
        if (convertView == null || convertView.getId() != R.layout.drawer_header_item)
        {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.drawer_header_item, null);
            convertView.setId(R.layout.drawer_header_item);
        }

        TextView textView = (TextView)convertView.findViewById(R.id.text);
        textView.setText(title.toUpperCase());

        return convertView;
    }
}
