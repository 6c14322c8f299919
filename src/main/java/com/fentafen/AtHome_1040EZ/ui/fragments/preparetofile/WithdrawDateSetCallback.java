/*
 * Receives the date chosen in the picker opened by WithdrawDateClickListener and formats it as
 * month/day/year without zero padding. For example, month 0 and day 5 give "1/5/" followed by the
 * year. It then sets the fragment's withdraw date field to that text, in the form edit text color.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.preparetofile;

import android.widget.DatePicker;

import com.fentafen.AtHome_1040EZ.R;
import com.fentafen.AtHome_1040EZ.ui.dialog.DateSetCallback;

/**
 * Date set callback that writes the selected withdraw date into the PrepareDirectFragment.
 */
class WithdrawDateSetCallback implements DateSetCallback {
  final WithdrawDateClickListener clickListener;

  WithdrawDateSetCallback(WithdrawDateClickListener clickListener) {
    super();
    this.clickListener = clickListener;
  }

  @Override
  public void onDateSelected(DatePicker view, int year, int month, int day) {
    StringBuilder sb = new StringBuilder();
    sb.append(month + 1); // DatePicker months are zero-based
    sb.append("/");
    sb.append(day);
    sb.append("/");
    sb.append(year);
    this.clickListener.fragment.withdrawDateText.setTextColor(clickListener.fragment.getColorValue(R.color.form_edit_text));
    this.clickListener.fragment.withdrawDateText.setText(sb);
  }
}
