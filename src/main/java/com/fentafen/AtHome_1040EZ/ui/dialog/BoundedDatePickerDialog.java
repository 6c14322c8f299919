/*
 * Keeps a date picker within the fragment's optional bounds on platforms where the framework
 * picker gets no min or max date. Each time the date changes, a date past maxDateMillis or before
 * minDateMillis is reset to that bound. DatePickerFragment builds this dialog only below
 * Honeycomb, and only when a bound above zero is set.
 */
package com.fentafen.AtHome_1040EZ.ui.dialog;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

import java.util.Calendar;

class BoundedDatePickerDialog extends DatePickerDialog {
    final DatePickerFragment fragment;

    public BoundedDatePickerDialog(DatePickerFragment fragment, Context context, OnDateSetListener callBack, int year, int month, int day) {
        super(context, callBack, year, month, day);
        this.fragment = fragment;
    }

    @Override public void onDateChanged(DatePicker view, int year, int month, int day) {
        // A bound of zero or less means no limit. The minimum check below still runs after a
        // maximum reset, and it uses the date originally passed in.
        if (fragment.maxDateMillis > 0) {
            Calendar maxDate = Calendar.getInstance();
            maxDate.setTimeInMillis(fragment.maxDateMillis);
            Calendar selectedDate = Calendar.getInstance();
            selectedDate.set(year, month, day);
            if (selectedDate.after(maxDate)) {
                view.init(maxDate.get(Calendar.YEAR), maxDate.get(Calendar.MONTH), maxDate.get(Calendar.DATE), this);
            }
            // if past minDate adjust
        }
        if (fragment.minDateMillis > 0) {
            Calendar minDate = Calendar.getInstance();
            minDate.setTimeInMillis(fragment.minDateMillis);
            Calendar selectedDate = Calendar.getInstance();
            selectedDate.set(year, month, day);
            if (selectedDate.before(minDate)) {
                view.init(minDate.get(Calendar.YEAR), minDate.get(Calendar.MONTH), minDate.get(Calendar.DATE), this);
            }
        }
    }
}
