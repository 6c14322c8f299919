/*
 * Draws a plain text row in the owner-selection list using the regular font.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.income;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fentafen.AtHome_1040EZ.R;
import com.fentafen.AtHome_1040EZ.util.AppUtils;

class IncomeLabelItem {
    final IncomeSelectOwnerFragment fragment;
    String text;

    public IncomeLabelItem(IncomeSelectOwnerFragment fragment, String text) {
        this.fragment = fragment;
        this.text = text;
    }

    public View getView(View rowView, ViewGroup parent) {
        // The layout id is stored as the view id, so a row inflated for another item type is never
        // reused for a label.
        if (rowView == null || rowView.getId() != R.layout.listview_label_item) {
            rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_label_item, null);
            rowView.setId(R.layout.listview_label_item);
        }

        TextView tv = (TextView) rowView.findViewById(R.id.text);
        tv.setTypeface(AppUtils.getRegularFont());
        tv.setText(text);

        return rowView;
    }
}
