/*
 * Draws a bold header row in the owner-selection list, shrinking its text so it fits the screen
 * width.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.income;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fentafen.AtHome_1040EZ.R;
import com.fentafen.AtHome_1040EZ.ui.FormHelper;
import com.fentafen.AtHome_1040EZ.util.AppUtils;

class IncomeHeaderItem {
    final IncomeSelectOwnerFragment fragment;
    String text;

    public IncomeHeaderItem(IncomeSelectOwnerFragment fragment, String text) {
        this.fragment = fragment;
        this.text = text;
    }

    public View getView(View rowView, ViewGroup parent) {
        // A recycled row is reused only if its id shows it was inflated from this header layout.
        // Otherwise a new one is inflated.
        if (rowView == null || rowView.getId() != R.layout.listview_header_item) {
            rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_header_item, null);
            rowView.setId(R.layout.listview_header_item);
        }

        TextView tv = (TextView) rowView.findViewById(R.id.text);
        tv.setTypeface(AppUtils.getBoldFont());
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

        // The limit is the screen width minus 50dp. For example, a 1080px screen at 3x density
        // allows 1080 - 150 = 930px, and the text size may drop from 16 down to 12.
        int maxWidth = AppUtils.getScreenWidth() - AppUtils.dpToPx(50.0);
        FormHelper.fitText(tv, text, maxWidth, 16, 12);
        tv.setText(text);

        return rowView;
    }
}
