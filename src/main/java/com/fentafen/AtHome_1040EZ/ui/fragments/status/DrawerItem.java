/*
 * Row model for the drawer: a text label plus a tag that decides the click action.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.status;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fentafen.AtHome_1040EZ.R;

class DrawerItem
{

     View.OnClickListener clickListener;
     final StatusOfReturnFragment fragment;

    public DrawerItem(StatusOfReturnFragment frag,String defaultView, Object defaultTag)
    {
        fragment=frag;
        clickListener = new DrawerItemClickListener(this);
        text = defaultView;
        tag = defaultTag;
    }

     Object tag;
     String text;

    public View createView(View convertView, ViewGroup parent)
    {
        // A recycled view is reused only if its id marks it as this layout. The layout resource id
        // doubles as that marker, so header views are never reused here.
        if (convertView == null || convertView.getId() != R.layout.drawer_list_item)
        {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.drawer_list_item, null);
            convertView.setId(R.layout.drawer_list_item);
            // The listener is attached once per inflated view and reads the row's tag on click, so
            // a reused view acts for whichever item last set the tag below.
            convertView.setOnClickListener(clickListener);
        }

        TextView textView = (TextView)convertView.findViewById(R.id.text);
        textView.setText(text);

        convertView.findViewById(R.id.check).setVisibility(View.GONE);
        convertView.setTag(tag);

        return convertView;
    }
}
