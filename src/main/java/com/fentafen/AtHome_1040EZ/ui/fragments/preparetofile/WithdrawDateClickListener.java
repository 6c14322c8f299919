/*
 * Opens a date picker for the withdraw date field on PrepareDirectFragment. The picker is seeded
 * from the date already typed in the field and bounded by two dates taken from the application
 * settings. The chosen date comes back through WithdrawDateSetCallback, which writes it into the
 * same field.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.preparetofile;

import android.view.View;

import com.fentafen.AtHome_1040EZ.AppState;
import com.fentafen.AtHome_1040EZ.ErrorLogger;
import com.fentafen.AtHome_1040EZ.type.ApplicationSettings;
import com.fentafen.AtHome_1040EZ.ui.ErrorBanner;
import com.fentafen.AtHome_1040EZ.ui.dialog.DatePickerFragment;
import com.fentafen.AtHome_1040EZ.util.AppUtils;

/**
 * PrepareDirectFragment Withdraw Date Click Listener that shows the withdraw date picker.
 */
class WithdrawDateClickListener implements View.OnClickListener {
  final PrepareDirectFragment fragment;

  WithdrawDateClickListener(PrepareDirectFragment fragment) {
    super();
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    try {
      // Errors are displayed on the fragment's root view before the picker opens; without
      // settings, no picker is shown.
      ErrorBanner.showErrors(this.fragment.rootView);
      ApplicationSettings appSettings = AppState.getInstance().getSettings();
      if (appSettings != null) {
        String value = this.fragment.withdrawDateText.getText().toString();
        String[] parts;
        int nullZero = 0;
        int month = nullZero;
        int day = nullZero;
        int year = nullZero;
        // Text in month/day/year form is split on slashes, and the month is made zero-based for
        // the picker, so a first part of 4 becomes month 3. Empty text, or a part count other than
        // three, leaves all three values at zero. A non-numeric part throws, and the exception is
        // logged by the catch below.
        if (value.length() > 0) {
          parts = value.split("/");
          if (parts.length == 3) {
            month = Integer.parseInt(parts[0]) - 1;
            day = Integer.parseInt(parts[1]);
            year = Integer.parseInt(parts[2]);
          }
        }
        // The picker range runs from the settings end date (the first debit date) to the
        // file-name date (the last), both parsed to milliseconds.
        DatePickerFragment picker = new DatePickerFragment(new WithdrawDateSetCallback(this), month, day, year,
            AppUtils.parseDateMillis(appSettings.getFileName()),
            AppUtils.parseDateMillis(appSettings.getEndDate()));
        picker.show(this.fragment.getActivity().getSupportFragmentManager(), "datePicker");
      }
    } catch (Exception e) {
      ErrorLogger.logError(e);
    }
  }
}
