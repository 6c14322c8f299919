/*
 * Pushes the question for the Segment stored as the clicked view's tag. A tag of any other type
 * fails the cast, and the exception is only logged.
 */
package com.fentafen.AtHome_1040EZ.ui;

import android.app.Activity;
import android.view.View;

import com.fentafen.AtHome_1040EZ.ErrorLogger;
import com.fentafen.AtHome_1040EZ.type.Segment;

class TagClickListener implements View.OnClickListener {

	@Override
	public void onClick(View v) {
		try {
			FormHelper.clearFocus(v);
			ErrorBanner.showErrors(FormHelper.formView);
			Segment s = (Segment) v.getTag();
			FormHelper.pushQuestion((Activity) v.getContext(), s);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}
}
