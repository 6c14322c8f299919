/*
 * Opens a section's markup on the markup screen under the section's heading. The clicked view's
 * context must be an Activity for the cast.
 */
package com.fentafen.AtHome_1040EZ.ui;

import android.app.Activity;
import android.view.View;

import com.fentafen.AtHome_1040EZ.type.Section;

class LinkClickListener implements View.OnClickListener {
    private final Section link;

    LinkClickListener(Section link) {
	this.link = link;
    }

    @Override
    public void onClick(View v) {
	FormHelper.showMarkupScreen(((Activity) v.getContext()), link.getMarkup(), link.getHeading());
    }
}
