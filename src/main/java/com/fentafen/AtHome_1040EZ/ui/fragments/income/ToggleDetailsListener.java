/*
 * Expands or collapses a form row's details view with animation, picking the direction from the
 * details view's visibility.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.income;

import android.view.View;
import android.widget.ImageView;

import com.fentafen.AtHome_1040EZ.R;
import com.fentafen.ui.animation.AnimationUtils2;

class ToggleDetailsListener implements View.OnClickListener {
	private final View detailsView;
	private final View rowView;
	final IncomeFragment fragment;

	ToggleDetailsListener(final IncomeFragment fragment, final View rowView, final View detailsView) {
		this.fragment = fragment;
		this.rowView = rowView;
		this.detailsView = detailsView;
	}

	@Override
	public void onClick(final View v) {
		ImageView iconDelete = (ImageView) rowView.findViewById(R.id.icon_delete);

		// Only GONE counts as collapsed, so an INVISIBLE details view is treated as open and
		// slides out. The delete icon rotates one way on open and back on close.
		if (detailsView.getVisibility() == View.GONE) {
			AnimationUtils2.rotateView(iconDelete, null, true, 0L);
			AnimationUtils2.slideInDefault(detailsView, null, 0L);
		} else {
			AnimationUtils2.rotateView(iconDelete, null, false, 0L);
			AnimationUtils2.slideOut(detailsView, null, 0L);
		}
	}
}
