/*
 * Lets another view open a spinner by clearing focus, revealing the error banner and then
 * forwarding the tap with performClick. Any exception is logged and swallowed.
 */
package com.fentafen.AtHome_1040EZ.ui;

import android.view.View;
import android.widget.Spinner;

import com.fentafen.AtHome_1040EZ.ErrorLogger;

class SpinnerOpenClickListener implements View.OnClickListener {
    private final Spinner spinner;

    SpinnerOpenClickListener(Spinner spinner) {
	this.spinner = spinner;
    }

    @Override
    public void onClick(View v) {
	try {
	    FormHelper.clearFocus(v);
	    ErrorBanner.showErrors(FormHelper.formView);
	    spinner.performClick();
	} catch (Exception e) {
	    ErrorLogger.log(e);
	}
    }
}
