/*
 * Handles the diagnostics text produced by DiagnosticsRunnable, which posts this runnable through
 * TaxPrepMobileApplication.postRunnable once TaxReturnHelper.doDiagnostics returns. It first hides
 * the fragment's loading spinner. If the text is not empty, it is shown as an error alert. If the
 * text is empty and either the check option is selected or the balance is zero, it opens
 * PreparePreEfileFragment inside BlockActivity.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.preparetofile;

import android.content.Intent;

import com.fentafen.AtHome_1040EZ.ErrorLogger;
import com.fentafen.AtHome_1040EZ.R;
import com.fentafen.AtHome_1040EZ.ui.phone.BlockActivity;
import com.fentafen.AtHome_1040EZ.util.AppUtils;

/**
 * Main Thread UI Runnable for handling result of performing diagnostics (e-file validations).
 */
class DiagnosticsResultRunnable implements Runnable {

  private final String diagnostics;

  final DiagnosticsRunnable task;

  DiagnosticsResultRunnable(DiagnosticsRunnable task, String diagnostics) {
    super();
    this.task = task;
    this.diagnostics = diagnostics;
  }

  @Override
  public void run() {

    // Exceptions are logged through ErrorLogger instead of propagating out of the posted runnable.
    try {

      // hide the loading spinner:
      this.task.fragment.hideLoading();

      // show the diagnostics error, if any:
      if (!AppUtils.isEmpty(this.diagnostics)) {
        AppUtils.showAlertDialog(this.task.fragment.getString(R.string.error_text),
            this.diagnostics, this.task.fragment.getActivity());

      } else if (this.task.fragment.checkRadio.isChecked() || this.task.fragment.isZeroBalance) {
        this.task.fragment.startActivity(new Intent(this.task.fragment.getActivity(),
            BlockActivity.class).putExtra("classname", PreparePreEfileFragment.class.getName()));
      }
    } catch (Exception e) {
      ErrorLogger.logError(e);
    }
  }
}
