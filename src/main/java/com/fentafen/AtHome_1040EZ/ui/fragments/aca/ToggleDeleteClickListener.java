/*
 * Shows or hides a row's delete button when the row's delete-start area is tapped, animating the
 * button and rotating the row's delete icon to match.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.aca;

import android.view.View;
import android.widget.ImageView;

import com.fentafen.AtHome_1040EZ.R;
import com.fentafen.ui.animation.AnimationUtils2;

class ToggleDeleteClickListener implements View.OnClickListener {
    final Additional1095Fragment fragment;

    private final View rowView;
    private final View detailsView;

    ToggleDeleteClickListener(Additional1095Fragment fragment, View rowView, View detailsView) {
        this.fragment = fragment;
        this.rowView = rowView;
        this.detailsView = detailsView;
    }

    @Override
    public void onClick(View v) {
        ImageView iconEdit = (ImageView) rowView.findViewById(R.id.icon_delete);

        // GONE counts as closed: the icon rotates forward and the button slides in. Any other
        // state, visible or invisible, rotates the icon back and slides the button out.
        // detailsView is the delete Button passed from bindIncomeRow.
        if (detailsView.getVisibility() == View.GONE) {
            AnimationUtils2.rotateView(iconEdit, null, true, 0L);
            AnimationUtils2.slideInDefault(detailsView, null, 0L);
        }
        else {
            AnimationUtils2.rotateView(iconEdit, null, false, 0L);
            AnimationUtils2.slideOut(detailsView, null, 0L);
        }
    }
}
