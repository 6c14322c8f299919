package com.fentafen.AtHome_1040EZ.ui.dialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import com.fentafen.AtHome_1040EZ.ErrorLogger;

import java.util.Calendar;

/**
 * Shows a date picker seeded from a given date or today, optionally bounded by minimum and maximum
 * dates in epoch milliseconds; zero or less means no bound.
 */
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
    private DateSetCallback listener;
    private int month = 0;
    private int day = 0;
    private int year = 0;
    /**
     * Package-visible so BoundedDatePickerDialog can read the bounds.
     */
    long maxDateMillis;
    long minDateMillis;

    /**
     * Because the framework needs to recreate this object from the default
     * constructor, we need to have it here.
     */
    public DatePickerFragment() {
    }

    /**
     * The month is zero-based; the preset date is used only when day and year are above zero,
     * otherwise the picker starts at today.
     */
    public DatePickerFragment(DateSetCallback listener, int month, int day, int year
            , long maxDateMillis, long minDateMillis) {
        this.listener = listener;
        this.month = month;
        this.day = day;
        this.year = year;
        this.maxDateMillis = maxDateMillis;
        this.minDateMillis = minDateMillis;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the current date as the default date in the picker
        DatePickerDialog picker;
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        // An empty field gives day and year 0, which keeps the current date.
        if ((this.month >= 0) && (this.day > 0) && (this.year > 0)) {
            year = this.year;
            month = this.month;
            day = this.day;
        }
        // Create a new instance of DatePickerDialog and return it
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            picker = new DatePickerDialog(getActivity(), this, year, month, day);
            try {
                // Zero or negative bounds are skipped, so an epoch-zero limit cannot be set.
                if (this.maxDateMillis > 0)
                    ((DatePickerDialog)picker).getDatePicker().setMaxDate(maxDateMillis);
                if (this.minDateMillis > 0)
                    ((DatePickerDialog)picker).getDatePicker().setMinDate(minDateMillis);
            } catch (Exception e) {
                // A failure here leaves the dialog open with whatever bounds were applied before
                // it.
                ErrorLogger.logException(e);
            }
        } else {
            // Older platforms have no setMinDate or setMaxDate, so the subclass clamps each change
            // by hand.
            if ((this.maxDateMillis > 0) || (this.minDateMillis > 0))
                picker = new BoundedDatePickerDialog(this, getActivity(), this, year, month, day);
            else
                picker = new DatePickerDialog(getActivity(), this, year, month, day);
        }
        return (Dialog) picker;
    }

    public void onDateSet(DatePicker view, int year, int month, int day) {
        // Forward the chosen date to the listener
        if (listener != null)
            listener.onDateSelected(view, year, month, day);
    }
}
