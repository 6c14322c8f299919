/*
 * Expands or collapses the error banner on tap. The visibility of the "view errors" label decides
 * the direction. The labels and the error text cross-fade, and the root view's height animates
 * from ErrorBanner.errorHeight to a freshly measured height. The end listener then saves the final
 * height for the next toggle.
 */
package com.fentafen.AtHome_1040EZ.ui;

import android.text.Html;
import android.view.View;

import com.fentafen.AtHome_1040EZ.R;
import com.fentafen.ui.animation.AnimationUtils2;

class ErrorsToggleListener implements View.OnClickListener {

    private final View contentView, rootView;
    private final StringBuilder errorText;

    ErrorsToggleListener(View rootView, View contentView, StringBuilder errorText) {
	this.rootView = rootView;
	this.contentView = contentView;
	this.errorText = errorText;
    }

    @Override
    public void onClick(View v) {
	View errorsLabel = rootView.findViewById(R.id.errors_label);
	View viewErrorsLabel = rootView.findViewById(R.id.view_errors_label);
	View errorsText = rootView.findViewById(R.id.errors_text);

	if (viewErrorsLabel.getVisibility() == View.VISIBLE) {
	    // The expanded height is measured with the HTML error text included. The collapsed branch
	    // below measures with null text, giving the banner's height without the error list.
	    int h = ErrorBanner.measureErrorHeight(contentView, Html.fromHtml(errorText.toString()));
	    AnimationUtils2.fadeOut(viewErrorsLabel, null, 0, 500);
	    AnimationUtils2.fadeIn(errorsLabel, null, 0, 500);
	    AnimationUtils2.fadeIn(errorsText, null, 0, 500);
	    AnimationUtils2.animateHeight(rootView, ErrorBanner.errorHeight, h, new ExpandEndListener(this, rootView));
	} else {
	    int h = ErrorBanner.measureErrorHeight(contentView, null);
	    AnimationUtils2.fadeOut(errorsText, null, 200, 500);
	    AnimationUtils2.fadeOut(errorsLabel, null, 0, 500);
	    AnimationUtils2.fadeIn(viewErrorsLabel, null, 0, 500);
	    AnimationUtils2.animateHeight(rootView, ErrorBanner.errorHeight, h, new CollapseEndListener(this, rootView));
	}
    }
}
