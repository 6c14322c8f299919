/*
 * Receives the date picked in DatePickerFragment, with a zero-based month as in Calendar.
 */
package com.fentafen.AtHome_1040EZ.ui.dialog;

import android.widget.DatePicker;

public interface DateSetCallback  {
    public void onDateSelected(DatePicker view, int year, int month, int day);
}
