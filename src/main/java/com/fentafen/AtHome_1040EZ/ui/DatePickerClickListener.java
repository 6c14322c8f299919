/*
 * Opens a date picker for a form date field. The picker starts at the field's current
 * month/day/year text and is bounded by the model's max and min dates. The picked date comes back
 * through DatePickerCallback, which writes it to the field and the model.
 */
package com.fentafen.AtHome_1040EZ.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.fentafen.AtHome_1040EZ.ErrorLogger;
import com.fentafen.AtHome_1040EZ.type.FormField;
import com.fentafen.AtHome_1040EZ.ui.dialog.DatePickerFragment;
import com.fentafen.AtHome_1040EZ.util.AppUtils;
import com.fentafen.AtHome_1040EZ.util.BaseActivity;

class DatePickerClickListener implements View.OnClickListener {
	
	private final TextView dateField;
	private final FormField model;
	private final Context context;
	
	DatePickerClickListener(TextView dateField, FormField model, Context context) {
		this.dateField = dateField;
		this.model = model;
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		try {
			FormHelper.clearFocus(v);
			ErrorBanner.showErrors(FormHelper.formView);

			// Zeros mean no preset date. By default max is the current time, so future dates are
			// barred unless the model allows them, and min is 0 unless a valid minimum is
			// configured.
			int day = 0, month = 0, year = 0;
			long max = System.currentTimeMillis(), min = 0;
			String inputDate = dateField.getText().toString();
			if (inputDate.length() > 0) {
				String[] mdy = inputDate.split("/");
				// Only text with exactly three slash-separated parts is parsed. The month is made
				// zero-based for DatePicker, so "3/14/…" gives month 2 and day 14.
				if (mdy.length == 3) {
					try {
						month = Integer.parseInt(mdy[0]) - 1;
						day = Integer.parseInt(mdy[1]);
						year = Integer.parseInt(mdy[2]);
					} catch (NumberFormatException e) {
						day = 0;
						month = 0;
						year = 0;
					}
				}
			}
			
			String maxDate = model.getMaxValue();
			if (!AppUtils.isEmpty(maxDate)) {
				long maxTime = AppUtils.parseDateMillis(maxDate);
				// A parse result of 0 leaves max at the current time. The same rule keeps min at 0
				// below.
				if (maxTime != 0) {
					max = maxTime;
				}
			} else if (model.isAllowFutureDate()) {
				// no upper limit
				max = 0;
			}

			String minDate = model.getMinValue();
			if (!AppUtils.isEmpty(minDate)) {
				long minTime = AppUtils.parseDateMillis(minDate);
				if (minTime != 0) {
					min = minTime;
				}
			}

			final DatePickerFragment fragment = new DatePickerFragment(new DatePickerCallback(this, dateField, context, model), month, day, year, max, min);
			// The cast requires the listener's context to be a BaseActivity, since the dialog is
			// shown through its support fragment manager.
			fragment.show(((BaseActivity) context).getSupportFragmentManager(),"datePicker");
			FormHelper.hideKeyboard(context, v);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}
}
