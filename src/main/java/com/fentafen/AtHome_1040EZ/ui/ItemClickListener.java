/*
 * Shows a segment's markup on the markup screen, titled with the segment's title or, when that is
 * empty, its heading. The clicked view's context must be an Activity.
 */
package com.fentafen.AtHome_1040EZ.ui;

import android.app.Activity;
import android.view.View;

import com.fentafen.AtHome_1040EZ.type.Segment;
import com.fentafen.AtHome_1040EZ.util.AppUtils;

class ItemClickListener implements View.OnClickListener {
    private final Segment item;

    ItemClickListener(Segment item) {
	this.item = item;
    }

    @Override
    public void onClick(View v) {
	String title = item.getTitle();
	if (AppUtils.isEmpty(title)) {
	    title = item.getHeading();
	}
	FormHelper.showMarkupScreen(((Activity) v.getContext()), item.getMarkup(), title);
    }
}
